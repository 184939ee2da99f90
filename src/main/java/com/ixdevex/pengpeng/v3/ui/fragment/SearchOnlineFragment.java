/*
 * Shows the online search list through a SearchOnlineManager. onCreateView builds the manager and
 * returns its online component's view, and onActivityCreated then sets that component's refresh
 * layout.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SearchOnlineManager;

public class SearchOnlineFragment extends BaseFragment {
    SearchOnlineManager manager;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The manager is non-null here only because onCreateView, which assigns it, runs before
        // onActivityCreated.
        manager.getOnlineDc().setRefreshLayout(10001);

    }

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        manager = new SearchOnlineManager(this, inflater, container);
        return manager.getOnlineDc().getView();
    }
}
