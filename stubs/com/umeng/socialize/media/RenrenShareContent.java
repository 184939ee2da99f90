// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: share content for one platform.
package com.umeng.socialize.media;

public class RenrenShareContent extends BaseShareContent {
}
