/*
 * Hands view creation to GroupAnnoManager and returns its groupAnnoDC controller's view; no
 * arguments, events or saved state are handled here.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupAnnoManager;

public class GroupAnnoFragment extends BaseFragment {

    GroupAnnoManager manager;

    /**
     * Creates the fragment without an arguments bundle, so getArguments() returns null for it.
     */
    public static GroupAnnoFragment newInstance() {
        GroupAnnoFragment f = new GroupAnnoFragment();
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater,
                             final ViewGroup viewGroup, final Bundle bundle) {
        manager = new GroupAnnoManager(this, layoutInflater, viewGroup);
        return manager.groupAnnoDC.getView();
    }
}
