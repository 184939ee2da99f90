/*
 * Runnable that sets the selected-image grid height to a dimension resource, read in pixels from
 * the manager's context.
 */
package com.ixdevex.pengpeng.v3.ui;

class FeedSendPop$3$1 implements Runnable {
	final FeedSendPop$3 listener;

	FeedSendPop$3$1(FeedSendPop$3 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.pop.setSelectedGridHeight(listener.pop.manager.context.getResources()
				.getDimensionPixelOffset(2131100175));
	}
}
