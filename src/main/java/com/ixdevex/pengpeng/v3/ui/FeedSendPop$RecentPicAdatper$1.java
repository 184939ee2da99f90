/*
 * Click handler in the recent-pictures adapter that opens AlbumActivity, passing the pop's
 * selected images and the value 10 as extras.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FeedSendPop$RecentPicAdatper$1 implements View.OnClickListener {
	final FeedSendPop.RecentPicAdatper adapter;

	FeedSendPop$RecentPicAdatper$1(FeedSendPop.RecentPicAdatper adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent = new Intent(adapter.pop.manager.fragment.getActivity(), AlbumActivity.class);
		intent.putExtra("KEY0", adapter.pop.getSelectedImages());
		intent.putExtra("KEY1", 10);
		// Started from the fragment rather than its activity, so the result comes back to that
		// fragment's onActivityResult with request code 200.
		adapter.pop.manager.fragment.startActivityForResult(intent, 200);
		NBSEventTraceEngine.onClickEventExit();
	}
}
