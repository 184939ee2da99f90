/*
 * Holds an int feed value, a FeedBageComment and an int currentTime, mapped to the feedbadge table
 * by the xUtils Table annotation. No field has an Id or Column annotation, and the accessors only
 * read and write the fields.
 */
package com.ixdevex.pengpeng.model.feed;

import org.xutils.db.annotation.Table;

@Table(name = "feedbadge")
public class FeedBadgeModel {
	public int feed;
	public FeedBageComment feedBageComment;
	public int currentTime;

	public int getCurrentTime() {
		return currentTime;
	}

	public int getFeed() {
		return feed;
	}

	public FeedBageComment getFeedBageComment() {
		return feedBageComment;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public void setFeed(int feed) {
		this.feed = feed;
	}

	public void setFeedBageComment(FeedBageComment feedBageComment) {
		this.feedBageComment = feedBageComment;
	}

}
