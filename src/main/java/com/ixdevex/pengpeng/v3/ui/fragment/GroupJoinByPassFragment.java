/*
 * Hands view creation to GroupJoinByPassManager and returns the view of its joinByPassDC
 * controller; the fragment holds no other state and handles no events.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupJoinByPassManager;

public class GroupJoinByPassFragment extends BaseFragment {

    GroupJoinByPassManager manager;

    /**
     * Returns a new fragment without arguments; the manager is built later, in onCreateView.
     */
    public static GroupJoinByPassFragment newInstance() {
        GroupJoinByPassFragment f = new GroupJoinByPassFragment();
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new GroupJoinByPassManager(this, inflater, container);

        return manager.joinByPassDC.getView();
    }
}
