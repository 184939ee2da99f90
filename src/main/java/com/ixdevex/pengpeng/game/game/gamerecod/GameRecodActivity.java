/*
 * Shows a game record screen built by GameRecodManager. The manager's main view becomes the
 * content, and the manager then gets the launch type and the raw string data from the intent.
 */
package com.ixdevex.pengpeng.game.game.gamerecod;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

public class GameRecodActivity extends SwipeBackActivity {
	GameRecodManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new GameRecodManager(this);
		setContentView(manager.getMainDC());
		// Without a record_from_where extra, the from type defaults to 102.
		manager.setFromType(getIntent().getIntExtra("record_from_where", 102));
		manager.setObject(getIntent().getStringExtra("record_data"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;

		// Back is consumed to run the base class's finish animation, so the key never reaches
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.finishAnimation();
			return true;
		}

		if (!isHandled) {
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}

	@Override
	public void onContainerShow(ViewGroup dcEngineContainer) {

	}
}
