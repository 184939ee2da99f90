/*
 * Shows the feedback screen, whose view SetFeedBackManager builds from the host activity alone.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.settings.manager.SetFeedBackManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;

public class SetFeedbackFragment extends BaseFragment {
    SetFeedBackManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a BaseActivity. The manager is not given the inflater or container, and
        // its feedBackDc is returned as the view.
        manager = new SetFeedBackManager((BaseActivity) getActivity());
        return manager.feedBackDc;
    }
}
