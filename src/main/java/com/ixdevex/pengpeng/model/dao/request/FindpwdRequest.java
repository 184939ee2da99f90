/*
 * Carries the phone number, uid, new password and SMS code for a password-reset request. The
 * fields are private and reachable only through the getters and setters, which store and return
 * values unchanged, with no checks for null or format.
 */
package com.ixdevex.pengpeng.model.dao.request;

public class FindpwdRequest {
    private String mobilePhone;
    private String uid;
    private String newPassword;
    private String smsCode;

	/* ------------------Getters------------------ */
    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getUid() {
        return uid;
    }

    /* ------------------Setters------------------ */

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
