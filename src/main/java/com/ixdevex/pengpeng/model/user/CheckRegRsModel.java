/*
 * Holds two string values, code and updown, behind private fields with plain getters and setters
 * and no further logic.
 */
package com.ixdevex.pengpeng.model.user;

public class CheckRegRsModel {

    private String code;
    private String updown;

    public String getCode() {
        return code;
    }

    public String getUpdown() {
        return updown;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUpdown(String updown) {
        this.updown = updown;
    }
}
