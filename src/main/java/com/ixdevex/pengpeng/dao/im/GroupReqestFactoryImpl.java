/*
 * Builds the outgoing packets for group chat. buildGroupRequest fills an ImMsgPack of type 19 from
 * the caller's values. buildGroupInfoRequest wraps a PPIQ carrying a JSON "gid" field in a
 * BasePack that takes the IQ's packet id.
 */
package com.ixdevex.pengpeng.dao.im;

import android.content.Context;

import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.pplib.im.PPIQ;
import com.ixdevex.pplib.utils.Json;

public class GroupReqestFactoryImpl implements GroupReqestFactory {

	private static GroupReqestFactoryImpl instance = null;
    private Context context;

    private GroupReqestFactoryImpl() {

    }

    /**
     * Returns null for a null context. Otherwise the first context is kept unless it is null or
     * reports isRestricted, in which case the newly passed one replaces it.
     */
    public static GroupReqestFactoryImpl getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            instance = new GroupReqestFactoryImpl();

        }

        if (instance.context == null || instance.context.isRestricted()) {
            instance.context = context;

        }

        return instance;
    }
    
	@Override
	public ImMsgPack buildGroupRequest(String uuid, String to, int mType, String body) {
		ImMsgPack imMsgModel = new ImMsgPack();

		// The sender slot gets a newly created packet id, not the uuid, so each call yields a
		// different sender value. The uuid travels in extra instead.
		imMsgModel.setSender(ImMsgUtils.createPacketId());

		imMsgModel.setExtra(uuid);


		imMsgModel.setTo(to);
		// mType is stored as text, so 5 becomes "5".
		imMsgModel.setMType(String.valueOf(mType));
		imMsgModel.setBody(body);
		imMsgModel.setType(19);

		return imMsgModel;
	}

	@Override
	public void prepareRequest(BasePack pack) {
		// pack.getPacket() must be non-null. For a pack fresh from buildGroupInfoRequest both ids
		// are already equal.
		pack.getPacket().setPacketID(pack.getPacketId());
	}

	@Override
	public BasePack buildGroupInfoRequest(String groupId) {
		PPIQ iq = new PPIQ();
		Json json = new Json();
		json.put("gid", groupId);
		iq.setJson(json);
		BasePack pack = new BasePack();
		pack.setPacketId(iq.getPacketID());
		// 24 is the request type whose reply buildPpiqReply reads.
		pack.setType(24);
		pack.setPacket(iq);
		return pack;
	}

}
