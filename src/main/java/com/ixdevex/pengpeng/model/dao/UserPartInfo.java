/*
 * Plain holder of a user's display fields with getters and setters. The birth date and distance
 * can be set here but are not read back by any shown method.
 */
package com.ixdevex.pengpeng.model.dao;

import android.text.TextUtils;

/**
 * The part of a user's profile that lists and chats show: name, avatar, gender, distance, VIP.
 */
public class UserPartInfo {
    private String uid;
    private String username;
    private String url;
    private ProfileModel.Gender gender;
    private long birthDate;
    /**
     * Boxed Float, so null stands for no distance, which holds until one of the setDistance
     * overloads is called.
     */
    private Float distance;
    private int vipId;
    private int vipExpireTime;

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

    /**
     * The user's name, or the uid when the name is empty.
     */
    public String getAliasOrUsername() {
        // A null username falls back to the uid just as an empty one does, and if both are null
        // the result is null.
        return TextUtils.isEmpty(username) ? uid : username;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ProfileModel.Gender getGender() {
        return gender;
    }

    public void setGender(ProfileModel.Gender gender) {
        this.gender = gender;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    /**
     * Lets callers pass an int distance, which is widened and stored in the same Float field as
     * the other overload uses.
     */
    public void setDistance(int distance) {
        this.distance = (float) distance;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public int getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(int vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }
}
