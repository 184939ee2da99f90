/*
 * Hosts a PlayGameFragment in root_container and passes activity results to it. On create the
 * activity registers with EventUtils, records an e_web_time event with an empty map and
 * initialises DebugManager. onDestroy unregisters it from EventUtils. Activity results go first to
 * any share SSO handler matching the request code and then to the fragment.
 */
package com.ixdevex.pengpeng.game.game.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.dao.utils.DebugManager;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.utils.EventUtils;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

public class PlayGameActivity extends SwipeBackActivity {

	PlayGameFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventUtils.register(PlayGameActivity.this);
		this.setContentView(R.layout.activity_play_game);
		HashMap hashMap = new HashMap();
		onEventValue("e_web_time", hashMap);
		/**
		 * 添加调试信息显示manager
		 */
		DebugManager.init();
		// The fragment is only added on a fresh start. After recreation the fragment manager
		// restores it, so it is looked up by container id rather than added a second time.
		if (savedInstanceState == null) {
			fragment = new PlayGameFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.root_container, fragment).commit();
		} else {
			fragment = (PlayGameFragment) getSupportFragmentManager().findFragmentById(R.id.root_container);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventUtils.unregister(PlayGameActivity.this);
	}

	@Override
	public void onContainerShow(ViewGroup dcEngineContainer) {

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception from the share handler or the fragment is printed and swallowed, so the
		// super call below still runs.
		try{
			UMSsoHandler actionSsoHandler = ShareController.getInstance(PlayGameActivity.this).getSsoHandler(requestCode);
			if (actionSsoHandler != null) {
				actionSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			fragment.onActivityResult(requestCode, resultCode, data);
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onEvent(String msg) {
		showToast(msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissLoading();
	}

}
