package com.ixdevex.pengpeng.model.preload;

/**
 * A robot account, known by its uid.
 */
public class RoboModel {

	private String uid;
	private String userName;

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
