/*
 * Sends activity results to the share controller. If a controller exists and has a sign-on handler
 * for the request code, that handler receives the result; otherwise the base activity handles it.
 */
package com.ixdevex.pengpeng.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.socialize.sso.UMSsoHandler;

public class ShareTestActivity extends FragmentActivity {

	ShareController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The null check keeps results flowing to the base class while no controller is set.
		UMSsoHandler handler = controller != null ? controller.getSsoHandler(requestCode) : null;
		if (handler != null) {
			handler.authorizeCallBack(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
