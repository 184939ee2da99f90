/*
 * Hands view creation to FriMyQrCodeManager and returns the view held by its qrCodeDC controller;
 * the fragment keeps no other state.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.FriMyQrCodeManager;

public class FriMyQrCodeFragment extends BaseFragment {

    FriMyQrCodeManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new FriMyQrCodeManager(this, inflater, container);
        return manager.qrCodeDC.getView();
    }
}
