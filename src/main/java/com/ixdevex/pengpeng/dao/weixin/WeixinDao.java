/*
 * Declares the asynchronous Weixin OAuth calls: exchanging a code for a token, checking or
 * refreshing that token, and fetching the user profile, each answering through a DaoResponse
 * listener.
 */
package com.ixdevex.pengpeng.dao.weixin;

import com.ixdevex.pengpeng.model.weixin.AccessTokenModel;
import com.ixdevex.pengpeng.model.weixin.WeixinUserModel;
import com.ixdevex.pplib.dao.DaoResponse;

public interface WeixinDao {
    public void getAccessToken(String code, DaoResponse.Listener<AccessTokenModel> listener);

    public void checkAccessToken(String AccessToken, String OpenId, DaoResponse.Listener<Boolean> listener);

    public void refreshAccessToken(String refreshToken, DaoResponse.Listener<AccessTokenModel> listener);

    public void getUserInfo(String accessToken, String openId, DaoResponse.Listener<WeixinUserModel> listener);

}
