/*
 * Shows one profile-editing home page chosen by an int type: newInstance stores the type and a
 * ProfileEditHomeModel on the instance, and onCreateView builds a ProfileEditHomeManager and
 * renders both through updateHome. refresh re-runs updateHome with the same stored values, so it
 * needs onCreateView to have run first.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.v3.ProfileEditHomeModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ProfileEditHomeManager;

public class ProfileEditHomeFragment extends BaseFragment {
    private ProfileEditHomeManager homeManager;

    private int type;
    private ProfileEditHomeModel model;

    public static ProfileEditHomeFragment newInstance(int type, ProfileEditHomeModel model) {
        final ProfileEditHomeFragment fragment = new ProfileEditHomeFragment();
        fragment.type = type;
        fragment.model = model;
        return fragment;
    }

    public void refresh() {
        homeManager.updateHome(type, model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeManager = new ProfileEditHomeManager(this, inflater, container);
        // A null model is replaced by an empty one that is then kept, so later refresh calls reuse
        // it instead of passing null.
        if (model == null) {
            model = new ProfileEditHomeModel();
        }
        homeManager.updateHome(type, model);
        return homeManager.homeDC.view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
