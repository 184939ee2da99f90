/*
 * Shows the school editing screen; each onCreateView creates a ProfileEditSchoolManager from this
 * fragment, the inflater and the container, replacing any earlier manager. The onCreate and
 * onDestroy overrides only call the superclass.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileEditSchoolManager;

public class ProfileEditSchoolFragment extends BaseFragment {
    ProfileEditSchoolManager schoolManager;


    /**
     * Factory with no arguments; the fragment keeps no state of its own to pass in.
     */
    public static ProfileEditSchoolFragment newInstance() {
        final ProfileEditSchoolFragment fragment = new ProfileEditSchoolFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        schoolManager = new ProfileEditSchoolManager(this, inflater, container);
        // Returns schoolDC's view field directly.
        return schoolManager.schoolDC.view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
