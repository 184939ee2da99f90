/*
 * Runnable that shows the keyboard through the pop, so it can be posted to run later.
 */
package com.ixdevex.pengpeng.v3.ui;

class FeedSendPop$14 implements Runnable {
	final FeedSendPop pop;

	FeedSendPop$14(FeedSendPop pop) {
		this.pop = pop;
	}

	@Override
	public void run() {
		pop.showKeyboard();
	}
}
