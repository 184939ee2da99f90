/*
 * Drives the main settings screen, fed by a SettingsRsModel and a SetEngine. Message 100 fills the
 * two lists from the engine's account and support items. Message 10001 starts an update check
 * through an owned SoftwareUpdateManager, whose engine was built with that manager, not this one.
 * The logout button asks for confirmation before logging out.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.SetAdapter;
import com.ixdevex.pengpeng.settings.dc.SetDC;
import com.ixdevex.pengpeng.settings.engine.SetEngine;
import com.ixdevex.pengpeng.settings.model.SettingsRsModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class SetManager extends BaseManager {
    SetEngine settingsEngine;
	SetDC settingsDc;
	SettingsRsModel settingsModel;
	SoftwareUpdateManager softwareUpdateManager;

	public SetManager(BaseActivity baseActivity) {
		super(baseActivity);
		settingsDc = new SetDC(baseActivity, R.layout.dc_set, this);
		setMainDC(settingsDc);
		settingsModel = new SettingsRsModel(this);
		softwareUpdateManager = new SoftwareUpdateManager(baseActivity);
        settingsEngine = new SetEngine(this, settingsModel);
	}

	/**
	 * Builds new adapters on each call, so a repeated message 100 replaces both lists rather than
	 * adding to them.
	 */
	private void initAdapters() {
		settingsDc.setAdapter1(new SetAdapter(context, settingsEngine.getAccountItems()));
		settingsDc.setAdapter2(new SetAdapter(context, settingsEngine.getSupportItems()));
	}
	
    public void openUserCenter() {
        UserCenter.getInstance().logout(2);
    }
	
	/**
	 * The statistics event is recorded and logout runs only when the user confirms; the null
	 * second listener means dismissing does nothing more.
	 */
	public void showLogoutDialog() {
		showAlert(context.getString(R.string.exit_alert), new CommonDialog.CommonOnClickListener() {
			@Override
			public void onClick(CommonDialog commonDialog) {
			    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_settings_page_logout"));
				settingsEngine.logout();
			}
		}, null);
	}
	

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			initAdapters();
			break;
		case 10001:
			// The check's results are handled in SoftwareUpdateManager's handler, which calls its
			// own dismissLoading.
			showLoading(this.context.getString(R.string.setting_checking_for_update));
		    softwareUpdateManager.softwareUpdateEngine.checkUpdate();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClicked(int vid) {
		switch (vid) {
		case R.id.common_head_title_back:
			context.finishAnimation();
			break;
		case R.id.btn_set_logout:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean backOnKeyDown() {
		context.finishAnimation();
		return true;
	}
	
	public void refreshSettings() {
		settingsEngine.requestProfile();
	}
}
