package com.ixdevex.pengpeng.model.weixin;

/**
 * 微信用户信息: the fields of WeChat's userinfo answer, parsed by fastjson, plus the access token
 * that fetched it.
 */
public class WeixinUserModel {

    public String openid;
    public String nickname;
    public String sex;
    public String language;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String privilege;
    public String unionid;
    public String accessToken;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
