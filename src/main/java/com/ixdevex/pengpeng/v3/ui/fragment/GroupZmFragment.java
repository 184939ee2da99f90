/*
 * Each onCreateView builds a GroupZmManager from this fragment, the inflater and the container,
 * and returns the view held by its groupZmDc field.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupZmManager;

public class GroupZmFragment extends BaseFragment {
    GroupZmManager zmManager;

    /**
     * Plain factory; the fragment carries no arguments or stored values.
     */
    public static GroupZmFragment newInstance() {
        final GroupZmFragment fragment = new GroupZmFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        zmManager = new GroupZmManager(this, inflater, container);
        return zmManager.groupZmDc.getView();
    }

}
