/*
 * Hosts the title bar built by FeedTitleManager, in one of two modes chosen by newInstance. With a
 * string key and no channel, the fragment registers on the event bus and retitles itself on each
 * FeedChannelModel event. With a channel, it shows that channel once and never registers.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.feed.manager.FeedTitleManager;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * Title bar of the feed screens: of the selected channel on the feed home, or of the channel it
 * was made for on a single channel page.
 */
public class FeedTitleFragment extends BaseFragment {
    FeedTitleManager titleManager;

    /**
     * Only "key" is stored, so getModel returns null and the fragment takes the event-driven mode.
     */
    public static FeedTitleFragment newInstance(String key) {
        FeedTitleFragment fragment = new FeedTitleFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The channel is stored under "channel", so getModel is non-null and the title stays fixed to
     * it.
     */
    public static FeedTitleFragment newInstance(FeedChannelModel channel) {
        FeedTitleFragment fragment = new FeedTitleFragment();
        Bundle args = new Bundle();
        args.putParcelable("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    public FeedChannelModel getModel() {
        return getArguments().getParcelable("channel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the feed home's title follows the selected channel.
        if (getModel() == null) {
            EventUtils.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleManager = new FeedTitleManager(this, inflater, container);
        // In fixed mode the title is set once from the stored channel. In event mode it is left as
        // the manager built it until the first event arrives.
        if (getModel() != null) {
            titleManager.updateChannel(getModel());
        }
        return titleManager.getTitleDC().getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs in both modes, including the fixed mode that never registered.
        EventUtils.unregister(this);
    }

    /**
     * This is reached only in event mode, and titleManager exists only once onCreateView has run.
     */
    public void onEventMainThread(FeedChannelModel channelModel) {
        titleManager.updateChannel(channelModel);
    }
}
