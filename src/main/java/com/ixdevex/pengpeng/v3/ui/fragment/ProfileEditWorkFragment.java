/*
 * Shows the work editing screen; each onCreateView creates a ProfileEditWorkManager from this
 * fragment, the inflater and the container, replacing any earlier manager. The onCreate and
 * onDestroy overrides only call the superclass.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileEditWorkManager;

public class ProfileEditWorkFragment extends BaseFragment {
    ProfileEditWorkManager workManager;


    /**
     * Factory with no arguments; the fragment keeps no state of its own to pass in.
     */
    public static ProfileEditWorkFragment newInstance() {
        final ProfileEditWorkFragment fragment = new ProfileEditWorkFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        workManager = new ProfileEditWorkManager(this, inflater, container);
        // Returns workDC's view field directly.
        return workManager.workDC.view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
