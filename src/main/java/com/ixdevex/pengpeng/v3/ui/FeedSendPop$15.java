/*
 * Callback for the recent-image load: it dismisses the manager's loading indicator, then hands the
 * loaded list to setRecentImages.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.mutipick.AlbumHelper;

import java.util.List;

class FeedSendPop$15 implements AlbumHelper.ImageRecentListener {
	final FeedSendPop pop;

	FeedSendPop$15(FeedSendPop pop) {
		this.pop = pop;
	}

	@Override
	public void onRecentLoaded(List<ImageItem> recentList) {
		pop.manager.dismissLoading();
		pop.setRecentImages(recentList);
	}
}
