/*
 * Item-click handler for the emoji grid backed by EmojiData.iconResIdsA: the last cell deletes an
 * emoji, and any other cell passes its icon resource id to countEvent.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdevex.pengpeng.emojiicon.emoji.EmojiData;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FeedSendPop$9 implements AdapterView.OnItemClickListener {
	final FeedSendPop pop;

	FeedSendPop$9(FeedSendPop pop) {
		this.pop = pop;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// The last index is the delete cell; with 21 ids, position 20 deletes, while positions 0
		// to 19 index the array directly.
		if (position == EmojiData.iconResIdsA.length - 1) {
			pop.deleteEmoji();
		} else {
			pop.countEvent(EmojiData.iconResIdsA[position]);
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
