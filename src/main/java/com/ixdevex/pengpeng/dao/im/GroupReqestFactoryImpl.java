package com.ixdevex.pengpeng.dao.im;

import android.content.Context;

import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;

public class GroupReqestFactoryImpl implements GroupReqestFactory {

	private static GroupReqestFactoryImpl instance = null;
    private Context context;

    private GroupReqestFactoryImpl() {

    }

    /**
     * Returns null for a null context. Otherwise returns one shared instance, whose context is
     * replaced only when it is unset or restricted.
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

		// Every call gets a fresh packet id as sender, and uuid goes in extra.
		imMsgModel.setSender(ImMsgUtils.createPacketId());

		imMsgModel.setExtra(uuid);


		imMsgModel.setTo(to);
		imMsgModel.setMType(String.valueOf(mType));
		imMsgModel.setBody(body);
		// Type 19 is the group packet type, the same value the type 19 branches in ImChatDaoImpl
		// handle.
		imMsgModel.setType(19);

		return imMsgModel;
	}

}
