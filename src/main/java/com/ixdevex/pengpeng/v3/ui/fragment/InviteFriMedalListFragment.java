/*
 * Shows the invite-friend medal list through an InviteFriMedalListManager and keeps friend aliases
 * in it current by forwarding friend update events to medalListDc.updateAlias. The manager is
 * created in onCreateView and configured in onActivityCreated, which runs after it, so
 * setRefreshLayout can rely on medalListManager being set; event registration spans onCreate to
 * onDestroy.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.InviteFriMedalListManager;

public class InviteFriMedalListFragment extends BaseFragment {

  InviteFriMedalListManager medalListManager;

  public static InviteFriMedalListFragment newInstance() {
    final InviteFriMedalListFragment fragment = new InviteFriMedalListFragment();
    return fragment;
  }



  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Must stay in onActivityCreated or later, because medalListManager only exists once
    // onCreateView has run.
    medalListManager.medalListDc.setRefreshLayout(10001);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventUtils.register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    medalListManager = new InviteFriMedalListManager(this, inflater, container);
    return medalListManager.medalListDc.getView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventUtils.unregister(this);
  }

  /**
   * Assumes the view has been created, since medalListManager is only assigned in onCreateView
   * while events can arrive from onCreate onward.
   */
  public void onEventMainThread(FriendsUpdateEvent event) {
    medalListManager.medalListDc.updateAlias(event);
  }
}
