/*
 * Adds display data to NewContactModel: a name, an avatar string, a gender and a time already
 * formatted as text.
 */
package com.ixdevex.pengpeng.model.friends;

import com.ixdevex.pengpeng.model.dao.NewContactModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;

public class NewFriendModel extends NewContactModel {
    private String name;
    private String avater;
    private ProfileModel.Gender gender;
    /**
     * Holds the time as ready-made text; nothing here derives it from another field.
     */
    private String timeStr;

    public String getAvater() {
        return avater;
    }

    public ProfileModel.Gender getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public void setGender(ProfileModel.Gender gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}
