/*
 * Shows the avatar profile screen: each onCreateView creates a ProfileAvaterManager from this
 * fragment, the inflater and the container and returns its avaterDC view, replacing any earlier
 * manager.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileAvaterManager;

public class ProfileAvaterFragment extends BaseFragment {
    ProfileAvaterManager avaterManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        avaterManager = new ProfileAvaterManager(this, inflater, container);
        return avaterManager.avaterDC.getView();
    }
}
