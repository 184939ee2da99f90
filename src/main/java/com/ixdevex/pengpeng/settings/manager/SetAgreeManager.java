/*
 * Backs the agreement screen and installs its view controller as the main view. The header back
 * button and the back key both close the screen through finishAnimation, and handler messages are
 * ignored.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.dc.SetAgreemewntDC;
import com.ixdevex.pengpeng.settings.engine.SetAgreementEngine;

public class SetAgreeManager extends BaseManager {
	
	SetAgreementEngine agreementEngine = new SetAgreementEngine(this, null);
	SetAgreemewntDC agreementDc = new SetAgreemewntDC(context, R.layout.dc_set_agreement, this);

	public SetAgreeManager(BaseActivity baseActivity) {
		super(baseActivity);
		setMainDC(agreementDc);
	}

	@Override
	public void handleMessage(Message msg) {
		
	}
	
	@Override
	public void onClicked(int vid) {	
		switch (vid) {
		case R.id.common_head_title_back:
			backOnKeyDown();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true after starting the finishing animation, and the header back button in onClicked
	 * reuses this method.
	 */
	@Override
	public boolean backOnKeyDown() {
		context.finishAnimation();
		return true;
	}
}
