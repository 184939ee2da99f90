/*
 * Shows the profile editing screen: each onCreateView creates a ProfileEditManager from this
 * fragment, the inflater and the container and returns its editDC view, replacing any earlier
 * manager.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileEditManager;

public class ProfileEditFragment extends BaseFragment {
    ProfileEditManager editManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editManager = new ProfileEditManager(this, inflater, container);
        return editManager.editDC.getView();
    }


}
