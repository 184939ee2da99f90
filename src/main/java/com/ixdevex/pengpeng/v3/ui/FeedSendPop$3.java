/*
 * Reacts when the layout reports input shown or hidden: shown posts a task that fixes the selected
 * grid height, and hidden posts, after 10 ms, one that restores it and clears focus.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.utils.LogInfo;
import com.ixdevex.pengpeng.widget.SizeChangeLinearLayout;

class FeedSendPop$3 implements SizeChangeLinearLayout.OnInputShowListener {
	final FeedSendPop pop;

	FeedSendPop$3(FeedSendPop pop) {
		this.pop = pop;
	}

	@Override
	public void onInputShow(boolean isShow) {
		LogInfo.log("FeedSendPop", "onInputShowListener isShowing  " + String.valueOf(isShow));
		if (isShow) {
			pop.manager.post(new FeedSendPop$3$1(this));
		} else {
			pop.manager.postDelayed(new FeedSendPop$3$2(this), 10L);
		}
	}
}
