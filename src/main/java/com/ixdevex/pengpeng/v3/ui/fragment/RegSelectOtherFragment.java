/*
 * Alternative registration screen whose view comes from RegSelectOtherManager; each resume runs
 * cancelWechatLoading, and the arguments are kept in the saved state.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.RegSelectOtherManager;

public class RegSelectOtherFragment extends BaseFragment {

    RegSelectOtherManager regSelectOtherManager;

    public static RegSelectOtherFragment newInstance() {
        return new RegSelectOtherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        regSelectOtherManager = new RegSelectOtherManager(this, inflater, container);
        return regSelectOtherManager.dc.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is created in onCreateView, which always runs before the first resume, so it
        // is set here.
        regSelectOtherManager.cancelWechatLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            // Bundle.putAll overwrites keys the base class already wrote under the same name.
            outState.putAll(getArguments());
        }
    }
}
