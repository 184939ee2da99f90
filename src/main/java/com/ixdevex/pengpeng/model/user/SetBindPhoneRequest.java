/*
 * Holds six string fields for one request: a uid, a module value, a mobile phone number, old and
 * new passwords and an SMS code. Each field is private and is reached through a getter and setter.
 * Nothing is checked or defaulted here, so any field left unset stays null.
 */
package com.ixdevex.pengpeng.model.user;

public class SetBindPhoneRequest {

    private String uid;

    private String module;
    private String mobilePhone;
    private String oldPassword;
    private String newPassword;
    private String smsCode;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getModule() {
        return module;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getUid() {
        return uid;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
