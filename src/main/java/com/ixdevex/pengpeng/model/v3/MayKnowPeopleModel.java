package com.ixdevex.pengpeng.model.v3;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Transient;

/**
 * One entry of the people-you-may-know list (suggestion/friend). source is the decimal source type
 * the holders switch on; isClicked and isAddFriClicked are set from stored preferences, not from the
 * server; count is the list total, set on the first entry only. refid is the
 * position of the entry in the server's list, sent back to page.
 */
public class MayKnowPeopleModel {
    @Id
    public String uid;
    public String refid;
    public String userName;
    public String avatar;
    public String gender;
    public String source;
    public String originName;
    public String isLogined;
    public boolean oneLevelFriends;

    @Transient
    public boolean isClicked;
    @Transient
    public boolean isAddFriClicked;
    @Transient
    public int count;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRefid() {
        return refid;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getSource() {
        return source;
    }

    public String getOriginName() {
        return originName;
    }

    public String getIsLogined() {
        return isLogined;
    }

    public boolean isOneLevelFriends() {
        return oneLevelFriends;
    }

    public void setIsAddFriClicked(boolean isAddFriClicked) {
        this.isAddFriClicked = isAddFriClicked;
    }
}
