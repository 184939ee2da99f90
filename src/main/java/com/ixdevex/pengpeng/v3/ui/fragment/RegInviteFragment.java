/*
 * Builds the sign-up invite page by handing the fragment, inflater and container to a
 * RegInviteManager and returning the view held in its dc field.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.RegInviteManager;

/**
 * The sign-up page where an invite code is entered.
 */
public class RegInviteFragment extends BaseFragment {

    RegInviteManager regInviteManager;

    /**
     * Takes no arguments and sets none, so the factory matches the plain constructor.
     */
    public static RegInviteFragment newInstance() {
        return new RegInviteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each onCreateView replaces the manager, so the field follows the newest view.
        regInviteManager = new RegInviteManager(this, inflater, container);
        return regInviteManager.dc.getView();
    }
}
