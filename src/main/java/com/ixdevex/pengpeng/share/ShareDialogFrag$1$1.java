package com.ixdevex.pengpeng.share;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ShareDialogFrag$1$1 implements DialogInterface.OnKeyListener {
	
	final ShareDialogFrag$1 outer;
	ShareDialogFrag$1$1(ShareDialogFrag$1 outerinstance){
		outer = outerinstance;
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
