package com.ixdevex.pengpeng.dao.utils;

import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pplib.config.PpDebug;

/**
 * Turns on the debug output of the library when the app is a debug build (Debug.enabled): the
 * log lines and the network and image-loader traces. A release build is left as it is.
 */
public class DebugManager {

    private static boolean initialized = false;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        if (Debug.enabled) {
            PpDebug.logEnabled = true;
            PpDebug.imageLoaderDebug = true;
        }
    }
}
