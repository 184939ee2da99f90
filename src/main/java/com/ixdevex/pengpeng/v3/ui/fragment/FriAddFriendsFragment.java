/*
 * Hands view creation to a FriAddfriendsManager and returns the view held by its data controller.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.FriAddfriendsManager;

public class FriAddFriendsFragment extends BaseFragment{

    FriAddfriendsManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new manager is built each time the view is created, and it replaces any earlier one in
        // the field.
        manager = new FriAddfriendsManager(this, inflater, container);

        return manager.dataController.getView();
    }
}
