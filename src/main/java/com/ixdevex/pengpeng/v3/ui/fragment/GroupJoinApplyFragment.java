/*
 * Hands view creation to GroupJoinApplyManager and returns its joinApplyDC controller's view;
 * onDestroy adds nothing beyond the base class.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupJoinApplyManager;

public class GroupJoinApplyFragment extends BaseFragment {

    GroupJoinApplyManager manager;

    /**
     * Returns a fragment without arguments; the manager is built later, in onCreateView.
     */
    public static GroupJoinApplyFragment newInstance() {
        GroupJoinApplyFragment f = new GroupJoinApplyFragment();
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new GroupJoinApplyManager(this, inflater, container);

        return manager.joinApplyDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
