package com.ixdevex.pengpeng.model.dao.request;

/**
 * A feedback message: who sends it, its type (the one picked on the feedback screen) and its text.
 */
public class FeedbackRequest {
	private String uid;
	private int type;
	private String content;

	public String getUid() {
		return uid;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
