/*
 * Holds the fields of a WeChat payment order, which WeixinPayAction copies one to one into the
 * SDK's PayReq.
 */
package com.ixdevex.weixin;

import com.ixdevex.pay.model.Entity;

public class WeixinRequestEntity<T> implements Entity<T> {
    public String appid;
    public String prepayid;
    public String noncestr;
    public String sign;
    public String partnerid;
    public String packageName;
    public String timestamp;
    public String app_data;
}
