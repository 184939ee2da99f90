// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: a platform's sign-in handler. Sign-in never leaves the app here, so no
// activity result is ever due to it.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    public abstract SHARE_MEDIA getMedia();

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
