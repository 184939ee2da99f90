/*
 * Backs the language screen with a single view controller set as the main view; no engine is
 * created and handler messages are ignored.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.settings.dc.SetLanguageDC;

public class SetLanguageManager extends BaseManager {

	SetLanguageDC languageDc = new SetLanguageDC(context, R.layout.dc_set_language, this);

	public SetLanguageManager(BaseActivity baseActivity) {
		super(baseActivity);
		setMainDC(languageDc);
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
