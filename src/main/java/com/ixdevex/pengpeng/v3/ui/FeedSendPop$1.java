/*
 * Listener that copies the switch's checked state into the pop's nearbyScope flag each time it
 * changes.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.widget.PengSwitcher;

class FeedSendPop$1 implements PengSwitcher.onCheckChangeListener {
	final FeedSendPop pop;

	FeedSendPop$1(FeedSendPop pop) {
		this.pop = pop;
	}

	@Override
	public void onCheckChanged(boolean isChecked) {
		pop.nearbyScope = isChecked;
	}
}
