/*
 * Hosts the channel fragments: the constructor takes the hosting fragment's child FragmentManager
 * and has FeedDC add the fragments through it. setChannels passes a new channel list to FeedDC
 * with that same manager, and showChannel asks FeedDC to switch to the given channel.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.dc.FeedDC;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.List;

public class FeedManager extends BaseManager {

    public FeedDC feedDC;
    FragmentManager childFragmentManager;

    public FeedManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);

        childFragmentManager = context.getChildFragmentManager();
        feedDC = new FeedDC(this, inflater, container);
        feedDC.addFragments(childFragmentManager);

    }

    public void showChannel(FeedChannelModel channel) {
        feedDC.setCurrentFrag(channel);
    }

    public void setChannels(List<FeedChannelModel> channels) {
        feedDC.setChannels(childFragmentManager,channels);
    }
}
