// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: the handler registry; handlers added with addToSocialSDK are kept by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig INSTANCE = new SocializeConfig();
    private final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getMedia().getReqCode(), handler);
    }

    public synchronized UMSsoHandler getSsoHandler(int reqCode) {
        return handlers.get(reqCode);
    }

    public synchronized void removeSsoHandler(SHARE_MEDIA media) {
        handlers.remove(media.getReqCode());
    }

    public void removePlatform(SHARE_MEDIA media) {
        removeSsoHandler(media);
    }

    public void openToast() {
    }

    /** No listener is ever registered here: listeners are only given per call. */
    public void unregisterLisreners(SocializeListeners.SnsPostListener listener) {
    }

    public void cleanListeners() {
    }
}
