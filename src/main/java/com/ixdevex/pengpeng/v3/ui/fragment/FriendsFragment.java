/*
 * Shows the friends list owned by FriendsManager, with the tab type chosen by the constructor, and
 * keeps it current through events and visibility changes. A FriendsUpdateEvent reloads the friend
 * data, and a SetModel event tells the controller that settings changed. Both resuming and
 * un-hiding report the "e_friends_page_open" count.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.settings.model.SetModel;
import com.ixdevex.pengpeng.v3.manager.FriendsManager;

public class FriendsFragment extends UBaseFragment {

    FriendsManager manager;

    public FriendsFragment() {
    }

    /**
     * Stays 2 when the no-argument constructor is used, which is also the constructor the platform
     * uses when it recreates the fragment.
     */
    private int tabType = 2;
    public FriendsFragment(int type) {

        this.tabType = type;
    }

    public void refresh() {
        if (manager != null) {
            manager.friendsDC.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new FriendsManager(this, inflater, container);
        manager.setType(tabType);
        manager.friendsDC.refresh();

        return manager.friendsDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventUtils.unregister(this);
    }

    public void onEventAsync(FriendsUpdateEvent event) {
        if (manager != null) {
            manager.loadFriends();
        }
    }

    public void onEventMainThread(SetModel event) {
        if (manager != null) {
            manager.friendsDC.onSettingsChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Any exception from reporting or from the controller, including a null manager, is
            // printed and swallowed so that showing the fragment continues.
            try {
                reportEventCount("e_friends_page_open");
                manager.friendsDC.onVisible();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportEventCount("e_friends_page_open");
    }
}
