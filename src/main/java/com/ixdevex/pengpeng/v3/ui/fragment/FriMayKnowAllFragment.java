/*
 * Shows a screen owned by FriMayKnowAllManager, reloads the controller's profile whenever the
 * fragment is shown or resumed, and forwards AddFriRequestSuc events to the manager. Event
 * registration lasts from onCreate to onDestroy, so events can arrive while the fragment is
 * hidden. The platform calls onCreateView and then onActivityCreated, so the manager is created
 * before its refresh layout is set.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.v3.AddFriRequestSuc;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.FriMayKnowAllManager;

public class FriMayKnowAllFragment extends BaseFragment {

    FriMayKnowAllManager manager;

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
        manager = new FriMayKnowAllManager(this, inflater, container);

        return manager.dataController.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check covers a hide or show change that happens before onCreateView has
        // assigned the manager.
        if (!hidden && manager != null) {
            manager.dataController.loadProfile();
        }
    }

    public void onEvent(AddFriRequestSuc event) {
        manager.onFriendAdded(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (manager != null) {
            // Both un-hiding and resuming notify the data controller, so loadProfile may be called
            // twice in a row.
            manager.dataController.loadProfile();
        }
    }
}
