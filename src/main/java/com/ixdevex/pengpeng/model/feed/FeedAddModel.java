package com.ixdevex.pengpeng.model.feed;

/**
 * Holds a feed ID and the current time, both as strings. FeedDeleteModel reuses both fields.
 */
public class FeedAddModel {
	// feed ID
	public String feedID;
	// 当前时间
	public String currTime;

	// GET ------ begin
	public String getCurrTime() {
		return currTime;
	}

	public String getFeedID() {
		return feedID;
	}

	// GET ------ end

	// SET ------ begin

	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	// SET ------ end
}
