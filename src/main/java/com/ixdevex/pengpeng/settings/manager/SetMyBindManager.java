/*
 * Backs the bound-accounts screen: it installs its view controller as the main view, passes the
 * phone number to it through setMyPhone, and ignores handler messages.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.dc.SetMyBindDC;

public class SetMyBindManager extends BaseManager {
	
	SetMyBindDC myBindDc;
	
	public SetMyBindManager(BaseActivity baseActivity) {
		super(baseActivity);
		myBindDc = new SetMyBindDC(baseActivity, R.layout.dc_set_mybind, this);
		setMainDC(myBindDc);
	}

	public void setMyPhone(String phone) {
		myBindDc.setMyPhone(phone);
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
