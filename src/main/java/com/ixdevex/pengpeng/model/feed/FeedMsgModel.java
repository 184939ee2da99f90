/*
 * Groups one batch of new-message data in the feedmsgModel table: lists of likes, comments and pk
 * results, plus the root FeedInfoModel they refer to. Each link is declared with xUtils @Foreign
 * against an id column.
 */
package com.ixdevex.pengpeng.model.feed;

import java.util.List;

import org.xutils.db.annotation.Foreign;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;

/**
 * 新消息实体model
 */

@Table(name = "feedmsgModel")
public class FeedMsgModel {

	@Id(column = "id")
	public int id;

	@Foreign(column = "like", foreign = "id")
	public List<FeedMsgLikeUserModel> like;

	@Foreign(column = "comment", foreign = "id")
	public List<FeedMsgCommmentModel> comment;

	@Foreign(column = "rootFeed", foreign = "id")
	public FeedInfoModel rootFeed;

	@Foreign(column = "pkResult", foreign = "id")
	public List<FeedMsgPkResultModel> pkResult;

	public List<FeedMsgPkResultModel> getPkResult() {
		return pkResult;
	}

	public void setPkResult(List<FeedMsgPkResultModel> pkResult) {
		this.pkResult = pkResult;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<FeedMsgLikeUserModel> getLike() {
		return like;
	}

	public void setLike(List<FeedMsgLikeUserModel> like) {
		this.like = like;
	}

	public List<FeedMsgCommmentModel> getComment() {
		return comment;
	}

	public void setComment(List<FeedMsgCommmentModel> comment) {
		this.comment = comment;
	}

	public FeedInfoModel getRootFeed() {
		return rootFeed;
	}

	public void setRootFeed(FeedInfoModel rootFeed) {
		this.rootFeed = rootFeed;
	}
}
