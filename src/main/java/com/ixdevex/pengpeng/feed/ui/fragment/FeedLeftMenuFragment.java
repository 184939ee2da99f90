/*
 * Hosts the side menu view built by FeedLeftMenuManager, and keeps the channel in its arguments
 * Bundle under "key" for getArgument to return.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.manager.FeedLeftMenuManager;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * Side menu of games and pictures to post in a channel; FeedLeftMenuDC reads the channel.
 */
public class FeedLeftMenuFragment extends BaseFragment {

    /**
     * The channel is parcelled into the arguments, so getArgument can read it back at any time
     * after this, including after the fragment is recreated.
     */
    public static FeedLeftMenuFragment newInstance(FeedChannelModel channel) {
        FeedLeftMenuFragment fragment = new FeedLeftMenuFragment();
        Bundle args = new Bundle();
        args.putParcelable("key", channel);
        fragment.setArguments(args);
        return fragment;
    }

    public FeedChannelModel getArgument() {
        return getArguments().getParcelable("key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new manager is made on each onCreateView, and only its view is kept.
        FeedLeftMenuManager leftMenuManager = new FeedLeftMenuManager(this, inflater, container);
        return leftMenuManager.feedLeftMenuDC.getView();
    }
}
