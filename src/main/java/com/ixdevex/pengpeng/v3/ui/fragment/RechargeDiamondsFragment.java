/*
 * Hosts the diamond recharge screen: the root view comes from the dialog that
 * RechargeDiamonManager builds in initDialog, and the same manager handles payment state on
 * resume.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.RechargeDiamonManager;

public class RechargeDiamondsFragment extends BaseFragment {

    RechargeDiamonManager rechargeDiamondManager;

    public static RechargeDiamondsFragment newInstance() {
        return new RechargeDiamondsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rechargeDiamondManager = new RechargeDiamonManager(this, inflater, container);
        // One manager per view creation; the field keeps the newest, which is the one onResume
        // acts on.
        return rechargeDiamondManager.initDialog().getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume a payment that was started and never reported is ended as failed.
        rechargeDiamondManager.abortPayment();
    }
}
