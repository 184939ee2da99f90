package com.ixdevex.pengpeng.model.user;

/**
 * A user shown in a guide list: avatar, gender, name and uid.
 */
public class GuideUsers {
    public int id;
    public String avatar;
    public String gender;
    public String userName;
    public String userUid;

    public GuideUsers() {
    }

    public GuideUsers(String avatar, String gender, String userName, String userUid) {
        this.avatar = avatar;
        this.gender = gender;
        this.userName = userName;
        this.userUid = userUid;
    }
}
