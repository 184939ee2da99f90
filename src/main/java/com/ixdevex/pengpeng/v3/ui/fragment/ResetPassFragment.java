package com.ixdevex.pengpeng.v3.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ResetPassManager;

/**
 * The page that resets a forgotten password with an SMS code.
 */
public class ResetPassFragment extends BaseFragment {

    ResetPassManager resetPassManager;

    public static ResetPassFragment newInstance() {
        return new ResetPassFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the country picker that ResetPassManager starts for a result.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && data != null) {
            resetPassManager.setCountryCode(data.getStringExtra("countryName"), data.getIntExtra("countryNumber", 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resetPassManager = new ResetPassManager(this, inflater, container);
        return resetPassManager.resetPassDC.getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown's timer ends with this view; a new view makes a new manager, which starts its own.
        resetPassManager.timer.cancel();
    }
}
