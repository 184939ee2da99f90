/*
 * Represents one friend row that xUtils stores in the friends6 table, keyed by uid, plus two
 * selection flags. getAliasOrUsername chooses the name to show. getSortCodeFirst gives a
 * one-character group key. compareTo orders friends by sortCode so that a list of them can be
 * sorted.
 */
package com.ixdevex.pengpeng.model.v3;

import android.text.TextUtils;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "friends6")
public class FriendsListModel implements Comparable<FriendsListModel>{
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean checked = false;
    /**
     * canCheck starts as true and is marked Transient, so it is not saved with the row.
     */
    @Transient
    public boolean canCheck = true;

    /**
     * The Id annotation marks uid as the key of the table row.
     */
    @Id
    public String uid;
    public String alias;
    public String avatar;
    public String birthday;
    public String createTime;
    public String fuid;
    public String gender;
    public String sortCode;
    public String status;
    public String updateTime;
    public String username;
    public String vipInfo;

    public String getAlias() {
        return alias;
    }

    /**
     * Returns alias when it is neither null nor empty, and otherwise returns username, which may
     * itself be null.
     */
    public String getAliasOrUsername(){
        return !TextUtils.isEmpty(alias)?alias:username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFuid() {
        return fuid;
    }

    public String getGender() {
        return gender;
    }

    public String getSortCode() {
        return sortCode;
    }

    /**
     * Returns the first character of sortCode, or "" when sortCode is null or empty. For example,
     * sortCode "ABC" gives "A".
     */
    public String getSortCodeFirst() {

        return TextUtils.isEmpty(sortCode)?"":sortCode.substring(0,1);
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
    }

    @Override
    public int compareTo(FriendsListModel mallModel) {
        if (getSortCode() != null && mallModel.getSortCode() != null) {
            return this.getSortCode().compareTo(mallModel.getSortCode());
        } else {
            return 0;
        }
    }

    public boolean isCanCheck() {
        return canCheck;
    }
}
