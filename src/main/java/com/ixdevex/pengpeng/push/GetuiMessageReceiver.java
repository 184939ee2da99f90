/*
 * Receives Getui SDK broadcasts and passes them to PushUtils: a client id becomes the push token,
 * and a pass-through payload is handled as a message.
 */
package com.ixdevex.pengpeng.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevex.pplib.utils.LogInfo;
import com.igexin.sdk.PushConsts;

public class GetuiMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle data = intent.getExtras();
		switch (data.getInt("action")) {
			case PushConsts.GET_CLIENTID:
				String cid = data.getString("clientid");
				LogInfo.log("个推绑定成功,cid:" + cid);
				PushUtils.onTokenReceived(context, PushUtils.PUSH_TYPE.GETUI, cid);
				break;
			case PushConsts.GET_MSG_DATA:
				byte[] payload = data.getByteArray("payload");
				if (payload != null) {
					// The bytes are decoded with the platform default charset, and the message
					// always goes on with isNotified false.
					String t = new String(payload);
					LogInfo.log("收到个推透传消息:" + t);
					PushUtils.handlePushMessage(context, PushUtils.PUSH_TYPE.GETUI, t, false);
				}
				break;
			default:
				break;
		}
	}
}
