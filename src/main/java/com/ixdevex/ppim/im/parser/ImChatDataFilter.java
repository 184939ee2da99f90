/*
 * Declares accept checks for chat type, sender and content.
 */
package com.ixdevex.ppim.im.parser;

/**
 * 过滤器
 */
public interface ImChatDataFilter {

	boolean acceptChatType(String type);

	boolean acceptSender(String sendFromUser);

	boolean acceptContent(String content);
	
}
