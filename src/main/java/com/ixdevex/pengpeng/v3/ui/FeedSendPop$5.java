/*
 * Item-click handler for a game grid: it takes the element at the clicked position from the list
 * captured at construction and passes it to sendGame.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdevex.pengpeng.model.game.GameListModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
class FeedSendPop$5 implements AdapterView.OnItemClickListener {
	final FeedSendPop pop;
	/**
	 * Untyped list; each element is cast to GameListModel on click, so the grid's positions must
	 * index into this list.
	 */
	final List games;

	FeedSendPop$5(FeedSendPop pop, List list) {
		this.pop = pop;
		games = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		pop.sendGame((GameListModel) games.get(position));
		NBSEventTraceEngine.onItemClickExit();
	}
}
