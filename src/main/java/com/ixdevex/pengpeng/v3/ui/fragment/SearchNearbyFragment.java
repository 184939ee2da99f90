/*
 * Shows the nearby search list by handing all view work to a SearchNearbyManager. onCreateView
 * builds the manager and returns the view of its nearby component, and onActivityCreated then sets
 * that component's refresh layout.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SearchNearbyManager;

public class SearchNearbyFragment extends BaseFragment {
    SearchNearbyManager manager;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The manager is already set here because onCreateView assigns it and runs before
        // onActivityCreated in the fragment lifecycle.
        manager.getNearbyDc().setRefreshLayout(10001);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        manager = new SearchNearbyManager(this, inflater, container);
        return manager.getNearbyDc().getView();
    }
}
