/*
 * Implements the Weixin calls. Each method builds a query string for one endpoint, sends it
 * through RequestUtils.sendRequestWithParser, and parses the JSON reply with fastjson inside an
 * OtherListener, which hands the parsed value to the caller's listener. The usual order is
 * getAccessToken with an authorization code, then checkAccessToken or refreshAccessToken on that
 * token, then getUserInfo with the token and open id. No state is kept between calls except the
 * context given to the constructor.
 */
package com.ixdevex.pengpeng.dao.weixin;

import android.content.Context;

import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.weixin.AccessTokenModel;
import com.ixdevex.pengpeng.model.weixin.WeixinUserModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WeixinDaoImpl extends DbOrNetCommonDao implements WeixinDao {

    /**
     * The context goes to the parent DAO, and each RequestModel built here is given it.
     */
    public WeixinDaoImpl(Context context) {
        super(context);
    }

    @Override
    public void getAccessToken(String code, DaoResponse.Listener<AccessTokenModel> listener) {

        String appId = "YOUR_WEIXIN_APP_ID";
        String secret = "YOUR_WEIXIN_APP_SECRET";

        StringBuffer tokenUrl = new StringBuffer();
        // The code is appended exactly as passed in; for a code abc the query ends with
        // &code=abc&grant_type=authorization_code.
        tokenUrl.append("appid=").append(appId).append("&secret=").append(secret).append("&code=").append(code).append("&grant_type=").append("authorization_code");

        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "https://api.weixin.qq.com/sns/oauth2/access_token?" + tokenUrl.toString();
        requestModel.method = 0;
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonString) {
                // A null reply body is passed on as null rather than parsed, so the listener has
                // to handle a null AccessTokenModel.
                return jsonString == null ? null : JSON.parseObject(jsonString, AccessTokenModel.class);
            }
        }, listener);
    }

    @Override
    public void checkAccessToken(String accessToken, String openId, DaoResponse.Listener<Boolean> listener) {

        StringBuffer url = new StringBuffer();
        url.append("access_token=").append(accessToken).append("&openid=").append(openId);

        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "https://api.weixin.qq.com/sns/auth?" + url.toString();
        requestModel.method = 0;
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonString) {
                // A missing reply counts as an invalid token, so this parser yields only true or
                // false and the listener never gets a null Boolean from it.
                if (jsonString == null) {
                    return false;
                }
                // the token is valid when the response carries errcode 0
                JSONObject result = JSON.parseObject(jsonString);
                return result != null && "0".equals(result.getString("errcode"));
            }
        }, listener);
    }

    @Override
    public void refreshAccessToken(String refreshToken, DaoResponse.Listener<AccessTokenModel> listener) {

        String appId = "YOUR_WEIXIN_APP_ID";

        StringBuffer tokenUrl = new StringBuffer();
        // Refreshing sends the app id and refresh token but not the secret, and its reply is
        // parsed into the same AccessTokenModel as the code exchange.
        tokenUrl.append("appid=").append(appId).append("&refresh_token=").append(refreshToken).append("&grant_type=").append("refresh_token");

        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?" + tokenUrl.toString();
        requestModel.method = 0;
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonString) {
                return jsonString == null ? null : JSON.parseObject(jsonString, AccessTokenModel.class);
            }
        }, listener);

    }

    @Override
    public void getUserInfo(String accessToken, String openId, DaoResponse.Listener<WeixinUserModel> listener) {

        StringBuffer tokenUrl = new StringBuffer();
        // Both values go straight into the query string; as in the other calls, a null reply
        // reaches the listener as a null WeixinUserModel.
        tokenUrl.append("access_token=").append(accessToken).append("&openid=").append(openId);

        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "https://api.weixin.qq.com/sns/userinfo?" + tokenUrl.toString();
        requestModel.method = 0;

        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonString) {
                return jsonString == null ? null : JSON.parseObject(jsonString, WeixinUserModel.class);
            }
        }, listener);
    }
}
