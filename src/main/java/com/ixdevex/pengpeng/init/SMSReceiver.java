/*
 * Logs the result of SMS send and delivery broadcasts, told apart by their action strings; only
 * Activity.RESULT_OK writes a success line, and any other result code leaves nothing beyond the
 * entry messages.
 */
package com.ixdevex.pengpeng.init;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdevex.pplib.utils.LogInfo;

public class SMSReceiver extends BroadcastReceiver {
	private static String sendAction = "lab.example.sms.send";
	private static String deliveryAction = "lab.example.sms.delivery";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogInfo.log("sms begin onreceive");
		// The action must be non-null, since equals is called on it.
		String action = intent.getAction();
		int resultCode = getResultCode();
		if(action.equals(sendAction)) {
			LogInfo.log("sms begin successed");
			switch(resultCode) {
				case Activity.RESULT_OK:
					LogInfo.log("sms successed");
					break;
			}
		}else if(action.equals(deliveryAction)) {
			switch(resultCode) {
				case Activity.RESULT_OK:
					LogInfo.log("sms delivery successed");
					break;
			}
		}
	}

}
