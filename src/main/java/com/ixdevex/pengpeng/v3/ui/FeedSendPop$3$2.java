/*
 * Runnable that lets the selected grid wrap its content again and then clears focus from the
 * content edit box.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.view.ViewGroup.LayoutParams;

class FeedSendPop$3$2 implements Runnable {
	final FeedSendPop$3 listener;

	FeedSendPop$3$2(FeedSendPop$3 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.pop.setSelectedGridHeight(LayoutParams.WRAP_CONTENT);
		listener.pop.contentEdit.clearFocus();
	}
}
