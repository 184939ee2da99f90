// Stand-in for the Xiaomi push SDK, which can't be had. There is no push server: registerPush gives this
// install a registration id (kept in the "mipush" preferences) and hands the "register" result to the
// app's PushMessageReceiver as a broadcast with the action ACTION, limited to the app's package.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = prefs.getString("regid", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regid", regId).apply();
        }
        ArrayList<String> arguments = new ArrayList<String>();
        arguments.add(regId);
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("command", "register");
        intent.putStringArrayListExtra("command_arguments", arguments);
        intent.putExtra("result_code", 0L);
        context.sendBroadcast(intent);
    }
}
