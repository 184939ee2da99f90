/*
 * Drives the blocked-users screen, and the view controller and engine hand work to each other
 * through this handler. An unblock request goes to the engine, a confirmed removal updates the
 * controller's list, and code 0 shows the empty state and clears the loading indicator.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.dc.SetBlackListDC;
import com.ixdevex.pengpeng.settings.engine.SetBlackListEngine;

public class SetBlackListManager extends BaseManager {
	public SetBlackListDC blackListDc = new SetBlackListDC(context, R.layout.dc_set_blacklist, this);
	SetBlackListEngine blackListEngine = new SetBlackListEngine(this, null);

	public SetBlackListManager(BaseActivity baseActivity) {
		super(baseActivity);
		setMainDC(blackListDc);
	}
	
	public void reloadBlackList() {
		blackListEngine.reload();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Both of these cases expect msg.obj to be a String naming the user; any other type throws
		// ClassCastException.
		case 2105:
			blackListEngine.unblock((String) msg.obj);
			break;
		case 2110:
			blackListDc.removeUser((String) msg.obj);
			break;
		case 0:
			blackListDc.showEmptyState();
			dismissLoading();
			break;
		default:
			break;
		}
	}
}
