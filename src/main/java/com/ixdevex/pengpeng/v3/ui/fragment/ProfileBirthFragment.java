/*
 * Shows the birthday profile screen: each onCreateView creates a ProfileBirthManager from this
 * fragment, the inflater and the container and returns its birthDC view, replacing any earlier
 * manager.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileBirthManager;

public class ProfileBirthFragment extends BaseFragment {
    ProfileBirthManager birthManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        birthManager = new ProfileBirthManager(this, inflater, container);
        return birthManager.birthDC.getView();
    }

}
