/*
 * Runs the engine's polling loop on the calling thread: it requests a reconnect, waits 3 s so the
 * reconnect thread can connect, then calls pollOnce repeatedly until the started flag is cleared.
 */
package com.ixdevex.ppim.im.core;

import com.ixdevex.pplib.utils.LogInfo;

public class ImEngineRunnable implements Runnable {
    ImEngine engine;

    public ImEngineRunnable(ImEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        LogInfo.debug("SMACK", "ImEngine.run.connecting.1");
        try {
            engine.requestReconnect();
            Thread.sleep(500 * 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogInfo.debug("SMACK", "ImEngine.run.connecting.2");
        while (engine != null && engine.started) {
            engine.pollOnce();
        }
    }
}
