/*
 * Shows the screen held by GroupCreateManager and passes every activity result on to the manager
 * unchanged.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupCreateManager;

public class GroupCreateFragment extends BaseFragment {

    GroupCreateManager manager;

    /**
     * Returns a fresh fragment without arguments.
     */
    public static GroupCreateFragment newInstance() {
        return new GroupCreateFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This relies on manager having been set in onCreateView. Every request and result code is
        // passed on, with no filtering here.
        manager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new GroupCreateManager(this, inflater, container);
        return manager.groupCreateDC.getView();
    }
}
