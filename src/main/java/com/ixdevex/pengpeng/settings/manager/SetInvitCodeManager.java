/*
 * Backs the invite-code screen, reusing the change-password view controller class with the
 * invite-code layout, and ignores all handler messages.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.dc.SetChangePassDC;
import com.ixdevex.pengpeng.settings.engine.SetInvitCodeEngine;

public class SetInvitCodeManager extends BaseManager {
	
	/**
	 * Field initializers run after super(baseActivity) returns, so they see context as the
	 * superclass constructor left it.
	 */
	SetInvitCodeEngine inviteCodeEngine = new SetInvitCodeEngine(this, null);
	SetChangePassDC inviteCodeDc = new SetChangePassDC(context, R.layout.dc_set_invitcode, this);
	
	public SetInvitCodeManager(BaseActivity baseActivity) {
		super(baseActivity);
		setMainDC(inviteCodeDc);
	}

	@Override
	public void handleMessage(Message msg) {
	
		
	}

}
