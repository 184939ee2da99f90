/*
 * Key listener that catches Back so the pop asks for close confirmation.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.view.KeyEvent;
import android.view.View;

class FeedSendPop$2 implements View.OnKeyListener {
	final FeedSendPop pop;

	FeedSendPop$2(FeedSendPop pop) {
		this.pop = pop;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isBackStop = false;
		// Repeated Back events are not consumed; both down and up of a first press are consumed,
		// but only ACTION_DOWN calls confirmClose, so one press calls it once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 处理事件
			isBackStop = true;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				pop.confirmClose();
			}
		}
		return isBackStop;
	}
}
