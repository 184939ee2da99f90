/*
 * Touching the view hides the keyboard; returning false leaves the touch to the view's own
 * handling.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.view.MotionEvent;
import android.view.View;

class FeedSendPop$4 implements View.OnTouchListener {
	final FeedSendPop pop;

	FeedSendPop$4(FeedSendPop pop) {
		this.pop = pop;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		pop.hideKeyboard();
		return false;
	}
}
