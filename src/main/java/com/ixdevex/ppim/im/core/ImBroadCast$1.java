package com.ixdevex.ppim.im.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.config.ImConfigs;

class ImBroadCast$1 extends Handler {
    final ImBroadCast broadCast;

    ImBroadCast$1(ImBroadCast broadCast, Looper looper) {
        super(looper);
        this.broadCast = broadCast;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what, or with no pack, are dropped.
        if (msg.what == 1 && msg.obj != null) {
            if (ImConfigs.ready) {
                this.broadCast.dispatch((ImMsgPack) msg.obj);
                return;
            }
            // Not ready yet: retry the same message later
            Message message = this.broadCast.handler.obtainMessage();
            message.what = msg.what;
            message.obj = msg.obj;
            // This retries every 500 ms with no limit until ImConfigs.ready becomes true.
            this.broadCast.handler.sendMessageDelayed(message, 500);
        }
    }
}
