/*
 * Channel tab strip whose indicator follows the feed pager. It is subscribed to the event bus from
 * onCreate to onDestroy. Each event handler passes the event's fields to the channel view of
 * FeedChannelManager, with one view call per event type: channel selection, scroll offsets,
 * scroll-state changes and page selection.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.feed.manager.FeedChannelManager;
import com.ixdevex.pengpeng.model.event.FeedChannelSelectEvent;
import com.ixdevex.pengpeng.model.feed.CPageScrollStateChangedEvent;
import com.ixdevex.pengpeng.model.feed.CPageScrolledEvent;
import com.ixdevex.pengpeng.model.feed.CPageSelectedEvent;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

public class FeedChannelFragment extends BaseFragment {
    /**
     * Set in onCreateView; every onEvent handler below assumes it exists.
     */
    FeedChannelManager channelManager;

    public static FeedChannelFragment newInstance(String key) {
        FeedChannelFragment fragment = new FeedChannelFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister call in onDestroy.
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        channelManager = new FeedChannelManager(this, inflater, container);
        return channelManager.getChannelDC().getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    public void onEvent(FeedChannelSelectEvent event) {
        channelManager.getChannelDC().setSelectChannel(event.position);
    }

    public void onEvent(CPageScrollStateChangedEvent event) {
        // The event carries both the new state and the pager, and both go to the view.
        channelManager.getChannelDC().onPageStateChanged(event.state, event.pager);
    }

    public void onEvent(CPageScrolledEvent event) {
        // The page position, fractional offset and pixel offset all pass through unchanged.
        channelManager.getChannelDC().scrollIndicator(event.position, event.positionOffset, event.positionOffsetPixels);
    }

    public void onEvent(CPageSelectedEvent event) {
        channelManager.getChannelDC().moveIndicatorTo(event.position);
    }
}
