/*
 * Adds string keys to the base statistics constants: two event names, for sending a chat and a
 * group chat, and channel names that label where a share or invite went.
 */
package com.ixdevex.pengpeng.statistics;

import com.ixdevex.pplib.statistics.PpStatisticsConstant;

public class StatisticsConstant extends PpStatisticsConstant {
    public static String sendChatEvent = "e_h5_game_send_chat";
    public static String sendGroupChatEvent = "e_h5_game_send_groupchat";

    /**
     * These fields are static but not final, so any code can change a value at run time.
     */
    public static String qqChannel = "qq";
    public static String ppChannel = "pp";
    public static String mobilePhoneChannel = "mobilephone";
    public static String weixinChannel = "weixin";
    public static String qzoneChannel = "qzone";
    public static String renrenChannel = "renren";
    public static String facebookChannel = "fb";
    public static String wechatFriendsChannel = "wechat_friends";
    public static String wechatCircleChannel = "wechat_circle";
    public static String sinaChannel = "sina";
    public static String smsChannel = "sms";
    public static String recentChannel = "recent";
}
