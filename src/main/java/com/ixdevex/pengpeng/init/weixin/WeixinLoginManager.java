/*
 * Holds the shared IWXAPI handle and the AuthInfoListener that WeiXinManager reports to, and
 * starts WeChat login. loginWithSavedToken reuses tokens from the "weixin_login" preferences
 * through WeiXinManager.verifyAccessToken when all three are present; otherwise it sends a new
 * "snsapi_userinfo" auth request. sendAuthRequest and isWeixinInstalled create and register the
 * api handle themselves when registerApp has not run.
 */
package com.ixdevex.pengpeng.init.weixin;

import android.content.Context;

import com.ixdevex.pengpeng.model.weixin.AccessTokenModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinLoginManager {

    /**
     * Created lazily by getInstance; the listener stored on it is the one WeiXinManager reports
     * results to.
     */
    public static WeixinLoginManager instance;

    /**
     * Static, so a handle created with one context is reused by every later call, whatever context
     * those calls pass.
     */
    public static IWXAPI api;

    private ShareController.AuthInfoListener authInfoListener;

    public static WeixinLoginManager getInstance() {
        if (instance == null) {
            instance = new WeixinLoginManager();
        }
        return instance;
    }

    public void registerApp(Context context) {

        // Unlike the lazy checks below, this always builds a new handle and replaces any existing
        // one.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
    }


    public void setAuthInfoListener(ShareController.AuthInfoListener authInfoListener) {
        this.authInfoListener = authInfoListener;
    }

    public ShareController.AuthInfoListener getAuthInfoListener() {
        return authInfoListener;
    }

    public void sendAuthRequest(Context context) {

        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
            api.registerApp("YOUR_WEIXIN_APP_ID");
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "pengpeng_android";
        api.sendReq(req);
    }

    public boolean isWeixinInstalled(Context context) {

        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", true);
            api.registerApp("YOUR_WEIXIN_APP_ID");
        }

        return api.isWXAppInstalled();
    }


    public void loginWithSavedToken(Context context) {

        PreferenceUtil preferences = new PreferenceUtil(context, "weixin_login");
        String accessToken = preferences.getString("access_token", "");
        String openId = preferences.getString("openid", "");
        String refreshToken = preferences.getString("refresh_token", "");
        // Absent keys read as "", so a missing value of any of the three forces a full auth
        // request instead of verification.
        if ("".equals(accessToken) || "".equals(openId) || "".equals(refreshToken)) {
            sendAuthRequest(context);
        } else {

            AccessTokenModel accessTokenModel = new AccessTokenModel();
            accessTokenModel.setAccess_token(accessToken);
            accessTokenModel.setOpenid(openId);
            accessTokenModel.setRefresh_token(refreshToken);
            /*
             * 校验本地的保存的access_token是否有效
             */
            new WeiXinManager(context).verifyAccessToken(accessTokenModel);
        }

    }
}
