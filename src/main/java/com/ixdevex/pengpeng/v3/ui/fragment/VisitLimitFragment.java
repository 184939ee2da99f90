/*
 * Shows the visit-limit screen by creating a VisitLimitManager and returning the view of its data
 * center.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.VisitLimitManager;

public class VisitLimitFragment extends BaseFragment {

    VisitLimitManager manager;

    public static VisitLimitFragment newInstance() {
        // A plain factory that sets no arguments on the new fragment.
        return new VisitLimitFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new VisitLimitManager(this, inflater, container);
        // The view comes from the manager's data center, reached through getDataCenter rather than
        // a field.
        return manager.getDataCenter().getView();
    }
}
