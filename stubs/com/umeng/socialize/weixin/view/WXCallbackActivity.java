// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: the screen WeChat calls back into; WeChat is not installed here, so
// nothing ever calls back and the screen has nothing to handle.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
