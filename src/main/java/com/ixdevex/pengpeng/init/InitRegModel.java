/*
 * Holds the data for one sign-up: account and profile fields, third-party login ids and tokens,
 * push token, position, invite code, device numbers and an optional location object. Callers fill
 * it through the setters, toJson builds the request body from it, and parseJson writes the
 * server's answer back into the same object, so one instance goes from request to result. Some
 * fields, such as registerType, autoLogin, email and localNote, are held on the model but are not
 * written by toJson.
 */
package com.ixdevex.pengpeng.init;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

import java.util.Date;

import org.xutils.db.annotation.Transient;

/**
 * 注册信息初始化模型
 */
public class InitRegModel extends BaseModel {

	private String uid;
	private String gender;
	private long birthday;
	private String username;
	private String mobilePhone;
	private String email;
	private String password;
	//新浪用户基础信息
	private String sinaId;
	private String sinaToken;
	private String sinaExpires;
	//QQ用户基础信息
	private String qqId;
	private String qqToken;
	//第三方用户基础信息(人人)
	private String rrId;
	private String rrToken;
	//微信
	private String wxOpenid;
	private String wxUnionid;
	//FB
	private String fbId;
	//FB
	private String fbToken;
	//微信
	private String wxAccessToken;
	//推送Token
	private String pushToken;
	//仅本地保存，不参与toJson
	private String localNote;
	//注册方式
	private int registerType;
	private boolean autoLogin;
	//位置经度
	private String zipLongitude;
	//位置纬度
	private String zipLatitude;
	//邀请码
	private String inviteCode;
	private String extend;
	//device number
	private String deviceNo1;
	private String deviceNo2;
	private String deviceNo3;
	private String deviceNo4;
	private Json location;
	//show age
	private int showAge = 2;

	/**
	 * The xUtils Transient annotation keeps this field out of database column mapping; only its
	 * seconds value, copied into birthday, reaches toJson.
	 */
	@Transient
	Date registerDate;

	public String getUsername() {
		return username;
	}

	public void setShowAge(int showAge) {
		this.showAge = showAge;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setLocation(Json json) {
		this.location = json;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Requires a non-null date, or getTime throws NullPointerException. Stores the date and sets
	 * birthday to its epoch time in whole seconds, dropping the remainder: 90,500 ms gives 90.
	 */
	public void setRegisterDate(Date date) {
		this.registerDate = date;
		this.setBirthday(registerDate.getTime() / 1000);
	}

	public void setAutoLogin(boolean login) {
		this.autoLogin = login;
	}

	public String getPassword() {
		return password;
	}

	public void setRegisterType(int type) {
		this.registerType = type;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public String getSinaId() {
		return sinaId;
	}

	public void setSinaToken(String sinaToken) {
		this.sinaToken = sinaToken;
	}

	public String getSinaToken() {
		return sinaToken;
	}

	public void setQqId(String qqId) {
		this.qqId = qqId;
	}

	public String getQqId() {
		return qqId;
	}

	public void setQqToken(String qqToken) {
		this.qqToken = qqToken;
	}

	public String getQqToken() {
		return qqToken;
	}

	public void setZipLongitude(String zipLongitude) {
		this.zipLongitude = zipLongitude;
	}

	public String getUid() {
		return uid;
	}

	public void setZipLatitude(String zipLatitude) {
		this.zipLatitude = zipLatitude;
	}

	public String getRrId() {
		return rrId;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getRrToken() {
		return rrToken;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getWxOpenid() {
		return wxOpenid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getWxUnionid() {
		return wxUnionid;
	}

	public void setRrId(String rrId) {
		this.rrId = rrId;
	}

	public String getLocalNote() {
		return localNote;
	}

	public void setRrToken(String rrToken) {
		this.rrToken = rrToken;
	}

	public String getFbToken() {
		return fbToken;
	}

	public void setWxOpenid(String wxOpenid) {
		this.wxOpenid = wxOpenid;
	}

	public String getFbId() {
		return fbId;
	}

	public void setWxUnionid(String wxUnionid) {
		this.wxUnionid = wxUnionid;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setLocalNote(String localNote) {
		this.localNote = localNote;
	}

	public int getRegisterType() {
		return registerType;
	}

	public void setDeviceNo1(String deviceNo1) {
		this.deviceNo1 = deviceNo1;
	}

	public String getEmail() {
		return email;
	}

	public void setDeviceNo2(String deviceNo2) {
		this.deviceNo2 = deviceNo2;
	}

	public String getWxAccessToken() {
		return wxAccessToken;
	}

	public void setFbToken(String fbToken) {
		this.fbToken = fbToken;
	}

	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	public void setDeviceNo3(String deviceNo3) {
		this.deviceNo3 = deviceNo3;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setWxAccessToken(String wxAccessToken) {
		this.wxAccessToken = wxAccessToken;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	/**
	 * Reads the sign-up answer into this model. The screens that follow read the user token
	 * through getEmail and the avatar through getFbId.
	 */
	@Override
	public void parseJson(Json json) {
		// A null answer leaves every field, including the code, unchanged.
		if (json == null) {
			return;
		}
		setCode(json.getString("code"));
		// Without a "data" object only the code is updated; uid, username and the other fields
		// keep their earlier values.
		Json data = json.getJson("data");
		if (data != null) {
			// Each line replaces its field with whatever getString returns for that key, so server
			// values overwrite what the caller set before sending.
			uid = data.getString("uid");
			username = data.getString("username");
			password = data.getString("password");
			gender = data.getString("gender");
			email = data.getString("userToken");
			fbId = data.getString("avatar");
		}
	}

	@Override
	public Json toJson() {

		// Keys do not always match field names: WeChat ids go out as lowercase "wxopenid" and
		// "wxunionid", and the position as "zip_longitude" and "zip_latitude", so renaming a field
		// does not change the wire format.
		Json json = new Json();
		json.putObject("uid", uid);
		json.putInt("showAge", showAge);
		json.putObject("username", username);
		json.putObject("password", password);
		json.putObject("mobilePhone", mobilePhone);
		json.putObject("gender", gender);
		// birthday is a long in seconds, whether set directly or derived by setRegisterDate.
		json.putLong("birthday", birthday);
		json.putObject("sinaId", sinaId);
		json.putObject("sinaToken", sinaToken);
		json.putObject("sinaExpires", sinaExpires);
		json.putObject("qqId", qqId);
		json.putObject("qqToken", qqToken);
		json.putObject("rrId", rrId);
		json.putObject("rrToken", rrToken);
		json.putObject("wxopenid", wxOpenid);
		json.putObject("wxunionid", wxUnionid);
		json.putObject("wxAccessToken", wxAccessToken);
		json.putObject("fbId", fbId);
		json.putObject("fbToken", fbToken);
		json.putObject("pushToken", pushToken);
		json.putObject("zip_longitude", zipLongitude);
		json.putObject("zip_latitude", zipLatitude);
		json.putObject("inviteCode", inviteCode);
		json.putObject("deviceNo1", deviceNo1);
		json.putObject("deviceNo2", deviceNo2);
		json.putObject("deviceNo3", deviceNo3);
		json.putObject("deviceNo4", deviceNo4);
		// The location is written as its underlying JSON object, or null when none was set, rather
		// than as the Json wrapper.
		json.putObject("location", location == null ? null : location.getJsonObject());
		json.putObject("extend", extend);
		return json;
	}
}
