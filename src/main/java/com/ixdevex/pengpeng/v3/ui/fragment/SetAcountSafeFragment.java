/*
 * Shows the account-safety settings screen from SetAcountSafeManager and asks the manager to
 * refresh each time the fragment resumes.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SetAcountSafeManager;

public class SetAcountSafeFragment extends BaseFragment {

    SetAcountSafeManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new SetAcountSafeManager(this, inflater, container);
        return manager.setAcountSafeDC.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume means changes made on other screens appear when the user
        // comes back.
        manager.refresh();
    }
}
