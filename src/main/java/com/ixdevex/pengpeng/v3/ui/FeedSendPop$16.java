/*
 * Dialog click handler that calls resetPop on the pop when the dialog button is pressed.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.widget.CommonDialog;

class FeedSendPop$16 implements CommonDialog.CommonOnClickListener {
	final FeedSendPop pop;

	FeedSendPop$16(FeedSendPop pop) {
		this.pop = pop;
	}

	@Override
	public void onClick(CommonDialog commonDialog) {
		pop.resetPop();
	}
}
