/*
 * Page-change listener for the game pager that moves the pop's gameDots indicator to the selected
 * page; the scroll and scroll-state callbacks do nothing.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.support.v4.view.ViewPager;

import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class FeedSendPop$6 implements ViewPager.OnPageChangeListener {
	final FeedSendPop pop;

	FeedSendPop$6(FeedSendPop pop) {
		this.pop = pop;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		NBSEventTraceEngine.onPageSelectedEnter(position, this);
		// The dots change only when a page is selected, not while one is being dragged.
		CommonUiUtils.selectIndicator(position, pop.gameDots);
		NBSEventTraceEngine.onPageSelectedExit();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
