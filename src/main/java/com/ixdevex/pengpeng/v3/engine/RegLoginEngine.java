/*
 * Drives the login screen's network and third-party authorization work. An integer source selects
 * either a social platform for the share controller or a third-party DAO call, while phone-code
 * and ID-password logins go through the login DAO after optional MD5 hashing. Both DAOs are built
 * from the manager's context in the constructor. Both share-controller calls report to the auth
 * listener given at construction, not through messages, and DAO results go straight to the
 * caller's listener.
 */
package com.ixdevex.pengpeng.v3.engine;

import android.content.Context;

import com.ixdevex.pengpeng.dao.users.LoginDao;
import com.ixdevex.pengpeng.dao.users.LoginDaoImpl;
import com.ixdevex.pengpeng.dao.users.ThirdLoginDao;
import com.ixdevex.pengpeng.dao.users.ThirdLoginDaoImpl;
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录页
 */
public class RegLoginEngine extends BaseEngine {
    private ThirdLoginDao thirdLoginDao;
    private LoginDao loginDao;
    /**
     * Both authorize and cancelAuthorize report to this listener; it is set once in the
     * constructor and never replaced.
     */
    private ShareController.AuthInfoListener authListener;

    public RegLoginEngine(BaseManager manager, ShareController.AuthInfoListener authListener) {
        super(manager);
        this.authListener = authListener;
        thirdLoginDao = new ThirdLoginDaoImpl(manager.context);
        loginDao = new LoginDaoImpl(manager.context);
    }

    public void authorize(int source) {
        // Source maps 2 to WEIXIN, 3 to QQ, 4 to FACEBOOK, 5 to SINA and 6 to RENREN; any other
        // value keeps this QQ default, so authorize(7) starts QQ authorization.
        SHARE_MEDIA platform = SHARE_MEDIA.QQ;

        switch (source) {
            case 2:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                platform = SHARE_MEDIA.QQ;
                break;
            case 4:
                platform = SHARE_MEDIA.FACEBOOK;
                break;
            case 5:
                platform = SHARE_MEDIA.SINA;
                break;
            case 6:
                platform = SHARE_MEDIA.RENREN;
                break;
            default:
                break;
        }

        // manager.context is cast to Context, so it must hold an Android Context or the cast
        // throws ClassCastException.
        ShareController.getInstance((Context) manager.context).doOauthVerify(authListener, platform, false);
    }

    /**
     * When encrypted is false, the raw code is replaced by MD5.hash(code) before sending; true
     * must only be passed for a value already hashed, since that value is sent unchanged.
     */
    public void loginWithCode(int source, String phone, String code, boolean encrypted, DaoResponse.Listener<InitLoginRsModel> listener) {
        if (!encrypted) {
            code = MD5.hash(code);
        }
        loginDao.loginByMobile(phone, source, code, listener);
    }

    /**
     * Sources are split three ways: 2 goes to checkThirdAccount, 3, 5 and 6 go to checkBindStatus
     * with the source passed along, and 4 uses a call taking accessToken before openId; any other
     * source makes no call, so listener is never invoked.
     */
    public void checkThirdLogin(String openId, String accessToken, int source, DaoResponse.Listener<Boolean> listener) {
        switch (source) {
            case 2:
                thirdLoginDao.checkThirdAccount(openId, accessToken, listener);
                break;
            case 3:
            case 5:
            case 6:
                thirdLoginDao.checkBindStatus(openId, accessToken, source, listener);
                break;
            case 4:
                thirdLoginDao.unbindThirdAccount(accessToken, openId, listener);
                break;
            default:
                break;
        }
    }

    // 第三方登录
    public void thirdPartyLogin(String openId, String accessToken, String photo, int source, DaoResponse.Listener<InitLoginRsModel> listener) {
        switch (source) {
            case 2:
                thirdLoginDao.loginWithThirdParty(openId, accessToken, photo, listener);
                break;
            case 3:
            case 5:
            case 6:
                thirdLoginDao.registerThirdParty(openId, accessToken, source, listener);
                break;
            case 4:
                thirdLoginDao.quickLoginThirdParty(accessToken, openId, listener);
                break;
            default:
                break;
        }
    }

    public void loginWithPassword(String ppid, String pwd, boolean encrypted, DaoResponse.Listener<InitLoginRsModel> listener) {
        // Same hashing rule as loginWithCode, applied to pwd before it is sent with ppid.
        if (!encrypted) {
            pwd = MD5.hash(pwd);
        }
        loginDao.loginByPpId(ppid, pwd, listener);
    }

    public void cancelAuthorize(int source) {
        // Uses the same source-to-platform table and QQ default as authorize, but asks the share
        // controller for platform info, again reporting through authListener.
        SHARE_MEDIA platform = SHARE_MEDIA.QQ;

        switch (source) {
            case 2:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                platform = SHARE_MEDIA.QQ;
                break;
            case 4:
                platform = SHARE_MEDIA.FACEBOOK;
                break;
            case 5:
                platform = SHARE_MEDIA.SINA;
                break;
            case 6:
                platform = SHARE_MEDIA.RENREN;
                break;
            default:
                break;
        }

        ShareController.getInstance((Context) manager.context).getPlatformInfo(authListener, platform);
    }
}
