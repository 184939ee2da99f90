package com.ixdevex.ppim.im.config;

import android.content.Context;

import com.ixdevex.pplib.PpApplication;

/**
 * Settings of the IM client. init (from ImMsg.init, with the user id) makes it ready, and
 * ImBroadCast holds packs back until then.
 */
public class ImConfigs {

    private static String uid;
    public static Context appContext = null;
    public static volatile boolean ready = false;
    /** Set once the user id, password and login state are known (InitPreload). */
    public static boolean canLogin = false;
    /** Message version sync (ImMsgVersionImpl). */
    public static boolean versionEnabled = true;
    /** Send the pack's Json as the message body instead of its plain body. */
    public static boolean sendJsonBody = true;
    /** Send an mType 663 pack to the user's own account after login. */
    public static boolean notifyOnLogin = false;
    /** Smack's debugger. */
    public static boolean debug = false;

    public static void init(String userId) {
        uid = userId;
        appContext = PpApplication.getAppContext();
        ready = true;
    }

    public static String getUid() {
        return uid;
    }

    /**
     * Used in packet ids and as the "_pp" + name suffix of user ids.
     */
    public static String getAppName() {
        return "pengpeng";
    }
}
