/*
 * Implements ImChatDao as a null object: both queries return null and save and delete do nothing.
 */
package com.ixdevex.ppim.im.dao;

/** 
 * 提供null对象
 */
public class ImChatDaoNullImpl implements ImChatDao {

	@Override
	public Object queryChat(int type, String sendId, String mid) {
		return null;
	}

	@Override
	public Object queryChatFiltered(int type, String sendId, String mid, boolean excludeReadState) {
		return null;
	}

	@Override
	public void saveChat(Object obj) {
	}

	@Override
	public void deleteChat(Object obj) {
	}

}
