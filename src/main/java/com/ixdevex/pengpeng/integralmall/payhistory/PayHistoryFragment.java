/*
 * Hosts the pay history screen. onCreateView creates the manager, which builds the display
 * controller and starts loading, then returns the controller's view. onActivityCreated passes code
 * 1061 to the controller's refresh layout, and it relies on onCreateView having already set
 * manager.
 */
package com.ixdevex.pengpeng.integralmall.payhistory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;

public class PayHistoryFragment extends BaseFragment {
    PayHistoryManager manager;
    public static PayHistoryFragment newInstance() {
        return new PayHistoryFragment();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        manager.getDc().setRefreshLayout(1061);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        manager = new PayHistoryManager(this, inflater, parent);
        return manager.getDc().getView();
    }
}
