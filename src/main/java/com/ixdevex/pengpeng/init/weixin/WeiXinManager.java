/*
 * Runs the WeChat OAuth token flow through WeixinDao: requestAccessToken trades an auth code for
 * tokens, while verifyAccessToken checks stored tokens and falls back to refreshAccessToken. Each
 * successful path ends in fetchUserInfo. Tokens are written to the "weixin_login" preferences that
 * WeixinLoginManager.loginWithSavedToken reads back. Outcomes go to the AuthInfoListener held by
 * the WeixinLoginManager singleton: a complete profile to onWeixinUserReady, a null response to
 * onAuthError, and an expired refresh token to a new auth request.
 */
package com.ixdevex.pengpeng.init.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.dao.weixin.WeixinDao;
import com.ixdevex.pengpeng.dao.weixin.WeixinDaoImpl;
import com.ixdevex.pengpeng.model.weixin.AccessTokenModel;
import com.ixdevex.pengpeng.model.weixin.WeixinUserModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pplib.dao.DaoResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public class WeiXinManager {

    private WeixinDao weixinDao;

    public Context context;

    /**
     * Same "weixin_login" store that loginWithSavedToken reads, so key names must match there.
     */
    PreferenceUtil preferences;


    public WeiXinManager(Context context) {
        weixinDao = new WeixinDaoImpl(context);
        preferences = new PreferenceUtil(context, "weixin_login");
        this.context = context;
    }

    public void requestAccessToken(String code) {

        weixinDao.getAccessToken(code, new DaoResponse.Listener<AccessTokenModel>() {
            @Override
            public void onResponse(AccessTokenModel accessTokenModel) {

                LogInfo.debug("weixin", "accessToken");

                if (accessTokenModel != null) {
                    //保存到本地
                    preferences.putString("access_token", accessTokenModel.access_token);
                    preferences.putString("openid", accessTokenModel.openid);
                    preferences.putString("expires_in", accessTokenModel.expires_in);
                    preferences.putString("refresh_token", accessTokenModel.refresh_token);
                    preferences.putString("scope", accessTokenModel.scope);
                    preferences.commit();
                    //获取用户信息
                    fetchUserInfo(accessTokenModel.access_token, accessTokenModel.openid);

                } else {
                    // A null model counts as failure and is reported as onAuthError with a null
                    // exception.
                    notifyAuthError();
                }
            }

        });
    }


    public void verifyAccessToken(final AccessTokenModel accessTokenModel) {

        weixinDao.checkAccessToken(accessTokenModel.access_token, accessTokenModel.openid, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean) {
                // A null answer is treated like false, so anything but true goes to the refresh
                // path rather than to an error.
                if (aBoolean != null && aBoolean) {

                    fetchUserInfo(accessTokenModel.access_token, accessTokenModel.openid);
                } else {
                    refreshAccessToken(accessTokenModel);
                }
            }
        });
    }

    final void fetchUserInfo(final String accessToken, String openId) {

        weixinDao.getUserInfo(accessToken, openId, new DaoResponse.Listener<WeixinUserModel>() {
            @Override
            public void onResponse(WeixinUserModel weixinUserModel) {

                LogInfo.debug("weixin", "WeixinUserModel");

                if (weixinUserModel != null) {
                    // The profile response carries no token, so the one used for the request is
                    // attached before the profile is handed to the listener.
                    weixinUserModel.setAccessToken(accessToken);
                    deliverUserInfo(weixinUserModel);
                } else {
                    notifyAuthError();
                }
            }
        });
    }


    final void refreshAccessToken(AccessTokenModel accessTokenModel) {

        weixinDao.refreshAccessToken(accessTokenModel.refresh_token, new DaoResponse.Listener<AccessTokenModel>() {
            @Override
            public void onResponse(AccessTokenModel accessTokenModel) {

                LogInfo.debug("weixin", "refreshToken");

                if (accessTokenModel != null) {

                    //如果refreshToken过期的话就重新设置，刷新token接口会返回错误码
                    if (accessTokenModel.errcode != null) {
                        // A non-null errcode means the refresh token is no longer accepted, so a
                        // full auth request starts again and onAuthError is not called on this
                        // path.
                        WeixinLoginManager.getInstance().sendAuthRequest(context);
                    } else {
                        //设置token和openId
                        preferences.putString("access_token", accessTokenModel.access_token);
                        preferences.putString("openid", accessTokenModel.openid);
                        preferences.commit();
                        //获取用户信息
                        fetchUserInfo(accessTokenModel.access_token, accessTokenModel.openid);
                    }

                } else {
                    notifyAuthError();
                }
            }

        });

    }


    private void deliverUserInfo(WeixinUserModel userModel) {
        ShareController.AuthInfoListener authInfoListener = WeixinLoginManager.getInstance().getAuthInfoListener();

        // A profile without openid or unionid is dropped silently: neither onWeixinUserReady nor onAuthError
        // fires.
        if (userModel == null || TextUtils.isEmpty(userModel.openid)
                || TextUtils.isEmpty(userModel.unionid)
                || authInfoListener == null) {
            return;
        }


        authInfoListener.onWeixinUserReady(userModel);
    }

    protected void notifyAuthError() {

        // The listener is read at call time, so whichever listener is registered then receives the
        // error, and nothing happens when none is set.
        final ShareController.AuthInfoListener authInfoListener = WeixinLoginManager.getInstance().getAuthInfoListener();

        LogInfo.info("WEIXIN auth error on WeiXinManager." + "authInfoListener" + "=" + authInfoListener);
        if (authInfoListener != null) {
            authInfoListener.onAuthError((SocializeException) null, SHARE_MEDIA.WEIXIN);
        }
    }
}
