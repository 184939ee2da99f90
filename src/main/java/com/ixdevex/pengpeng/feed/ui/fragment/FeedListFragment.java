/*
 * Hosts one channel's feed list, which FeedListManager builds in onCreateView and first loads with
 * the channel stored under "key". The fragment is registered on the event bus from onCreate until
 * onDestroy. Each onEventMainThread method sends one event type on. A FeedChannelModel reloads the
 * list, and a FeedAddRequestModel is published through the manager. Deletions, feed changes, alias
 * updates and scroll requests go to feedListDC.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.feed.manager.FeedListManager;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.model.feed.FeedDeleteModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.ScrollToTop;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * The feed list of one channel. FeedListManager casts its fragment to this class and reads
 * getModel; the events below hand channel switches, posts, deletions and updates to the list.
 */
public class FeedListFragment extends BaseFragment {
    /**
     * This field is null until onCreateView runs, and every event handler below dereferences it.
     */
    FeedListManager feedListManager;

    public static FeedListFragment newInstance(FeedChannelModel model) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putParcelable("key", model);
        fragment.setArguments(args);
        return fragment;
    }

    public FeedChannelModel getModel() {
        return getArguments().getParcelable("key");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy, so the handlers stay
        // subscribed for the fragment's whole life.
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedListManager = new FeedListManager(this, inflater, container);
        // The list is loaded here only once, with the channel from the arguments. Later switches
        // of channel arrive as FeedChannelModel events.
        feedListManager.refreshChannel(getModel());
        return feedListManager.feedListDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    /**
     * Any FeedChannelModel posted on the bus reloads this list; the fragment does not compare it
     * with its own channel.
     */
    public void onEventMainThread(FeedChannelModel channelModel) {
        feedListManager.refreshChannel(channelModel);
    }

    /**
     * A new-feed request posted anywhere is handed to the manager to publish into this list.
     */
    public void onEventMainThread(FeedAddRequestModel feedAddRequestModel) {
        feedListManager.publishFeed(feedAddRequestModel);
    }

    /**
     * Deletions are not filtered here; feedListDC receives each one posted.
     */
    public void onEventMainThread(FeedDeleteModel deleteModel) {
        feedListManager.feedListDC.removeDeletedFeed(deleteModel);
    }

    /**
     * A changed feed, such as new likes or comments, is passed on to feedListDC to update its
     * entry.
     */
    public void onEventMainThread(FeedInfoModel model) {
        feedListManager.feedListDC.updateFeedInfo(model);
    }

    /**
     * Friend alias changes go to the list so that shown names can follow them.
     */
    public void onEventMainThread(FriendsUpdateEvent event) {
        feedListManager.feedListDC.updateFriendAlias(event);
    }

    public void onEventMainThread(ScrollToTop event) {
        feedListManager.feedListDC.scrollToTop();
    }
}
