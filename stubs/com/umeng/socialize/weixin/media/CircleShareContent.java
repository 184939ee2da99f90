// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: share content for one platform.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
