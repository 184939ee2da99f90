/*
 * Shows the basic profile info screen through a ProfileBasicsInfoManager and routes activity
 * results to a ProfileActivityResult built around that manager. onCreateView clears the handler
 * whenever it makes a new manager, and onActivityResult rebuilds it on demand, so results go to
 * the manager of the latest view.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileBasicsInfoManager;
import com.ixdevex.pengpeng.v3.utils.ProfileActivityResult;

public class ProfileBasicsInfoFragment extends BaseFragment {
    ProfileBasicsInfoManager basicsInfoManager;

    ProfileActivityResult activityResultHandler;

    public static ProfileBasicsInfoFragment newInstance() {
        final ProfileBasicsInfoFragment fragment = new ProfileBasicsInfoFragment();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Built on the first result after each view creation, so it wraps the current
        // basicsInfoManager.
        if (activityResultHandler == null) {
            activityResultHandler = new ProfileActivityResult(basicsInfoManager);
        }
        // The handler processes the result before the superclass sees it.
        activityResultHandler.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        basicsInfoManager = new ProfileBasicsInfoManager(this, inflater, container);
        // Clearing the handler here keeps it from holding on to the manager of a previous view.
        activityResultHandler = null;
        return basicsInfoManager.getBasicsInfoDC().getView();
    }
}
