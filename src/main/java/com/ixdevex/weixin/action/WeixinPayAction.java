/*
 * Bridges the WeChat SDK and the payment callback. init builds and registers the SDK client from
 * the request stored on WeixinPayFactory, pay turns that request into a PayReq and sends it, and
 * onCreate or onNewIntent hand incoming intents to the SDK, which calls onResp with the outcome.
 * All state lives on one shared instance, so init must run before pay, and onCreate before any
 * response arrives.
 */
package com.ixdevex.weixin.action;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixdevex.pay.model.BasePayResponseEntity;
import com.ixdevex.weixin.WeixinPayFactory;
import com.ixdevex.weixin.WeixinRequestEntity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinPayAction implements IWXAPIEventHandler {
    private static WeixinPayAction weixinPayAction = new WeixinPayAction();
    private IWXAPI api;
    WeixinRequestEntity requestBean;
    Activity act;

    /**
     * One status object is reused for every notification, and each call overwrites its status
     * before handing it to the callback.
     */
    BasePayResponseEntity basePayRequestEntity = new BasePayResponseEntity();

    private WeixinPayAction() {

    }

    public static WeixinPayAction getInstance() {
        return weixinPayAction;
    }

    private void notifyCurrentPayStatus(int status) {
        basePayRequestEntity.status = status;
        WeixinPayFactory.getInstance().getCallback().currentStatus(basePayRequestEntity);
    }

    public boolean init(Activity activity) {
        try {
            // A payEntity of another type fails this cast and a null one fails on the next line;
            // either way the catch reports -1 and returns false, so the factory skips pay().
            requestBean = (WeixinRequestEntity) WeixinPayFactory.getInstance().getRequestPayModel().payEntity;
            api = WXAPIFactory.createWXAPI(activity, requestBean.appid);
            api.registerApp(requestBean.appid);
            return true;
        } catch (Exception e) {
            Log.e("WeixinPayAction", "init failed", e);
            notifyCurrentPayStatus(-1);
        }

        return false;
    }

    public void onCreate(Activity act) {
        this.act = act;
        api.handleIntent(act.getIntent(), this);
    }

    public void onNewIntent(Intent intent) {
        act.setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WeixinPayAction", "onResp");
        // 5: pay response type
        if (resp.getType() == 5) {

            if (resp.errCode == 0) {   //0.成功    -1.错误    -2.用户取消
                basePayRequestEntity.status = 1;
            } else if (resp.errCode == -1) {
                basePayRequestEntity.status = -1;
            } else if (resp.errCode == -2) {
                basePayRequestEntity.status = 2;
            }

            WeixinPayFactory.getInstance().getCallback().currentStatus(basePayRequestEntity);
        }

        // Runs for every response type and closes the Activity passed to onCreate.
        act.finish();
    }

    public boolean pay() {
        // Status 3 is reported before the request is built, so the callback sees it even when
        // sending then fails with -1.
        notifyCurrentPayStatus(3);

        try {
            if (requestBean != null) {
                PayReq req = new PayReq();
                req.appId = requestBean.appid;
                req.partnerId = requestBean.partnerid;
                req.prepayId = requestBean.prepayid;
                req.nonceStr = requestBean.noncestr;
                req.timeStamp = requestBean.timestamp;
                req.packageValue = requestBean.packageName;
                req.sign = requestBean.sign;
                req.extData = requestBean.app_data;

                api.sendReq(req);
            } else {
                notifyCurrentPayStatus(-1);
            }
        } catch (Exception e) {
            notifyCurrentPayStatus(-1);
        }

        return false;
    }
}
