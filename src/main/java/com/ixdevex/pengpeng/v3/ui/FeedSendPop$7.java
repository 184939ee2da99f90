/*
 * Runnable that sets the game model's txt1 from the manager's fragment and then posts the model as
 * an event.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.feed.ui.fragment.FeedSingleChannelFragment;
import com.ixdevex.pengpeng.model.game.GameListModel;

class FeedSendPop$7 implements Runnable {
	final FeedSendPop pop;
	final GameListModel model;

	FeedSendPop$7(FeedSendPop pop, GameListModel model) {
		this.pop = pop;
		this.model = model;
	}

	@Override
	public void run() {
		// The cast requires the manager's fragment to be a FeedSingleChannelFragment; any other
		// fragment type throws ClassCastException.
		model.txt1 = ((FeedSingleChannelFragment) pop.manager.fragment).getModel();
		EventUtils.post(model);
	}
}
