/*
 * Shows a screen run by FriApplyManager and gives it the target user id from the host activity's
 * intent. It also copies the fragment arguments into the saved state.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.FriApplyManager;

public class FriApplyFragment extends BaseFragment {

    FriApplyManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new FriApplyManager(this, inflater, container);

        // getStringExtra returns null when the host intent has no "KEY0" extra, so the manager can
        // receive null here.
        manager.setTargetUserId(getActivity().getIntent().getStringExtra("KEY0"));

        return manager.dataController.getView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The arguments are copied into outState so the saved bundle carries them. When there are
        // no arguments, nothing extra is saved.
        if (getArguments() != null)
            outState.putAll(getArguments());
    }

}
