/*
 * Hosts the message list built by FeedMessageManager. Between onCreate and onDestroy it listens on
 * the event bus and passes each FriendsUpdateEvent to that list to refresh friend info.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.feed.manager.FeedMessageManager;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * Likes, comments and game results on my feeds.
 */
public class FeedMessageFragment extends BaseFragment {
    FeedMessageManager messageManager;

    /**
     * The string is stored under "key", but nothing in this class reads it back.
     */
    public static FeedMessageFragment newInstance(String key) {
        FeedMessageFragment fragment = new FeedMessageFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy.
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageManager = new FeedMessageManager(this, inflater, container);
        return messageManager.feedMessageDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    /**
     * messageManager is set in onCreateView, so this handler relies on the view having been
     * created first.
     */
    public void onEventMainThread(FriendsUpdateEvent event) {
        messageManager.feedMessageDC.updateFriendInfo(event);
    }
}
