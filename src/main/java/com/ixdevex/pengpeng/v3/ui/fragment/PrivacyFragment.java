/*
 * Shows the privacy screen: each onCreateView creates a PrivacyManager from this fragment, the
 * inflater and the container and returns the view of its privacyDC, replacing any earlier manager.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.PrivacyManager;

public class PrivacyFragment extends BaseFragment {
    PrivacyManager privacyManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        privacyManager = new PrivacyManager(this, inflater, container);
        return privacyManager.privacyDC.getView();
    }


}
