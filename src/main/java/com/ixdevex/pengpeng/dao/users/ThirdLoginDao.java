/*
 * Declares the third-party account operations: exchanging a code for an access token, checking and
 * creating a binding, logging in, unbinding, and quick login. Each one hands its result to a
 * DaoResponse.Listener instead of returning it.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pplib.dao.DaoResponse;

/**
 * 第三方登录相关协议
 */
public interface ThirdLoginDao {
    /**
     * 获得第三方access_token
     */
    public void fetchAccessToken(String code, DaoResponse.Listener<String> listener);

    /**
     * 检查第三方绑定状态
     */
    public void checkBindStatus(String authCode, String accessToken, int platform, DaoResponse.Listener<Boolean> listener);

    /**
     * 绑定第三方
     */
    public void registerThirdParty(String authCode, String accessToken, int platform, DaoResponse.Listener<InitLoginRsModel> listener);


    /**
     * 登录绑定第三方
     */
    public void loginWithThirdParty(String authCode, String accessToken, String password, DaoResponse.Listener<InitLoginRsModel> listener);


    /**
     * 解绑绑定
     */
    public void unbindThirdAccount(String authCode, String accessToken, DaoResponse.Listener<Boolean> listener);

    /**
     * Takes no platform argument, unlike checkBindStatus. Its Boolean result goes to the listener.
     */
    public void checkThirdAccount(String authCode, String accessToken, DaoResponse.Listener<Boolean> listener);

    /**
     * Yields the same login model as loginWithThirdParty, but takes no password argument.
     */
    public void quickLoginThirdParty(String authCode, String accessToken, DaoResponse.Listener<InitLoginRsModel> listener);

}
