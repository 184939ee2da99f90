/*
 * Shows the screen held by GroupInfoViewManager and asks the manager to refresh each time the
 * fragment resumes, including the first resume after the view is created.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupInfoViewManager;

public class GroupInfoViewFragment extends BaseFragment {

    GroupInfoViewManager manager;

    public static GroupInfoViewFragment newInstance() {
        GroupInfoViewFragment f = new GroupInfoViewFragment();
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        manager = new GroupInfoViewManager(this, inflater, container);

        return manager.groupInfoViewDC.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is assigned only in onCreateView; this check skips the refresh while it is
        // still null.
        if(manager!=null) {
            manager.refresh();
        }
    }
}
