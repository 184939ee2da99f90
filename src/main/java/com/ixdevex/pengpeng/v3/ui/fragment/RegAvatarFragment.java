/*
 * Registration step for the avatar: RegAvatarManager owns the view, receives activity results, and
 * once the view exists it gets a Bundle to start downloadAvatar. The arguments are copied into the
 * saved state so that the same Bundle can be recovered when the fragment is recreated without
 * arguments.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.RegAvatarManager;

public class RegAvatarFragment extends BaseFragment {

    RegAvatarManager regAvatarManager;

    public static RegAvatarFragment newInstance() {
        return new RegAvatarFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the manager whatever its request code, so the manager must pick out
        // the codes it started.
        regAvatarManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        regAvatarManager = new RegAvatarManager(this, inflater, container);
        return regAvatarManager.dc.getView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Calling noop both here and in onResume makes it run whenever the screen becomes
            // visible again, whether it was hidden or paused.
            regAvatarManager.noop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        regAvatarManager.noop();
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
        // Fallback order: arguments, then the saved state filled by onSaveInstanceState, then an
        // empty Bundle, so downloadAvatar is never handed null.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = savedInstanceState;
        }
        if (arguments == null) {
            arguments = new Bundle();
        }
        regAvatarManager.downloadAvatar(arguments);
    }
}
