/*
 * Basic user record mapped to the xUtils table userbasicm1 through BaseModel, holding uid,
 * username, avatar, gender and curUid.
 */
package com.ixdevex.pengpeng.model.v3;

import com.ixdevex.pengpeng.config.UserConfigs;

import org.xutils.db.annotation.Table;

/**
 * 用户基本信息
 */

@Table(name = "userbasicm1")
public class UserBasicModel extends BaseModel {
    public String uid;
    public String username;
    public String avatar;
    public String gender;
    /**
     * Filled from UserConfigs.getUserId() when the object is constructed, not when it is saved. A
     * record built while one user is current keeps that id unless setCurUid replaces it.
     */
    public String curUid = UserConfigs.getUserId();//拥有该资料的用户uid

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCurUid() {
        return curUid;
    }

    public void setCurUid(String curUid) {
        this.curUid = curUid;
    }
}
