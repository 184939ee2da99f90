/*
 * Builds a new InitSelectCountryManager each time the view is created and returns its countryDc
 * view as the fragment's content.
 */
package com.ixdevex.pengpeng.init.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitSelectCountryManager;

/**
 * Hosts the country picker of InitSelectCountryManager in SelectCountryActivity.
 */
public class SelectCountryFragment extends Fragment {

    /**
     * Set in onCreateView and null until the view is first created.
     */
    InitSelectCountryManager countryManager;

    public static SelectCountryFragment newInstance() {
        return new SelectCountryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to BaseActivity, so a host of any other type throws ClassCastException
        // here.
        countryManager = new InitSelectCountryManager((BaseActivity) getActivity());
        return countryManager.countryDc;
    }
}
