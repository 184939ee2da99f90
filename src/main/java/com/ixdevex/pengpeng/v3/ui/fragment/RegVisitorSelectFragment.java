/*
 * First page of the visitor pager: it builds a RegVisitorSelectManager around the
 * RegVisitorPagerFragment found in the activity's fragment manager, and keeps the arguments in the
 * saved state.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.RegVisitorSelectManager;

public class RegVisitorSelectFragment extends BaseFragment {

    RegVisitorSelectManager regVisitorSelectManager;

    public static RegVisitorSelectFragment newInstance() {
        return new RegVisitorSelectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager is looked up under its class name as tag in the activity's manager, not the
        // child manager, and is passed to the manager in place of this fragment.
        RegVisitorPagerFragment pagerFragment = (RegVisitorPagerFragment) getActivity().getSupportFragmentManager().findFragmentByTag(RegVisitorPagerFragment.class.getName());
        regVisitorSelectManager = new RegVisitorSelectManager(pagerFragment, inflater, container);
        return regVisitorSelectManager.dc.getView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            // Bundle.putAll overwrites keys the base class already wrote under the same name.
            outState.putAll(getArguments());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the base behavior runs; the manager does its setup in onCreateView.
        super.onViewCreated(view, savedInstanceState);
    }
}
