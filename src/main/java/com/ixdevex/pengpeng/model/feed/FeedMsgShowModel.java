/*
 * Row model for a message line as shown to the user, stored by xUtils in the feedmsgshow2 table.
 * It holds the sender's identity, the message text and type, the current user's uid, and a copy of
 * the root post's id, owner, type, image, text, name and anonymity flag. compareTo orders rows
 * newest first by comparing updateTime strings, and getAliasOrUsername picks the inherited alias
 * over userName when one is set.
 */
package com.ixdevex.pengpeng.model.feed;

import android.text.TextUtils;

import com.ixdevex.pengpeng.model.user.UserBaseCommonModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "feedmsgshow2")
public class FeedMsgShowModel extends UserBaseCommonModel implements Comparable<FeedMsgShowModel> {

    /**
     * Table id column.
     */
    @Id(column = "id")
    public int id;
    @Column(column = "feedID")
    public String feedID;
    @Column(column = "feedType")
    public Integer feedType;
    /**
     * Sort key for compareTo; it must be non-null on both rows being compared.
     */
    @Column(column = "updateTime")
    public String updateTime;//时间
    @Column(column = "uid")
    public String uid;
    @Column(column = "userName")
    public String userName;
    @Column(column = "gender")
    public String gender;
    @Column(column = "avatar")
    public String avatar;
    @Column(column = "text")
    public String text;//消息
    /**
     * Uid of the current user, stored with each row next to the sender's uid.
     */
    @Column(column = "currUid")
    public String currUid;//我的USER id
    @Column(column = "type")
    public String type;//消息类型
    @Column(column = "rootFeedID")
    public String rootFeedID;//根动态id
    @Column(column = "rootFeedUid")
    public String rootFeedUid;//根动态的用户id
    @Column(column = "rootFeedType")
    public String rootFeedType;//根动态类型
    @Column(column = "rootFeedImage")
    public String rootFeedImage;//根动态图片URL
    @Column(column = "rootFeedText")
    public String rootFeedText;//根动态内容
    @Column(column = "rootFeedUserName")
    public String rootFeedUserName;//根动态名称
    /**
     * Column name and field name start with a capital R; setRootTodAnonymous assigns this field
     * directly.
     */
    @Column(column = "RootTodAnonymous")
    public String RootTodAnonymous;//根动态是否匿名发布

    /**
     * Not stored, so rows loaded from the table always start at 0.
     */
    @Transient
    public Integer isFriend = 0;//是否是好友

    @Column(column = "todAnonymous")
    public String todAnonymous;

    /**
     * Ordering is the reverse of updateTime string order, so sorting a list puts the largest time
     * string first.
     */
    @Override
    public int compareTo(FeedMsgShowModel currModel) {
        // The argument's time is compared against this one's, e.g. this "1700" and other "1600"
        // gives a negative result, so this row comes first; the comparison is by characters, so
        // "900" ranks above "1000".
        return currModel.updateTime.compareTo(updateTime);
    }


    /**
     * 别名，根据友谊关系判断，是否拿来显示，
     */

    public String getAliasOrUsername() {

        // alias comes from UserBaseCommonModel; a null or empty alias falls back to userName.
        return TextUtils.isEmpty(alias) ? userName : alias;
    }

    /**
     * Anonymity flag of this message kept as a string; setTodAnonymous is its setter.
     */
    public String getTodAnonymous() {

        return todAnonymous;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFeedID() {
        return feedID;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }

    public Integer getFeedType() {
        return feedType;
    }

    public void setFeedType(Integer feedType) {
        this.feedType = feedType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCurrUid() {
        return currUid;
    }

    public void setCurrUid(String currUid) {
        this.currUid = currUid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRootFeedID() {
        return rootFeedID;
    }

    public void setRootFeedID(String rootFeedID) {
        this.rootFeedID = rootFeedID;
    }

    public String getRootFeedUid() {
        return rootFeedUid;
    }

    public void setRootFeedUid(String rootFeedUid) {
        this.rootFeedUid = rootFeedUid;
    }

    public String getRootFeedType() {
        return rootFeedType;
    }

    public void setRootFeedType(String rootFeedType) {
        this.rootFeedType = rootFeedType;
    }

    public String getRootFeedImage() {
        return rootFeedImage;
    }

    public void setRootFeedImage(String rootFeedImage) {
        this.rootFeedImage = rootFeedImage;
    }

    public String getRootFeedText() {
        return rootFeedText;
    }

    public void setRootFeedText(String rootFeedText) {
        this.rootFeedText = rootFeedText;
    }

    public String getRootFeedUserName() {
        return rootFeedUserName;
    }

    public void setRootFeedUserName(String rootFeedUserName) {
        this.rootFeedUserName = rootFeedUserName;
    }

    public String getRootTodAnonymous() {
        return RootTodAnonymous;
    }

    public void setRootTodAnonymous(String rootTodAnonymous) {
        RootTodAnonymous = rootTodAnonymous;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    public void setTodAnonymous(String todAnonymous) {
        this.todAnonymous = todAnonymous;
    }
}
