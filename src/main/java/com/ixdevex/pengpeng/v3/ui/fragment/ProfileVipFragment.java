/*
 * Shows the VIP profile screen, whose view and logic live in a ProfileVipManager created with the
 * view.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileVipManager;

public class ProfileVipFragment extends BaseFragment {

    ProfileVipManager profileVipManager;

    public static ProfileVipFragment newInstance() {
        return new ProfileVipFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileVipManager = new ProfileVipManager(this, inflater, container);
        return profileVipManager.getDC().getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only the first; onCreateView always runs
        // before the first resume, so the manager is set.
        profileVipManager.refreshView();
    }
}
