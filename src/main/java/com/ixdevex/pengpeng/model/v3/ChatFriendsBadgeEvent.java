package com.ixdevex.pengpeng.model.v3;

/**
 * 聊天消息红点显示
 */
public class ChatFriendsBadgeEvent {

}
