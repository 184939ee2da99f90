/*
 * Holds code, uid and userToken as public fields, with no methods.
 */
package com.ixdevex.pengpeng.model.v3.request;

public class InviteVerifyRequest {
    public String code;
    public String uid;
    public String userToken;
}
