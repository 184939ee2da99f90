/*
 * Declares chat-list storage operations over untyped objects; ImChatDaoNullImpl implements them as
 * no-ops.
 */
package com.ixdevex.ppim.im.dao;

/**
 * IM聊天列表，和sqlite相关的操作，可以不用实现
 */
public interface ImChatDao {

	Object queryChat(int type, String sendId, String mid);
	Object queryChatFiltered(int type, String sendId, String mid, boolean excludeReadState);
	void saveChat(Object obj);
	void deleteChat(Object obj);
	
}
