/*
 * Builds the mobile sign-up page through a RegMobileManager, which is made with each view and
 * supplies it through regMobileDc. The fragment passes the country picker's result on to the
 * manager and carries its arguments into its saved state.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.RegMobileManager;

public class RegMobileFragment extends BaseFragment {

    RegMobileManager regMobileManager;

    public static RegMobileFragment newInstance() {
        return new RegMobileFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x2711 is the country picker that RegMobileManager starts for a result.
        if (requestCode == 0x2711 && resultCode == Activity.RESULT_OK && data != null) {
            // When the picker sent no countryNumber extra, 0 is passed instead.
            regMobileManager.setCountry(data.getStringExtra("countryName"), data.getIntExtra("countryNumber", 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each onCreateView replaces the manager, so results arriving later reach the manager
        // behind the newest view.
        regMobileManager = new RegMobileManager(this, inflater, container);
        return regMobileManager.regMobileDc.getView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies every argument into the saved state, so the bundle handed back on recreation
        // holds them as well; without arguments nothing extra is stored.
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }
}
