/*
 * Carries one comment notification from a message list: feed type and id, the commenter's identity
 * and avatar, the raw content string and a time string. getConModel turns the content into a
 * FeedCommentContentModel when none was set. It has no persistence annotations.
 */
package com.ixdevex.pengpeng.model.feed;

import com.alibaba.fastjson.JSON;

/**
 * 消息评论model
 */
public class FeedMsgCommmentModel {
	public Integer feedType;
	public String feedID;
	public String rid;
	public String pid;
	public String uid;
	public String userName;
	public String gender;
	public String avatar;
	public String content;
	/**
	 * Kept as a string, unlike the numeric timestamps in FeedInfoModel.
	 */
	public String updateTime;//时间
	/**
	 * Set only through setConModel; getConModel does not store what it parses here.
	 */
	public FeedCommentContentModel conModel;

	public Integer getFeedType() {
		return feedType;
	}

	public void setFeedType(Integer feedType) {
		this.feedType = feedType;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@SuppressWarnings("unused")
	public FeedCommentContentModel getConModel() {

		// Nothing is cached: while conModel is null, every call parses content again and returns a
		// new object, and a null content returns null.
		if (null == conModel) {
			if (null != content) {
				return JSON.parseObject(content, FeedCommentContentModel.class);
			}
		}

		return conModel;
	}

	public void setConModel(FeedCommentContentModel conModel) {
		this.conModel = conModel;
	}
}
