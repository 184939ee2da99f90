/*
 * Extends UserBaseInfoModel with nine String profile fields for rows of the searchuser1 table. It
 * overrides getAge so that age is refreshed from birthday before it is returned. Every added field
 * is a String, including the time and online values.
 */
package com.ixdevex.pengpeng.model.search;

import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;

import org.xutils.db.annotation.Table;

/**
 * 搜索列表实体
 */
@Table(name = "searchuser1")
public class SearchUserModel extends UserBaseInfoModel {

    public String avatar;
    public String bloodtype;
    public String hometown;
    public String horoscope;
    public String mobilephone;
    public String online;
    public String registertime;
    public String school;
    /**
     * logintime has no setter in this class, unlike the other eight added fields.
     */
    public String logintime;

    public String getLogintime() {
        return logintime;
    }

    /**
     * When birthday is set, Long.valueOf converts it and the result goes to the inherited
     * birthDayToAge. That call's result is not read here, so the value returned is whatever the
     * inherited age field holds afterwards. A birthday that is not a whole number makes
     * Long.valueOf throw NumberFormatException, and a null birthday skips straight to returning
     * age.
     */
    @Override
    public int getAge() {
        if (birthday != null) {
            birthDayToAge(Long.valueOf(birthday));
        }
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBloodtype() {
        return bloodtype;
    }

    public String getHometown() {
        return hometown;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getOnline() {
        return online;
    }

    public String getRegistertime() {
        return registertime;
    }

    public String getSchool() {
        return school;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBloodtype(String bloodtype) {
        this.bloodtype = bloodtype;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setRegistertime(String registertime) {
        this.registertime = registertime;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
