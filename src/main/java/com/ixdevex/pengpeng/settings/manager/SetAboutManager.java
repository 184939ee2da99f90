/*
 * Backs the about screen: it builds an about engine and view controller, installs the controller
 * as the main view, and ignores every message sent to its handler.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.dc.SetAboutDC;
import com.ixdevex.pengpeng.settings.engine.SetAboutEngine;

public class SetAboutManager extends BaseManager {
	
	SetAboutEngine aboutEngine = new SetAboutEngine(this, null);
	SetAboutDC aboutDc = new SetAboutDC(context, R.layout.dc_set_about, this);

	public SetAboutManager(BaseActivity baseActivity) {
		super(baseActivity);
		setMainDC(aboutDc);
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
