/*
 * Data holder for a phone-change request: the current phone, a code, the new phone, a token and a
 * nonce. Every field is a plain getter and setter pair with no checks, so any field stays null
 * until its setter is called.
 */
package com.ixdevex.pengpeng.settings.model;

public class SetChangePhoneRequest {

    private String phone;
    private String code;
    private String newPhone;
    private String token;
    private String nonce;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
