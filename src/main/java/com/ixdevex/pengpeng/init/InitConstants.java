package com.ixdevex.pengpeng.init;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Define the system and constant of initialization
 */
public class InitConstants {

	/**
	 * Process-wide mutable defaults. shareTitle starts null while shareContent starts empty.
	 */
	public static int shareType = 0;
	//the media by umeng
	public static SHARE_MEDIA shareMedia = SHARE_MEDIA.GENERIC;
	public static String shareContent = "";
	public static String shareTitle = null;
	public static int screenWidth = 540;
	public static boolean sharingEnabled = true;
	public static boolean pushEnabled = true;
	public static boolean logEnabled = true;
	/** set once InitActivity has run in this process */
	public static boolean launched = false;
	public static boolean initialized = false;
	/** path of the photo last taken or picked for an avatar (AddFriendsByFaceActivity) */
	public static String photoPath;
}
