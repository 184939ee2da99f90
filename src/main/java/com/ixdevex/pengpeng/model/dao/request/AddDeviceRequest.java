/*
 * Collects device, locale, client and push details for an add-device request. Every field is
 * public. Most also have a getter and setter, but type has only a getter and deviceId1 to
 * deviceId4 have neither. Nothing is validated, and every field except type starts as null.
 */
package com.ixdevex.pengpeng.model.dao.request;

/**
 * 用于添加设备的请求参数
 */
public class AddDeviceRequest {

	public String uid;// 用户名Id
	/**
	 * Starts at 1 and has no setter, so only a direct field assignment changes it.
	 */
	public int type = 1;// 设备类型
	public String brand;// 品牌
	public String model;// 型号
	public String language;// 语言
	public String deviceId;// 设备ID
	public String osVersion;// Android版本号
	public String osLanguage;// 系统语言
	public String resolution;// 分辨率
	public String clientVersion;// 应用版本号
	public String channel;// 渠道编号
	public String pushToken;

	/**
	 * deviceId1 to deviceId4 have no getters or setters, so code that goes only through accessors
	 * never reads or writes them.
	 */
	public String deviceId1;// 设备Id 1
	public String deviceId2;// 设备Id 2
	public String deviceId3;// 设备Id 3
	public String deviceId4;// 设备Id 4

	public String getBrand() {
		return brand;
	}

	public String getChannel() {
		return channel;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getLanguage() {
		return language;
	}

	public String getModel() {
		return model;
	}

	public String getOsLanguage() {
		return osLanguage;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPushToken() {
		return pushToken;
	}

	public String getResolution() {
		return resolution;
	}

	public int getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOsLanguage(String osLanguage) {
		this.osLanguage = osLanguage;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
