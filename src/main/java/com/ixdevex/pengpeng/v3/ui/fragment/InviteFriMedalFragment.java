/*
 * Shows the invite-friend medal screen through an InviteFriMedalManager built in onCreateView, and
 * forwards two kinds of events to its medalDc. Event registration runs from onCreate to onDestroy,
 * which is wider than the view's lifetime, so both handlers rely on onCreateView having already
 * set medalManager.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.ProInviteCodeUpdateModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.InviteFriMedalManager;

public class InviteFriMedalFragment extends BaseFragment {
    /**
     * Public and reassigned on every onCreateView, so anyone holding an earlier reference keeps
     * the previous manager rather than the current one.
     */
    public InviteFriMedalManager medalManager;

    public static InviteFriMedalFragment newInstance() {
        final InviteFriMedalFragment fragment = new InviteFriMedalFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        medalManager = new InviteFriMedalManager(this, inflater, container);
        return medalManager.medalDc.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    /**
     * Forwards each friend update unchanged to medalDc.onFriendUpdated; this fragment does no
     * filtering of its own.
     */
    public void onEventMainThread(FriendsUpdateEvent event) {
        medalManager.medalDc.onFriendUpdated(event);
    }

    /**
     * The model's fields are not read; its arrival alone triggers refreshAddCodeEntry.
     */
    public void onEventMainThread(ProInviteCodeUpdateModel model) {
        medalManager.medalDc.refreshAddCodeEntry();
    }
}
