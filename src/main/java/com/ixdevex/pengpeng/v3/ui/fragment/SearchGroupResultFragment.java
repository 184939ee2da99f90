/*
 * Shows the group-search result screen; SearchGroupResultManager builds it and this fragment
 * returns the view of its searchGroupResultDC.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SearchGroupResultManager;

public class SearchGroupResultFragment extends BaseFragment {
    SearchGroupResultManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new manager is made on every view creation, replacing any earlier one together with
        // its view.
        manager = new SearchGroupResultManager(this, inflater, container);
        return manager.searchGroupResultDC.getView();
    }
}
