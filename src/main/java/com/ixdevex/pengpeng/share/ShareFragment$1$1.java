package com.ixdevex.pengpeng.share;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ShareFragment$1$1 implements DialogInterface.OnKeyListener {
	
	final ShareFragment$1 outer;
	ShareFragment$1$1(ShareFragment$1 shareFragment1){
		outer = shareFragment1;
	}
	
	/**
	 * Swallows the search key so it has no effect on the progress dialog; every other key passes
	 * through.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			// 不响应
			return true;
		}
		return false;
	}
}
