/*
 * Builds the full-size picture view of one feed through FeedDetailPicsManager, using the feed
 * model and the start index that newInstance stored in the arguments Bundle.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.feed.manager.FeedDetailPicsManager;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * The pictures of a feed, full size, starting at the one tapped.
 */
public class FeedDetailPicsFragment extends BaseFragment {

    /**
     * The feed goes under "key" and the index of the first picture to show goes under "position";
     * onCreateView reads the same two keys.
     */
    public static FeedDetailPicsFragment newInstance(FeedInfoModel model, int position) {
        FeedDetailPicsFragment fragment = new FeedDetailPicsFragment();
        Bundle args = new Bundle();
        args.putParcelable("key", model);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FeedDetailPicsManager picsManager = new FeedDetailPicsManager(this, inflater, container);
        // setFeedInfo is called on the manager's view before that view is returned, so the
        // fragment hands back a view already given its feed and position.
        picsManager.feedDetailPicsDC.setFeedInfo((FeedInfoModel) getArguments().getParcelable("key"), getArguments().getInt("position"));
        return picsManager.feedDetailPicsDC.getView();
    }
}
