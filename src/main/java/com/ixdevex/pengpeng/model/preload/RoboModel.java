package com.ixdevex.pengpeng.model.preload;

/**
 * A robot account, known by its uid.
 */
public class RoboModel {

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
