/*
 * Receives Xiaomi push callbacks: a successful register command gives the registration id, which
 * is passed on as the push token, and each message is forwarded with its content and notified flag
 * to PushUtils.handlePushMessage.
 */
package com.ixdevex.pengpeng.push;

import android.content.Context;

import com.ixdevex.pplib.utils.LogInfo;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMessageReceiver extends PushMessageReceiver {
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		LogInfo.log("Xiaomi.onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// The first command argument carries the registration id; with no arguments the value is
		// null.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		// Only a register command with result code 0 passes a token on; other commands and
		// failures are only logged.
		if ("register".equals(command) && message.getResultCode() == 0) {
			PushUtils.onTokenReceived(context, PushUtils.PUSH_TYPE.XIAOMI, cmdArg1);
		}
	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		LogInfo.log("Xiaomi.onReceiveMessage is called. " + message.toString() + ",content=" + message.getContent());
		PushUtils.handlePushMessage(context, PushUtils.PUSH_TYPE.XIAOMI, message.getContent(),
				message.isNotified());
	}
}
