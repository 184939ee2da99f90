package com.ixdevex.pengpeng.dao.im;

import com.ixdevex.ppim.im.ImMsgPack;

/**
 * Creates IM packets for group chats. The packet is built here but not sent.
 */
public interface GroupReqestFactory {

	/**
	 * Builds an unsent group packet. mType is stored in its string form.
	 */
	public ImMsgPack buildGroupRequest(String uuid, String to, int mType, String body);

}
