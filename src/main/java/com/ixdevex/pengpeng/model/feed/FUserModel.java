/*
 * Plain holder of six user strings (uid, ut, gender, fid, avatar and uname). Each field is public
 * and has a getter and setter that do no checks or conversion, so any value, null included, is
 * stored and returned unchanged.
 */
package com.ixdevex.pengpeng.model.feed;

public class FUserModel {
	public String uid;
	public String ut;
	public String gender;
	public String fid;
	public String avatar;
	public String uname;

	public String getAvatar() {
		return avatar;
	}

	public String getFid() {
		return fid;
	}

	public String getGender() {
		return gender;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getUt() {
		return ut;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUt(String ut) {
		this.ut = ut;
	}
}
