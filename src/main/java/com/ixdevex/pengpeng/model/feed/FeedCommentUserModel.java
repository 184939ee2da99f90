/*
 * Describes one comment entry in the feedcomment table: who wrote it, the raw content JSON string
 * and several id strings, with vip fields and fields inherited from UserBaseCommonModel. Some
 * getters derive their result instead of returning a field: getContent1 builds a
 * FeedCommentContentModel from content, getUpdateTime falls back to ut, and getAliasOrUsername
 * prefers the inherited alias over uname.
 */
package com.ixdevex.pengpeng.model.feed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.ixdevex.pengpeng.model.user.UserBaseCommonModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "feedcomment")
public class FeedCommentUserModel extends UserBaseCommonModel {

    @Column(column = "uid")
    public String uid;

    @Column(column = "gender")
    public String gender;

    @Column(column = "uname")
    public String uname;

    @Column(column = "avatar")
    public String avatar;

    @Column(column = "ut")
    public String ut;

    @Column(column = "fid")
    public String fid;

    /**
     * Raw JSON text of the comment body; getContent1 parses it when content1 is not set.
     */
    @Column(column = "content")
    public String content;

    //本地使用
    @Transient
    public FeedCommentContentModel content1;

    /**
     * Not stored in the table.
     */
    @Transient
    public String cid;

    @Column(column = "rid")
    public String rid;

    //本地使用
    @JSONField(serialize = false)
    @Transient
    public long isSendFid;

    @Column(column = "pid")
    public String pid;

    @Id(column = "id")
    public int id;

    @Column(column = "updateTime")
    public String updateTime;

    /**
     * The vip fields carry no Column annotation, unlike the stored fields above.
     */
    public int vipExpireTime;

    public String vipIcon;

    public int vipId;

    public int vipLevel;

    public String vipName;

    /**
     * TextUtils.isEmpty treats null and "" alike, so an alias of "" falls through to uname. For
     * example, alias "x" with uname "y" returns "x".
     */
    public String getAliasOrUsername() {
        return !TextUtils.isEmpty(alias) ? alias : uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    /**
     * Parses content into a new object on each call while content1 is null and never stores it, so
     * changes made to the returned object are gone on the next call. Parse errors are not caught
     * here.
     */
    public FeedCommentContentModel getContent1() {

        if (content1 == null && content != null) {
            return JSON.parseObject(content, FeedCommentContentModel.class);
        }

        return content1;
    }

    public String getFid() {
        return fid;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public long getIsSendFid() {
        return isSendFid;
    }

    public String getPid() {
        return pid;
    }

    public String getRid() {
        return rid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    /**
     * A null updateTime falls back to ut; an empty updateTime is returned as it is, not replaced.
     */
    public String getUpdateTime() {

        if (updateTime == null) {
            return ut;
        } else {
            return updateTime;
        }
    }

    public String getUt() {
        return ut;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent1(FeedCommentContentModel content1) {
        this.content1 = content1;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSendFid(long isSendFid) {
        this.isSendFid = isSendFid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }
}
