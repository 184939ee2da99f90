/*
 * Runnable that sets the game model's txt1 to the pop's game channel before posting the model as
 * an event.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.game.GameListModel;

class FeedSendPop$8 implements Runnable {
	final FeedSendPop pop;
	final GameListModel model;

	FeedSendPop$8(FeedSendPop pop, GameListModel model) {
		this.pop = pop;
		this.model = model;
	}

	@Override
	public void run() {
		model.txt1 = pop.getGameChannel();
		EventUtils.post(model);
	}
}
