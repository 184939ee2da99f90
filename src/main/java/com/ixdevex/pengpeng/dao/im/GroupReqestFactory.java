package com.ixdevex.pengpeng.dao.im;

import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.pplib.im.BasePack;

/**
 * Creates IM packets for group chats. The packet is built here but not sent.
 */
public interface GroupReqestFactory {

	/**
	 * Builds an unsent group packet. mType is stored in its string form.
	 */
	public ImMsgPack buildGroupRequest(String uuid, String to, int mType, String body);

	/**
	 * Gives the packet the pack's id, so that the reply is matched to the request.
	 */
	public void prepareRequest(BasePack pack);

	/**
	 * Builds a type 24 pack asking for the group's name and members.
	 */
	public BasePack buildGroupInfoRequest(String groupId);

}
