/*
 * Creates its manager in onCreateView and returns the view of that manager's controller. It sets
 * the controller's refresh layout in onActivityCreated, which the platform calls afterwards.
 * Registration for events lasts from onCreate to onDestroy, and each AddFriRequestSuc event goes
 * to the manager's success handler.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.v3.AddFriRequestSuc;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.FriMayKnowWeChatManager;

public class FriMayKnowWeChatFragment extends BaseFragment {

    FriMayKnowWeChatManager manager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        manager.mayKnowWeChatDC.setRefreshLayout(10001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new FriMayKnowWeChatManager(this, inflater, container);
        return manager.mayKnowWeChatDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    /**
     * This handler reads manager without a null check, so it relies on onCreateView having run
     * before any event arrives.
     */
    public void onEvent(AddFriRequestSuc event) {
        manager.onAddFriSuccess(event);
    }
}
