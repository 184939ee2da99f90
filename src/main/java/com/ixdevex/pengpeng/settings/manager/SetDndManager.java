/*
 * Backs the do-not-disturb screen. The view controller reads the saved period and enabled state
 * through DndSettings and loads or saves through the engine. Results arrive as handler messages
 * that refresh the controller, show a toast, or close the screen after a save.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.DndSettings;
import com.ixdevex.pengpeng.settings.dc.SetDndDC;
import com.ixdevex.pengpeng.settings.engine.SetDndEngine;

public class SetDndManager extends BaseManager {

	public SetDndEngine dndEngine = new SetDndEngine(this, null);
	SetDndDC dndDc = new SetDndDC(context, R.layout.dc_set_dnd, this);

	public SetDndManager(BaseActivity baseActivity) {
		super(baseActivity);
		setMainDC(dndDc);
	}

	public void resetDndSettings() {
		dndEngine.loadDnd();
	}

	public void saveDndPeriod(String start, String end) {
		dndEngine.setDnd(start, end);
	}

	/**
	 * Reads the period straight from the DndSettings singleton rather than through the engine.
	 */
	public String[] getDndPeriod() {
		return DndSettings.getInstance().loadDndSetting();
	}

	public boolean isDndEnabled() {
		return DndSettings.getInstance().refreshDndEnabled();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2147483535:
			dndDc.refreshDndState();
			break;
		case 2147483536:
			dndDc.reportDndEnabled();
			// falls through to the saved toast
		case 2147483534:
			showToast(R.string.setting_dnd_saved);
			context.finish();
			break;
		case 2147483533:
			// An invalid period keeps the screen open so the user can change it.
			showToast(R.string.setting_dnd_invalid);
			break;
		case 111:
			showToast(2131166113);
			break;
		default:
			break;
		}
	}
}
