/*
 * Shows the common settings screen by creating a SetCommonManager and returning the view of its
 * setCommonDC.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SetCommonManager;

public class SetCommonFragment extends BaseFragment {
    SetCommonManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager receives this fragment, the inflater and the container, and builds the view
        // from them.
        manager = new SetCommonManager(this, inflater, container);
        return manager.setCommonDC.getView();
    }
}
