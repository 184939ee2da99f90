// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: the share service. No share service or sign-in can be reached here: staged content is
// dropped, a share is answered with code 5035 (the app's "no client on this device" case) and sign-in
// with an error and no user data, so the app's own failure paths run.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    static final int NO_CLIENT = 5035;
    static final int FAILED = 40000;

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String text) {
    }

    public void setAppWebSite(String url) {
    }

    public void setAppWebSite(SHARE_MEDIA media, String url) {
    }

    public void setShareImage(UMImage image) {
    }

    public void setShareMedia(BaseShareContent content) {
    }

    public void directShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(media, NO_CLIENT, null);
        }
    }

    public void doOauthVerify(Context context, SHARE_MEDIA media, SocializeListeners.UMAuthListener listener) {
        listener.onStart(media);
        listener.onError(new SocializeException(media + ": not signed in"), media);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA media, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        listener.onComplete(FAILED, null);
    }
}
