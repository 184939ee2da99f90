/*
 * Wraps a ProfileVipDC that is built against this manager, exposes it through getDC and asks it to
 * refresh VIP status in refreshView. The switch in handleMessage has no cases, so every message is
 * ignored.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileVipDC;

public class ProfileVipManager extends BaseManager{
	ProfileVipDC vipDC;
	public ProfileVipManager(Fragment context, LayoutInflater inflater, ViewGroup root) {
		super(context, inflater, root);
		vipDC = new ProfileVipDC(this, inflater, root);
	}

	public BaseDC getDC() {
		return vipDC;
	}

	public void refreshView() {
		vipDC.refreshVipStatus();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what){

		}
	}
}
