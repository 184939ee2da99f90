/*
 * Hosts the VIP payment screen: the root view comes from the dialog that ProfileVipPayManager
 * builds in initDialog, and the same manager is used again on resume.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileVipPayManager;

public class ProfileVipPayFragment extends BaseFragment {

    ProfileVipPayManager profileVipPayManager;

    public static ProfileVipPayFragment newInstance() {
        return new ProfileVipPayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileVipPayManager = new ProfileVipPayManager(this, inflater, container);
        // initDialog runs once per view creation; a recreated view gets a new manager, and the
        // field then points to that one for later resumes.
        return profileVipPayManager.initDialog().getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume a payment that was started and never reported is ended as failed.
        profileVipPayManager.abortPayment();
    }
}
