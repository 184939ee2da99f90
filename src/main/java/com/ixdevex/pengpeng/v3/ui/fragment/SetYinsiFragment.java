/*
 * Shows the Yinsi settings screen by creating a SetYinsiManager and returning the view of its
 * yinsiDC.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SetYinsiManager;

public class SetYinsiFragment extends BaseFragment {
    SetYinsiManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call to onCreateView replaces the manager with one built from this fragment, the
        // inflater and the container.
        manager = new SetYinsiManager(this, inflater, container);
        return manager.yinsiDC.getView();
    }
}
