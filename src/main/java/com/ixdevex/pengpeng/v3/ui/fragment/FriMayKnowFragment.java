/*
 * Shows a screen owned by FriMayKnowManager and forwards AddFriRequestSuc events to it. The
 * fragment registers for events in onCreate and unregisters in onDestroy, so it listens for its
 * whole life. The manager, by contrast, exists only from onCreateView on, and its refresh layout
 * is set up in onActivityCreated, after the view exists.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.v3.AddFriRequestSuc;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.FriMayKnowManager;

public class FriMayKnowFragment extends BaseFragment {

    FriMayKnowManager manager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        manager.dataController.setRefreshLayout(10001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new FriMayKnowManager(this, inflater, container);
        return manager.dataController.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    public void onEvent(AddFriRequestSuc event) {
        manager.onFriendAdded(event);
    }
}
