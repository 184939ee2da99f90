/*
 * Plain holder for a like list: an id, a count, a cursor value and a list of FUserModel entries,
 * read and written through getters and setters, with no persistence annotations.
 */
package com.ixdevex.pengpeng.model.feed;

import java.util.List;

public class FeedLikeModel {
	public int id;
	public int count;//个数
	public int cursor;
	public List<FUserModel> users;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<FUserModel> getUsers() {
		return users;
	}

	public void setUsers(List<FUserModel> users) {
		this.users = users;
	}
}
