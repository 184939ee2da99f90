package com.ixdevex.pengpeng.feed.dc;

/**
 * Told when a touch starts on a PullToRefreshScrollView (FeedDetailDC hides the keyboard).
 */
public interface TouchListener {
    void onTouch();
}
