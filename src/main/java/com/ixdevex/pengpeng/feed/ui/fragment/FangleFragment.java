/*
 * Shows a fragment whose view and first refresh are both handled by a FangleManger. newInstance
 * stores the given FeedChannelModel as a parcelable under "key" in the arguments. onCreateView
 * builds the manager from the inflater and container and returns the view taken from its dc field,
 * and onActivityCreated then starts the refresh on that same object.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.manager.FangleManger;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

public class FangleFragment extends BaseFragment {

    FangleManger manager;

    public static FangleFragment newInstance(final FeedChannelModel channelModel) {
        FangleFragment fragment = new FangleFragment();
        Bundle bundle = new Bundle();
        // The model travels in the arguments bundle so the framework can hand it back when it
        // recreates the fragment.
        bundle.putParcelable("key", channelModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The framework calls onActivityCreated after onCreateView, so manager has been assigned
        // by the time this runs.
        manager.dc.startRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new FangleManger(FangleFragment.this, inflater, container);
        return manager.dc.getView();
    }
}
