/*
 * Shows the group QR code screen: each onCreateView builds a new GroupQrcodeManager from this
 * fragment, the inflater and the container, and returns the view held by its qrcodeDC.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GroupQrcodeManager;

public class GroupQrcodeFragment extends BaseFragment {
    GroupQrcodeManager qrcodeManager;

    /**
     * Creates the fragment with no arguments; all state comes from the manager built in
     * onCreateView.
     */
    public static GroupQrcodeFragment newInstance() {
        final GroupQrcodeFragment fragment = new GroupQrcodeFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        qrcodeManager = new GroupQrcodeManager(this, inflater, container);
        return qrcodeManager.qrcodeDC.getView();
    }

}
