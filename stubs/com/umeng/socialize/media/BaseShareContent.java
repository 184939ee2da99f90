// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: the share content of one platform; nothing is sent, so it is not kept.
package com.umeng.socialize.media;

public class BaseShareContent {
    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setAppWebSite(String url) {
    }

    public void setShareContent(String text) {
    }

    public void setShareImage(UMImage image) {
    }
}
