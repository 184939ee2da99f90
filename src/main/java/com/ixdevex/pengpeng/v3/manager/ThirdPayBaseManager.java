/*
 * Drives a third-party payment from channel choice to result. showPayDialog lets the user pick
 * Alipay or WeChat, which posts 1056 to create an order. Code 1057 then records the order id and
 * starts payment, and 1058 queries that same order. The paying and payHandled flags let
 * abortPayment report a failed query only once per payment. Failure and cancel results call hooks
 * that subclasses can override.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengDialog;
import com.ixdevex.pengpeng.model.mall.PaySetModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.engine.ThirdPayBaseEngine;

public class ThirdPayBaseManager extends BaseManager {
    PengDialog dialog;
    private LinearLayout alipayLayout;
    private LinearLayout wxpayLayout;

    /**
     * 当前正在付款的订单Id
     */
    private String orderId;
    /**
     * 当前是否正在付款
     */
    private boolean paying;

    /**
     * Set to true once the current payment's outcome has been acted on, by a 1058 query or by
     * abortPayment. It is reset to false when 1057 starts a new payment.
     */
    private boolean payHandled;

    /**
     * Built at field initialization with this manager, before the constructor body runs.
     */
    ThirdPayBaseEngine payEngine = new ThirdPayBaseEngine(this);

    public ThirdPayBaseManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
    }

    /**
     * Builds the dialog lazily on the first showPayDialog call and keeps it for later calls.
     */
    private void initDialog() {
        dialog = new PengDialog(context);
        View payView = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
        alipayLayout = (LinearLayout) payView.findViewById(R.id.pay_alipay_layout);
        wxpayLayout = (LinearLayout) payView.findViewById(R.id.pay_wxpay_layout);
        LinearLayout parent = (LinearLayout) payView.findViewById(R.id.pay_parent);
        Button cancelBtn = (Button) payView.findViewById(R.id.pay_btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Sets the minimum width to three quarters of the screen, dividing first with integer
        // math: 1080/4*3 = 810, and 1001/4*3 = 750. The context must be an Activity.
        parent.setMinimumWidth(CommonUiUtils.getScreenWidth((Activity) context) / 4 * 3);
        dialog.setContentView(payView);
    }

    public void showPayDialog(final int price, final int productId) {
        if (dialog == null) {
            initDialog();
        }
        // The listeners are rebound on every call, so a reused dialog always sends the latest
        // price and productId.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packs price into arg1, productId into arg2 and the channel name into obj. Case
                // 1056 unpacks them for createOrder.
                ThirdPayBaseManager.this.sendMessage(obtainMessage(1056
                        , price, productId, "alipay"));
            }
        });
        wxpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat is offered only when the app is installed; otherwise a toast is shown and
                // no order is created.
                if (payEngine.isWeixinInstalled(context)) {
                    ThirdPayBaseManager.this.sendMessage(obtainMessage(1056
                            , price, productId, "wxpay"));
                } else {
                    showToast(R.string.wx_not_installed);
                }
            }
        });
        dialog.show();
    }

    /**
     * Empty hook run on codes 1059 and 1074, after loading is dismissed.
     */
    public void onPayFailed() {
    }

    /**
     * Empty hook run on code 1060, after loading is dismissed.
     */
    public void onPayCanceled() {
    }

    /**
     * 停止付款
     */
    public void abortPayment() {
        // Loading is dismissed whenever a payment is in progress, even if its result was already
        // handled.
        if (paying) {
            dismissLoading();
        }
        // Failure is reported only for an active payment whose result was not handled. Clearing
        // paying and setting payHandled stops a second call from sending code 2 again.
        if (paying && !payHandled) {
            sendEmptyMessage(2);
            paying = false;
            payHandled = true;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                dismissLoading();
                showToast(R.string.pay_query_failed);
                break;
            case 1056:
                showLoading();
                payEngine.createOrder(msg.arg1, msg.arg2, (String) msg.obj);
                break;
            case 1057:
                showLoading();
                // Marks a new payment as active and not yet handled, so abortPayment can report
                // it.
                paying = true;
                payHandled = false;
                PaySetModel paySetModel = (PaySetModel) msg.obj;
                // Keeps the order id so a later 1058 can query this order.
                orderId = paySetModel.orderId;
                payEngine.startPay(paySetModel.payParams);
                break;
            case 1058:
                showLoading();
                // Set before the query so a later abortPayment does not also report failure.
                payHandled = true;
                payEngine.queryOrder(orderId);
                break;
            case 1059:
            case 1074:
                dismissLoading();
                onPayFailed();
                break;
            case 1060:
                dismissLoading();
                onPayCanceled();
                break;
            case 1064:
            case 1065:
                dismissLoading();
                showToast(R.string.pay_do_not_repeat);
                break;
            case 1073:
                dismissLoading();
                showToast(R.string.pay_query_param_error);
                break;
        }
    }
}
