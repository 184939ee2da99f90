/*
 * Builds a one-button screen in code and, on tap, sends a fixed Alipay order string through
 * AliPayFactory, turning each status the callback reports into a short toast.
 */
package com.ixdevex.alipay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdevex.alipay.utils.AlipayRequestEntity;
import com.ixdevex.pay.PayResultCallback;
import com.ixdevex.pay.model.BasePayRequestEntity;
import com.ixdevex.pay.model.BasePayResponseEntity;

public class PayDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is built without XML resources; a full-size white RelativeLayout holds a
        // single button centred by CENTER_IN_PARENT.
        RelativeLayout parent = new RelativeLayout(this);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);

        Button mPay = new Button(this);
        mPay.setLayoutParams(params2);
        mPay.setText("支付宝支付");

        parent.addView(mPay);

        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
        setContentView(parent);
    }

    /**
     * Wraps the order string in an AlipayRequestEntity, places that in a BasePayRequestEntity
     * tagged "ALIPAY" together with this activity, and hands both to the shared AliPayFactory
     * instance.
     */
    public void pay() {
        AlipayRequestEntity alipayEntity = new AlipayRequestEntity();
        // The order is one string of quoted key="value" pairs joined by '&', including the sign
        // and sign_type fields, set whole here rather than assembled from parts.
        alipayEntity.aliPay = "_input_charset=\"utf-8\"&app_id=\"YOUR_APP_ID\"&body=\"100044气泡\"&it_b_pay=\"30m\"&notify_url=\"http://203.0.113.10/alipay/notify\"&out_trade_no=\"al201601191447365315582818011424\"&partner=\"YOUR_PARTNER_ID\"&payment_type=\"1\"&rn_check=\"T\"&seller_id=\"YOUR_PARTNER_ID\"&service=\"mobile.securitypay.pay\"&sign=\"YOUR_SIGN\"&sign_type=\"RSA\"&subject=\"100044气泡\"&total_fee=\"0.1\"";

        BasePayRequestEntity baseRequest = new BasePayRequestEntity();
        baseRequest.payEntity = alipayEntity;
        baseRequest.payInfo = "ALIPAY";
        // AliPayFactory.pay passes this activity to AlipayAction's init and, if init fails, uses
        // its application context for the failure toast.
        baseRequest.activity = this;
        AliPayFactory.getInstance().pay(baseRequest, new PayResultCallback() {
            @Override
            public void currentStatus(BasePayResponseEntity basePayResponse) {
                // Status codes map to toasts as follows: 3 means payment started, 2 cancelled, 1
                // succeeded and -1 failed; any other value, for example 0, falls through to the
                // final branch and shows the payment-error toast.
                if (basePayResponse.status == 3) {
                    Toast.makeText(getApplicationContext(), "开始支付", Toast.LENGTH_SHORT).show();
                } else if (basePayResponse.status == 2) {
                    Toast.makeText(getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
                } else if (basePayResponse.status == 1) {
                    Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                } else if (basePayResponse.status == -1) {
                    Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "支付异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
