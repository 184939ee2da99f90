/*
 * Holds a list of FeedCommentUserModel entries with an int count and an int cursor;
 * FeedDetailModel builds it from its comment JSON string. The accessors apply no checks.
 */
package com.ixdevex.pengpeng.model.feed;

import java.util.List;

public class FeedCommentModel{

	public int count;
	public int cursor;
	public List<FeedCommentUserModel> users;
	
	public int getCount() {
		return count;
	}
	
	public int getCursor() {
		return cursor;
	}
	
	public List<FeedCommentUserModel> getUsers() {
		return users;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public void setUsers(List<FeedCommentUserModel> users) {
		this.users = users;
	}

}
