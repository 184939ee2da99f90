/*
 * Builds a screen whose view and data handling belong to a FindFunnyManager, which is created when
 * the view is inflated and configured once the host activity exists.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.FindFunnyManager;

public class FindFunnyFragment extends BaseFragment {

    FindFunnyManager manager;

    /**
     * Creates the fragment without an arguments bundle; all setup happens later in the lifecycle
     * callbacks.
     */
    public static FindFunnyFragment newInstance() {
        FindFunnyFragment fragment = new FindFunnyFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The platform calls onActivityCreated after onCreateView, so manager is already assigned
        // when the refresh layout is set with code 10001.
        manager.dataController.setRefreshLayout(10001);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new FindFunnyManager(this, inflater, container);

        return manager.dataController.getView();
    }
}
