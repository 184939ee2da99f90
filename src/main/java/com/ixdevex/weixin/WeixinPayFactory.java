/*
 * Entry point for WeChat payment that keeps one shared instance holding the current request and
 * callback, and hands the work to WeixinPayAction.
 */
package com.ixdevex.weixin;

import com.ixdevex.pay.PayFactory;
import com.ixdevex.pay.PayResultCallback;
import com.ixdevex.pay.model.BasePayRequestEntity;
import com.ixdevex.weixin.action.WeixinPayAction;

public class WeixinPayFactory extends PayFactory {
    private static WeixinPayFactory payUtils = new WeixinPayFactory();

    private WeixinPayFactory() {

    }

    public static WeixinPayFactory getInstance() {
        return payUtils;
    }

    @Override
    public void pay(BasePayRequestEntity requestPayModel, PayResultCallback callback) {
        // These are stored before init, because init reads the request back from this instance.
        this.callback = callback;
        this.requestPayModel = requestPayModel;

        if (WeixinPayAction.getInstance().init(requestPayModel.activity)) {
            WeixinPayAction.getInstance().pay();
        }
    }
}
