/*
 * Queues packs on a main-looper handler and posts them to the event bus after the requested delay.
 * A single instance is created on the first sendDelayed call. While ImConfigs.ready is false, the
 * handler re-queues each pack every 500 ms until it can be dispatched.
 */
package com.ixdevex.ppim.im.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdevex.event.EventUtils;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.config.ImConfigs;

public class ImBroadCast {
    private static ImBroadCast instance;
    Handler handler = new DispatchHandler(this, Looper.getMainLooper());

    protected void dispatch(ImMsgPack pack) {
        EventUtils.post(pack);
    }

    public static void sendDelayed(ImMsgPack pack, long delay) {
        if (instance == null) {
            instance = new ImBroadCast();
        }
        // what = 1 marks a pack message; handleMessage ignores any other code or a null pack.
        instance.handler.sendMessageDelayed(instance.handler.obtainMessage(1, pack), delay);
    }

    static class DispatchHandler extends Handler {
        final ImBroadCast broadCast;

        DispatchHandler(ImBroadCast broadCast, Looper looper) {
            super(looper);
            this.broadCast = broadCast;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null) {
                if (ImConfigs.ready) {
                    this.broadCast.dispatch((ImMsgPack) msg.obj);
                    return;
                }
                // Not ready yet: retry the same message later
                Message message = this.broadCast.handler.obtainMessage();
                message.what = msg.what;
                message.obj = msg.obj;
                // There is no retry limit; a pack keeps coming back every 500 ms for as long as
                // ready stays false.
                this.broadCast.handler.sendMessageDelayed(message, 500);
            }
        }
    }
}
