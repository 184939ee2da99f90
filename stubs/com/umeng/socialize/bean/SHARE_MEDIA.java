// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    GENERIC, SMS, QQ, QZONE, SINA, RENREN, TENCENT, WEIXIN, WEIXIN_CIRCLE, FACEBOOK;

    /** The activity request code that the platform's sign-in handler answers to. */
    public int getReqCode() {
        return 5650 + ordinal();
    }
}
