/*
 * Holds one group member as a row of the GroupMember table and as a Serializable value, with a
 * plain getter and setter for each column. Its only logic is getShowName, which chooses among the
 * alias from the searchable parent type, the alias in the group and the plain name.
 */
package com.ixdevex.pengpeng.model.group.chat;

import android.text.TextUtils;

import com.ixdevex.pengpeng.model.SearchabelModel;

import java.io.Serializable;

import org.xutils.db.annotation.Table;

/**
 * One member of one group, stored per (groupId, uid); orderNum keeps the member order.
 */
@Table(name = "GroupMember")
public class GroupMemberModel extends SearchabelModel implements Serializable {
    /**
     * Fixed so that serialized members stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String groupId;
    private String uid;
    private String name;
    private String userAlias;
    private String avatar;
    private String gender;
    private String vipInfo;
    private long joinTime;
    private int orderNum;

    /**
     * The name shown for the member: the friend alias where one is set, else the alias in the
     * group, else the user name.
     */
    public String getShowName() {
        // getAlias comes from SearchabelModel; isEmpty treats null and an empty string alike, so a
        // blank alias falls through to the next choice.
        if (!TextUtils.isEmpty(getAlias())) {
            return getAlias();
        }
        // For example, an empty alias, userAlias "Bo" and name "Robert" give "Bo"; if both aliases
        // are empty, name is returned even when it is null.
        return TextUtils.isEmpty(userAlias) ? name : userAlias;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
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

    public String getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(String vipInfo) {
        this.vipInfo = vipInfo;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
