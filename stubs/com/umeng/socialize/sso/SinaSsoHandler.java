// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: a sign-in handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {
    @Override
    public SHARE_MEDIA getMedia() {
        return SHARE_MEDIA.SINA;
    }
}
