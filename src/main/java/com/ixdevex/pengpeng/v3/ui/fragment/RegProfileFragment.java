/*
 * Registration step for profile details: RegProfileManager owns the view, handles photo results
 * and reads the fragment's arguments once the view exists. submitPendingProfile runs each time the
 * screen becomes visible, and the arguments are copied into the saved state so they survive
 * recreation.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.RegProfileManager;

public class RegProfileFragment extends BaseFragment {

    RegProfileManager regProfileManager;

    public static RegProfileFragment newInstance() {
        return new RegProfileFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every activity result, whatever its request code, goes to handlePhotoResult.
        regProfileManager.handlePhotoResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        regProfileManager = new RegProfileManager(this, inflater, container);
        return regProfileManager.profileView.getView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // This and onResume both call submitPendingProfile, so one visit to the screen can
            // trigger it more than once.
            regProfileManager.submitPendingProfile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        regProfileManager.submitPendingProfile();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fallback order: arguments, then the saved state that onSaveInstanceState filled from
        // them, then an empty Bundle, so readArguments never receives null.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = savedInstanceState;
        }
        if (arguments == null) {
            arguments = new Bundle();
        }
        regProfileManager.readArguments(arguments);
    }
}
