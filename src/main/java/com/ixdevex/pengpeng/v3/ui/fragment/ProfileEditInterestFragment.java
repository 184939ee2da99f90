/*
 * Shows the interest editor: newInstance stores the given interest string, and each onCreateView
 * builds a ProfileEditInterestManager and hands it that string through applyUserInterest before
 * returning interestDC's view.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileEditInterestManager;

public class ProfileEditInterestFragment extends BaseFragment {
    ProfileEditInterestManager interestManager;

    /**
     * Public and set here only by newInstance; whatever value it holds when the view is built,
     * null included, is passed to applyUserInterest as is.
     */
    public String interest;

    public static ProfileEditInterestFragment newInstance(String interest) {
        final ProfileEditInterestFragment fragment = new ProfileEditInterestFragment();
        fragment.interest = interest;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        interestManager = new ProfileEditInterestManager(this, inflater, container);
        interestManager.applyUserInterest(interest);
        return interestManager.interestDC.view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
