/*
 * Builds the invite-code page by handing the fragment, inflater and container to an
 * AddInvitCodeManager and returning the view held in its addInvitCodeDc field.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.AddInvitCodeManager;

/**
 * Fragment whose whole view comes from an AddInvitCodeManager.
 */
public class AddInvitCodeFragment extends BaseFragment {

    AddInvitCodeManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each onCreateView replaces the manager, so the field follows the newest view.
        manager = new AddInvitCodeManager(this, inflater, container);
        return manager.addInvitCodeDc.getView();
    }
}
