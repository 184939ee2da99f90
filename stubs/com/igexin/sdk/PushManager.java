// Stand-in for the Getui push SDK, which can't be had. There is no push server: initialize gives this
// install a client id (kept in the "igexin" preferences) and hands it to the app's receiver the way the
// receiver reads it: a broadcast with the action ACTION, limited to the app's package, whose extras hold
// "action" = PushConsts.GET_CLIENTID and "clientid". A pass-through message is handed on the same way,
// with "action" = PushConsts.GET_MSG_DATA and the bytes under "payload".
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    public static final String ACTION = "com.igexin.sdk.action.MESSAGE";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("action", PushConsts.GET_CLIENTID);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    /** A pass-through message that arrives for this install: its bytes go to the app's receiver. */
    public void deliver(Context context, String message) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("action", PushConsts.GET_MSG_DATA);
        intent.putExtra("payload", message.getBytes());
        context.sendBroadcast(intent);
    }
}
