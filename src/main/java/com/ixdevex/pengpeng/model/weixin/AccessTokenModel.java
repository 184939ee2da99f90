package com.ixdevex.pengpeng.model.weixin;

/**
 * WeChat's access-token answer, parsed by fastjson; errcode is set only when WeChat refuses.
 */
public class AccessTokenModel {

    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String errcode;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
