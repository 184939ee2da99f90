/*
 * Routes a payment request to AlipayAction: pay stores the request and callback in fields
 * inherited from PayFactory, initialises AlipayAction with the request's activity and starts
 * payment only when init returns true, otherwise showing a short failure toast. getInstance
 * returns one eagerly created shared instance.
 */
package com.ixdevex.alipay;

import android.widget.Toast;

import com.ixdevex.alipay.utils.AlipayAction;
import com.ixdevex.pay.PayFactory;
import com.ixdevex.pay.PayResultCallback;
import com.ixdevex.pay.model.BasePayRequestEntity;

public class AliPayFactory extends PayFactory {

    private static AliPayFactory payUtils = new AliPayFactory();

    private AliPayFactory() {
    }

    public static PayFactory getInstance() {
        return payUtils;
    }

    @Override
    public void pay(final BasePayRequestEntity requestPayModel, PayResultCallback callback) {
        // These fields are overwritten on every call, so a later request replaces an earlier
        // request's callback.
        this.callback = callback;
        this.requestPayModel = requestPayModel;

        if (AlipayAction.getInstance().init(requestPayModel.activity)) {
            AlipayAction.getInstance().pay();
        } else {
            Toast.makeText(requestPayModel.activity.getApplicationContext(), "初始化失败", Toast.LENGTH_SHORT).show();
        }
    }
}
