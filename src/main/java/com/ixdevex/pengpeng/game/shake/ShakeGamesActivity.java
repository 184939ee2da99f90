/*
 * Shake-games screen. InitManager builds the content view, and when the base activity reports its
 * container, ShakeGamesManager becomes the current and main manager. A static instance refers to
 * the most recently created activity.
 */
package com.ixdevex.pengpeng.game.shake;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class ShakeGamesActivity extends BaseActivity {

	ShakeGamesManager manager;
	public InitManager initManager;
	public static ShakeGamesActivity instance;

	public ShakeGamesActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static instance points at the most recently created activity and is cleared
		// in onDestroy.
		instance = this;
		manager = new ShakeGamesManager(instance);
		initManager = new InitManager(instance);
		setContentView(initManager.createView());
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points here, so a newer instance already stored is
		// kept.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onContainerShow(ViewGroup dcEngineContainer) {
		this.dcEngineContainer = dcEngineContainer;
		currentManager = manager;
		this.setMainManager(manager);
	}
}
