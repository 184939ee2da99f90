/*
 * Shows one feed's detail page. The feed and a comment flag travel in the arguments bundle, and
 * FeedDetailManager builds the view. While the fragment is registered, each friends-update event
 * is forwarded to that view.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.feed.manager.FeedDetailManager;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

public class FeedDetailFragment extends BaseFragment {

    FeedDetailManager detailManager;

    /**
     * The feed is stored under "key" and read back by getFeedInfo; the flag is stored under
     * "comment" and read back by isComment.
     */
    public static FeedDetailFragment newInstance(FeedInfoModel feedInfoModel, boolean commentFlag) {
        FeedDetailFragment feedDetailFragment = new FeedDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("key", feedInfoModel);
        args.putBoolean("comment", commentFlag);
        feedDetailFragment.setArguments(args);
        return feedDetailFragment;
    }

    public FeedInfoModel getFeedInfo() {
        return getArguments().getParcelable("key");
    }

    public boolean isComment() {
        // getBoolean returns false when the flag is absent.
        return getArguments().getBoolean("comment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, matching the unregister call below.
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailManager = new FeedDetailManager(this, inflater, container);
        return detailManager.feedDetailDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    public void onEventMainThread(FriendsUpdateEvent event) {
        // Hands the event to the detail view unchanged.
        detailManager.feedDetailDC.onFriendsUpdated(event);
    }
}
