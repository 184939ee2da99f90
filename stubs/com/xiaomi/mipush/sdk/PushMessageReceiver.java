// Stand-in for the Xiaomi push SDK, which can't be had: the base of the app's receiver. It takes a
// broadcast with the action MiPushClient.ACTION and hands it on: with the extra "command" (and
// "command_arguments", "result_code") to onCommandResult, else the extra "content" (and "notified")
// to onReceiveMessage.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            onCommandResult(context, new MiPushCommandMessage(command,
                    intent.getStringArrayListExtra("command_arguments"), intent.getLongExtra("result_code", -1)));
        } else {
            onReceiveMessage(context, new MiPushMessage(intent.getStringExtra("content"),
                    intent.getBooleanExtra("notified", false)));
        }
    }

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);

    public abstract void onReceiveMessage(Context context, MiPushMessage message);
}
