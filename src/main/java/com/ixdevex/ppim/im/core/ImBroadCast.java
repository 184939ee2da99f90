package com.ixdevex.ppim.im.core;

import android.os.Handler;
import android.os.Looper;

import com.ixdevex.event.EventUtils;
import com.ixdevex.ppim.im.ImMsgPack;

/**
 * Delivers packs through EventUtils on the main thread, so subscribers get them there whatever
 * thread sent them.
 */
public class ImBroadCast {
    private static ImBroadCast instance;
    Handler handler = new ImBroadCast$1(this, Looper.getMainLooper());

    protected void dispatch(ImMsgPack pack) {
        EventUtils.post(pack);
    }

    public static void sendDelayed(ImMsgPack pack, long delay) {
        if (instance == null) {
            instance = new ImBroadCast();
        }
        // The what value 1 is the only one the handler acts on.
        instance.handler.sendMessageDelayed(instance.handler.obtainMessage(1, pack), delay);
    }
}
