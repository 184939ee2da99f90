// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: the base of the QQ and QZone sign-in handlers.
package com.umeng.socialize.sso;

import android.app.Activity;

public abstract class UMTencentSsoHandler extends UMSsoHandler {
    public UMTencentSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void setActivity(Activity activity) {
    }

    // Reached by the app through reflection: the QQ client is never ready here.
    private boolean validTencent() {
        return false;
    }

    private void initTencent() {
    }
}
