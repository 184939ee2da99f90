/*
 * When the watched view gains focus the emoji panel is hidden; losing focus does nothing.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.view.View;

class FeedSendPop$13 implements View.OnFocusChangeListener {
	final FeedSendPop pop;

	FeedSendPop$13(FeedSendPop pop) {
		this.pop = pop;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			pop.hideEmojiPanel();
		}
	}
}
