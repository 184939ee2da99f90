/*
 * Hosts the login screen through a LoginManager created in onCreateView, which also passes the
 * fragment arguments to handleRegFrom. It handles one activity result, a country pick, by handing
 * its name and number to setCountry; it calls cancelWechatLoading on every resume and copies its
 * arguments into the saved instance state.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.LoginManager;

public class LoginFragment extends BaseFragment {
    LoginManager loginManager;


    public static LoginFragment newInstance() {
        final LoginFragment fragment = new LoginFragment();
        return fragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent are ignored, so the extras are never
        // read from null data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 10001://选择国家
                    // A missing countryNumber extra arrives as 0, while a missing countryName
                    // arrives as null.
                    loginManager.setCountry(data.getStringExtra("countryName"), data.getIntExtra("countryNumber", 0));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loginManager = new LoginManager(this, inflater, container);
        loginManager.handleRegFrom(getArguments());
        return loginManager.loginDc.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        loginManager.cancelWechatLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getArguments returns null when no arguments were set, hence the check before putAll.
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }

}
