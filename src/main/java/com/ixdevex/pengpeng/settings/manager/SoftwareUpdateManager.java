/*
 * Turns update-check results into dialogs: its engine's results arrive as no new version (1001),
 * an optional update (1002 or 1003) or a mandatory one (1004). The showPrompt flag silences the
 * first two kinds, while forceUpdate makes the optional dialog exit the process after opening the
 * download link. The constructor sets no main view, so the manager works through alerts and
 * dialogs over the activity.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.dao.UpdateModel;
import com.ixdevex.pengpeng.settings.dc.SoftwareUpdateDC;
import com.ixdevex.pengpeng.settings.engine.SoftwareUpdateEngine;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.UpdateDialog;

public class SoftwareUpdateManager extends BaseManager {

	public SoftwareUpdateEngine softwareUpdateEngine = new SoftwareUpdateEngine(this, null);
	public boolean forceUpdate = false;
	/**
	 * When false, codes 1001 to 1003 show nothing, and 1001 also leaves the loading indicator up;
	 * 1004 ignores this flag.
	 */
	public boolean showPrompt = true;
	SoftwareUpdateDC softwareUpdateDc = new SoftwareUpdateDC(context, this);

	public SoftwareUpdateManager(BaseActivity baseActivity) {
		super(baseActivity);

	}
	
	public void setShowPrompt(boolean flag) {
		showPrompt = flag;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			if (showPrompt) {
				dismissLoading();
				showAlert(context.getString(R.string.no_new_version), null);
			}
			break;
		case 1002:
		// Both codes share this block, and msg.obj must be an UpdateModel.
		case 1003: {
			dismissLoading();
			if (showPrompt) {
				final UpdateModel model = (UpdateModel) msg.obj;
				final UpdateDialog dialog = new UpdateDialog(context, R.style.common_dialog_style);
				dialog.setVersion(String.format(context.getString(R.string.new_version), model.versionCode));
				dialog.setMessage(model.versionDescription);
				dialog.setBtnOnclickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						softwareUpdateEngine.openDownloadUrl();
						// With forceUpdate set, opening the download also ends the process through
						// System.exit(0), so the old version does not keep running.
						if (forceUpdate) {
							System.exit(0);
						}
					}
				});
				dialog.setCancelModifyListener(new CommonDialog.CommonOnClickListener() {
					@Override
					public void onClick(CommonDialog commonDialog) {
						// Cancelling has an effect only under forceUpdate, where it acts like
						// accepting: open the link, then exit.
						if (forceUpdate) {
							softwareUpdateEngine.openDownloadUrl();
							System.exit(0);
						}
					}
				});
				dialog.show();
			}
		}
			break;
		case 1004: {
			dismissLoading();
			final UpdateModel model = (UpdateModel) msg.obj;
			UpdateDialog dialog = new UpdateDialog(context, R.style.common_dialog_style);
			dialog.setVersion(String.format(context.getString(R.string.new_version), model.versionCode));
			dialog.setMessage(model.versionDescription);
			// The cancel button is hidden and neither back nor outside taps dismiss the dialog,
			// leaving the download button as the way forward.
			dialog.btnCancel.setVisibility(View.GONE);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setForce(true);
			dialog.setBtnOnclickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					softwareUpdateEngine.openDownloadUrl();
				}
			});
			dialog.show();

		}
			break;
		default:
			break;
		}
	}

}
