/*
 * Shows the friend-alias settings screen by handing view construction to SetFriendAliasManager and
 * returning the view of its setFriendAliasDC.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SetFriendAliasManager;

public class SetFriendAliasFragment extends BaseFragment {
    SetFriendAliasManager manager;

    public static SetFriendAliasFragment newInstance() {
        // Sets no arguments bundle, so callers pass nothing to the new fragment through it.
        return new SetFriendAliasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new SetFriendAliasManager(this, inflater, container);
        return manager.setFriendAliasDC.getView();
    }

}
