/*
 * Holds string keys for statistics: event names, share platform names, three list keys and three
 * title labels. The fields are public static but not final, so any code can reassign them at
 * runtime.
 */
package com.ixdevex.pplib.statistics;

public class StatisticsConstant {

	/**
	 * Every event key starts with e_, and each value is its field name in snake case, for example
	 * shareInvitationCode gives e_share_invitation_code.
	 */
	public static String shareInvitationCode = "e_share_invitation_code";

	public static String loginPageWeixinRegister = "e_login_page_weixin_register";

	public static String unionRegInfoPageWeixin = "e_union_reg_info_page_weixin";

	public static String h5GamePlayed = "e_h5_game_played";

	public static String h5GameOnclickShareButton = "e_h5_game_onclick_share_button";

	public static String h5GameSendChat = "e_h5_game_send_chat";

	public static String h5GameSendGroupchat = "e_h5_game_send_groupchat";

	// qq 、pp 、mobilephone、 微信号 weixin 、空间 qzone、renren fb 微信朋友 wechat_friends
	// 朋友圈 wechat_circle, 微博 sina, 短信分享 sms 。

	public static String platformQq = "qq";
	public static String platformPp = "pp";
	public static String platformMobilephone = "mobilephone";
	public static String platformWeixin = "weixin";
	public static String platformQzone = "qzone";
	public static String platformRenren = "renren";
	public static String platformFb = "fb";
	public static String platformWechatFriends = "wechat_friends";
	public static String platformWechatCircle = "wechat_circle";
	public static String platformSina = "sina";
	public static String platformSms = "sms";

	/**
	 * These keys carry no e_ prefix, unlike the event names.
	 */
	public static String nearbyKey = "nearby";
	public static String onlineKey = "online";
	public static String recentKey = "recent";

	public static String loginPageFbRegister = "e_login_page_fb_register";
	public static String unionRegInfoPageFb = "e_union_reg_info_page_fb";

	/**
	 * Three numbered variants of one event; the number ends both the field name and the value.
	 */
	public static String startImageOnclick1 = "e_start_image_onclick_1";
	public static String startImageOnclick2 = "e_start_image_onclick_2";
	public static String startImageOnclick3 = "e_start_image_onclick_3";

	/**
	 * Chinese display titles numbered 1 to 3, the same numbering as the start-image events above.
	 */
	public static String titleLabel1 = "性格测试";
	public static String titleLabel2 = "趣味抢答";
	public static String titleLabel3 = "真心话大冒险";

}
