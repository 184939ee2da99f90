/*
 * Hosts a single channel's page built by FeedSingleChannelManager. The manager's channel view also
 * receives this fragment's activity results. The back key is handled here by closing the page
 * through the manager's context.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.manager.FeedSingleChannelManager;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * One channel on its own page: its title, its list and the send pop.
 */
public class FeedSingleChannelFragment extends BaseFragment {
    FeedSingleChannelManager channelManager;

    /**
     * The channel is parcelled under "key", the same key getModel reads.
     */
    public static FeedSingleChannelFragment newInstance(FeedChannelModel model) {
        FeedSingleChannelFragment fragment = new FeedSingleChannelFragment();
        Bundle args = new Bundle();
        args.putParcelable("key", model);
        fragment.setArguments(args);
        return fragment;
    }

    public FeedChannelModel getModel() {
        return getArguments().getParcelable("key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        channelManager = new FeedSingleChannelManager(this, inflater, container);
        return channelManager.getChannelDC().getView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, and then the channel view receives every result, whatever its request
        // code.
        channelManager.getChannelDC().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key leaves the channel's page, as the title's Back does.
     */
    @Override
    public boolean onBackPressed() {
        // finishAnimation is called on the manager's context, and true is returned in every case,
        // so the back press is always reported as handled.
        channelManager.context.finishAnimation();
        return true;
    }
}
