/*
 * Hosts the like list of one feed. The feed travels in the arguments under "key". FeedZanManager
 * reads it back through getFeedInfo when onCreateView builds the manager, and the manager's view
 * becomes this fragment's root.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.manager.FeedZanManager;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

public class FeedLikeFragment extends BaseFragment {

    public static FeedLikeFragment newInstance(FeedInfoModel feedInfoModel) {
        FeedLikeFragment feedLikeFragment = new FeedLikeFragment();
        Bundle args = new Bundle();
        args.putParcelable("key", feedInfoModel);
        feedLikeFragment.setArguments(args);
        return feedLikeFragment;
    }

    public FeedInfoModel getFeedInfo() {
        // Throws if no arguments were set; newInstance is the path that sets them.
        return getArguments().getParcelable("key");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager casts this fragment back to FeedLikeFragment to read the feed, so it must
        // only be built from this class.
        FeedZanManager feedDetailManager = new FeedZanManager(this, inflater, container);
        return feedDetailManager.zanDC.getView();
    }
}
