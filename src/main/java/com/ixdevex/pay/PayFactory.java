/*
 * Holds one payment's request and result callback in protected fields that subclasses fill and the
 * getters read back; both stay null until a subclass sets them.
 */
package com.ixdevex.pay;

import com.ixdevex.pay.model.BasePayRequestEntity;

/**
 * 支付方式的基类：pay 保存本次的请求和回调，支付动作再通过 getRequestPayModel / getCallback 读回
 */
public abstract class PayFactory {
    protected PayResultCallback callback;
    protected BasePayRequestEntity requestPayModel;

    public abstract void pay(BasePayRequestEntity requestPayModel, PayResultCallback callback);

    public PayResultCallback getCallback() {
        return callback;
    }

    public BasePayRequestEntity getRequestPayModel() {
        return requestPayModel;
    }
}
