// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: a sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMTencentSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }

    @Override
    public SHARE_MEDIA getMedia() {
        return SHARE_MEDIA.QZONE;
    }
}
