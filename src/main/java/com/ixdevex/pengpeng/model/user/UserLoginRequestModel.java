/*
 * Holds the fields of a login request: a login id, a password, a push token, and latitude and
 * longitude strings. Each field is public and also has a getter and setter. Nothing is validated
 * here, so unset fields stay null.
 */
package com.ixdevex.pengpeng.model.user;

public class UserLoginRequestModel {

    public String loginId;

    public String password;

    public String pushToken;
    public String zip_latitude;
    /**
     * The field and its accessors keep the spelling zip_longtitude, and renaming the field changes
     * their names too.
     */
    public String zip_longtitude;

    public String getLoginId() {
        return loginId;
    }

    public String getPassword() {
        return password;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getZip_latitude() {
        return zip_latitude;
    }

    public String getZip_longtitude() {
        return zip_longtitude;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setZip_latitude(String zip_latitude) {
        this.zip_latitude = zip_latitude;
    }

    public void setZip_longtitude(String zip_longtitude) {
        this.zip_longtitude = zip_longtitude;
    }
}
