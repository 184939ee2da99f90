/*
 * xUtils maps this class to the table feedmsgpkresult, with one column for each annotated field,
 * and the rest is plain getters and setters. Each row ties a responding user's name, gender and
 * avatar to a feed through feedID and feedType.
 */
package com.ixdevex.pengpeng.model.feed;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

/**
 * 消息pk结果: a user's answer to the game in one of my feeds.
 */
@Table(name = "feedmsgpkresult")
public class FeedMsgPkResultModel {
	/**
	 * Primary key column. It is package-private, unlike the other fields, so code outside the
	 * package must use getId and setId.
	 */
	@Id(column = "id")
	int id;
	/**
	 * Boxed Integer, so a missing type reads back as null, and unboxing it to int would then
	 * throw.
	 */
	@Column(column = "feedType")
	public Integer feedType;
	@Column(column = "feedID")
	public String feedID;
	@Column(column = "uid")
	public String uid;
	@Column(column = "userName")
	public String userName;
	@Column(column = "gender")
	public String gender;
	@Column(column = "avatar")
	public String avatar;
	@Column(column = "content")
	public String content;
	/**
	 * Stored as text rather than as a number or date, so any ordering on this column compares
	 * strings.
	 */
	@Column(column = "updateTime")
	public String updateTime;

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
}
