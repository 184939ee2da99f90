/*
 * Carries one snapshot of device and client details in private fields: ids, channel, client and
 * system versions, device model, network mode, language, hardware identifiers and a location
 * object. Each field has a getter and a setter, and the class has no other logic. Nothing is
 * validated or defaulted, so a field stays null until its setter runs, and its getter returns
 * exactly what was last set.
 */
package com.ixdevex.pengpeng.model;

import com.alibaba.fastjson.JSONObject;

public class SystemInfoModel {
	private String deviceId;
	private String channel;
	private String uid;
	private String clientVersion;
	private String systemVersion;
	private String model;
	/**
	 * Kept as a fastjson JSONObject instead of typed fields, so its keys are whatever the caller
	 * put in. The getter returns this same object, so edits made through it show up in this model.
	 */
	private JSONObject location;
	private String imei;
	private String mac;
	private String networkMode;
	private String language;

	public String getChannel() {
		return channel;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getImei() {
		return imei;
	}

	public String getLanguage() {
		return language;
	}

	public JSONObject getLocation() {
		return location;
	}

	public String getMac() {
		return mac;
	}

	public String getModel() {
		return model;
	}

	public String getNetworkMode() {
		return networkMode;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getUid() {
		return uid;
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

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLocation(JSONObject location) {
		this.location = location;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetworkMode(String networkMode) {
		this.networkMode = networkMode;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
