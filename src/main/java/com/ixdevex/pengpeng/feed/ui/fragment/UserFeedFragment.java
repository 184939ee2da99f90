/*
 * Hosts one user's feed page built by UserFeedManager. The uid, name, avatar and gender given to
 * newInstance are held in the arguments and exposed through the four getters. From onCreate to
 * onDestroy the fragment listens on the event bus and passes feed deletions, feed changes and
 * friend updates to the manager's view. Activity results go to that same view.
 */
package com.ixdevex.pengpeng.feed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.feed.manager.UserFeedManager;
import com.ixdevex.pengpeng.model.feed.FeedDeleteModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * One user's own feeds. UserFeedManager reads the uid (getKey), name, gender and avatar given
 * to newInstance.
 */
public class UserFeedFragment extends BaseFragment {
    UserFeedManager userFeedManager;

    /**
     * The parameters come in the order uid, username, avatar, gender. The uid is stored under
     * "key", and the other three under their own names.
     */
    public static UserFeedFragment newInstance(String uid, String username, String avatar, String gender) {
        UserFeedFragment fragment = new UserFeedFragment();
        Bundle args = new Bundle();
        args.putString("key", uid);
        args.putString("username", username);
        args.putString("avatar", avatar);
        args.putString("gender", gender);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the uid, which newInstance stored under "key".
     */
    public String getKey() {
        return getArguments().getString("key");
    }

    public String getUsername() {
        return getArguments().getString("username");
    }

    public String getAvatar() {
        return getArguments().getString("avatar");
    }

    public String getGender() {
        return getArguments().getString("gender");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy.
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // userFeedManager is created here. Both the event handlers and onActivityResult
        // dereference it, so they depend on the view having been created.
        userFeedManager = new UserFeedManager(this, inflater, container);
        return userFeedManager.feedDC.getView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, and then every result is handed on unchanged.
        userFeedManager.feedDC.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    /**
     * No filtering by uid happens here; every FeedDeleteModel posted on the bus reaches feedDC.
     */
    public void onEventMainThread(FeedDeleteModel deleteModel) {
        userFeedManager.feedDC.removeFeed(deleteModel);
    }

    /**
     * Every changed FeedInfoModel on the bus is passed on, whoever posted the feed.
     */
    public void onEventMainThread(FeedInfoModel model) {
        userFeedManager.feedDC.updateFeed(model);
    }

    /**
     * Friend updates go to feedDC so the page can refresh the friend details it shows.
     */
    public void onEventMainThread(FriendsUpdateEvent event) {
        userFeedManager.feedDC.onFriendsUpdate(event);
    }
}
