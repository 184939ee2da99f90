/*
 * Plain request holder for a report on a post or comment: the reporter's uid, channel id and name,
 * feed id, the reported user's uid, the comment id, and the reason and content of the report. It
 * only stores values through getters and setters and has no persistence annotations.
 */
package com.ixdevex.pengpeng.model.feed;

public class FeedRptsRequestModel {
	public String uid;//用户id
	public String channelID;//原怪聊id
	public String feedID;//动态id
	public String spamUid;//举报用户id
	public String rid;//评论id
	public String spamReason;//举报理由
	public String spamContent;//举报内容
	/**
	 * Channel name, sent alongside channelID.
	 */
	public String channelName;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getSpamUid() {
		return spamUid;
	}

	public void setSpamUid(String spamUid) {
		this.spamUid = spamUid;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getSpamReason() {
		return spamReason;
	}

	public void setSpamReason(String spamReason) {
		this.spamReason = spamReason;
	}

	public String getSpamContent() {
		return spamContent;
	}

	public void setSpamContent(String spamContent) {
		this.spamContent = spamContent;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
