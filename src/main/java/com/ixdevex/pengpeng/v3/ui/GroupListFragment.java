/*
 * Shows the group chat list. The fragment creates a GroupListManager, returns its list data
 * center's view, and reloads the list on every resume.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.group.chat.manager.GroupListManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * 群组聊天列表
 */

public class GroupListFragment extends BaseFragment {

    public GroupListManager groupListManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new manager is built each time the view is created, so it matches the current inflater
        // and container.
        groupListManager = new GroupListManager(this, inflater, container);

        return groupListManager.listDC.getView();
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the list reloads each time the fragment comes back to the
        // foreground.
        groupListManager.load();
        super.onResume();
    }
}
