/*
 * Holds a user's VIP level, id, expiry, name and icon in public fields, with no logic.
 */
package com.ixdevex.pengpeng.model;

public class VipInfoModel {

	public int vipLevel;
	public int vipId;
	public int vipExpireTime;//VIP到期时间
	public String vipName;
	public String vipIcon;

}
