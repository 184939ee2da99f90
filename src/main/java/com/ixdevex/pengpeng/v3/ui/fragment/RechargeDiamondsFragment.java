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
        return rechargeDiamondManager.getDC().getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the page is re-read each time it comes back to the
        // foreground.
        rechargeDiamondManager.refresh();
    }
}
