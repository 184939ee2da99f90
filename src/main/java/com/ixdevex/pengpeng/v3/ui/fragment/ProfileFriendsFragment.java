/*
 * Shows a friend list driven by ProfileFriendsManager: onCreateView builds the manager and loads
 * cached friends using the hosting activity's intent extras, and onActivityCreated then configures
 * the manager's list view. Friend deletion and alias update events are passed to the manager once
 * it exists.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.event.ProfileFriDelEvent;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.v3.manager.ProfileFriendsManager;

public class ProfileFriendsFragment extends UBaseFragment {

    ProfileFriendsManager profileFriendsManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the manager and its friendsDC are already set; swipe refresh
        // is turned off here.
        profileFriendsManager.friendsDC.setRefreshLayout(10001);
        profileFriendsManager.friendsDC.setSwipeRefresh(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileFriendsManager = new ProfileFriendsManager(this, inflater, container);
        Intent intent = getActivity().getIntent();
        // The intent's "type" and "name" extras pick what is loaded; getStringExtra yields null
        // for either one the activity was started without.
        profileFriendsManager.loadCachedFriends(null, intent.getStringExtra("type"), intent.getStringExtra("name"));
        return profileFriendsManager.friendsDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    public void onEventMainThread(ProfileFriDelEvent event) {
        // Registration happens in onCreate, before onCreateView creates the manager, so an event
        // can arrive while the field is still null.
        if (profileFriendsManager != null) {
            profileFriendsManager.removeFriend(event.delUid);
        }
    }

    public void onEventMainThread(FriendsUpdateEvent event) {
        if (profileFriendsManager != null) {
            profileFriendsManager.updateAlias(event);
        }
    }
}
