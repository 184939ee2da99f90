/*
 * Hosts the change-password screen and turns result codes from its handler into toasts shown by
 * the view controller, passing the code itself so the controller chooses the text.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.settings.dc.SetChangePassDC;
import com.ixdevex.pengpeng.settings.engine.SetChangePassEngine;

public class SetChangePassManager extends BaseManager {
	public SetChangePassEngine changePassEngine = new SetChangePassEngine(this, null);
	SetChangePassDC changePassDc = new SetChangePassDC(context, R.layout.dc_set_change_pass, this);
	
	public SetChangePassManager(BaseActivity baseActivity) {
		super(baseActivity);
		setMainDC(changePassDc);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 100 is the one case that also records in UserConfigs that the account has a
		// password; codes 101 to 104 just show their toast, and any other code is ignored.
		case 100:
			UserConfigs.setHasPassword(true);
			changePassDc.showResultToast(msg.what);
			break;
		case 101:
			changePassDc.showResultToast(msg.what);
			break;
		case 102:
			changePassDc.showResultToast(msg.what);
			break;
		case 103:
			changePassDc.showResultToast(msg.what);
			break;
		case 104:
			changePassDc.showResultToast(msg.what);
			break;
		}
	}
}
