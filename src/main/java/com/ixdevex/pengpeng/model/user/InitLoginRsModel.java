/*
 * Reads a login response in parseJson, taking code from the top level and the message, user fields
 * and ban data from the nested data object, then exposes them through getters. The two ban values
 * feed three helpers. isForbidTime is true only when both are positive, getForbidDurationDay turns
 * the length into whole days, and getForbidEndTime formats the end as text. toJson returns null.
 */
package com.ixdevex.pengpeng.model.user;

import android.text.format.DateFormat;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

import java.util.Date;

public class InitLoginRsModel extends BaseModel {
    private String uid;
    private int status;
    private String userToken;
    private String username;
    private String avatar;
    private String password;
    private String birthday;
    private String gender;
    /**
     * isInviteUser starts as an empty string rather than null until parseJson sets it.
     */
    private String isInviteUser = "";

    private long forbidDuration;
    private long forbidEndTime;

    public String getIsInviteUser() {
        return isInviteUser;
    }

    public void setIsInviteUser(String isInviteUser) {
        this.isInviteUser = isInviteUser;
    }

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    public String getUserToken() {
        return userToken;
    }


    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPassword() {
        return password;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public int getForbidDurationDay(){
        // Truncates to whole days: 200000 seconds gives 2 and 86399 gives 0.
        return (int)(forbidDuration / 60 / 60 / 24);
    }

    public String getForbidEndTime(){
        // forbidEndTime is multiplied by 1000 because Date takes milliseconds. A value of 0
        // formats as the epoch in the device's time zone, and any exception leaves the empty
        // string as the result.
        Date date = new Date(forbidEndTime * 1000);
        String dateStr = "";
        try {
           dateStr = DateFormat.format("yyyy/MM/dd kk:mm:ss", date).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public boolean isForbidTime(){
        // A zero or negative value in either field makes this false.
        return forbidEndTime > 0 && forbidDuration > 0;
    }

    @Override
    public void parseJson(Json json) {
        // A null json leaves every field unchanged; if data is absent, only code is set.
        if (null != json) {
            setCode(json.getString("code"));
            Json dataJson = json.getJson("data");
            if (null != dataJson) {
                setMsg(dataJson.getString("msg"));
                this.uid = dataJson.getString("uid");
                this.status = dataJson.getInt("status");
                this.userToken = dataJson.getString("userToken");
                this.username = dataJson.getString("username");
                this.password = dataJson.getString("password");
                this.avatar = dataJson.getString("avatar");
                this.birthday = dataJson.getString("birthday");
                this.gender = dataJson.getString("gender");
                this.forbidDuration = dataJson.getLong("forbidDuration");
                this.forbidEndTime = dataJson.getLong("forbidEndTime");

                this.setIsInviteUser(dataJson.getString("isInviteUser"));
            }
        }
    }

    @Override
    public Json toJson() {
        return null;
    }
}
