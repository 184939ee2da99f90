/*
 * Runs SMS code verification through an SmsCodeVerifyManager. onCreateView builds the manager and
 * returns its view. onViewCreated reads the mobile number, country code and module, passes them to
 * the manager and sends a verification request at once.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.SmsCodeVerifyManager;

public class SmsCodeVerifyFragment extends BaseFragment {

    SmsCodeVerifyManager manager;

    String mobileNo;
    int countryCode;
    String module;

    /**
     * Attaches no arguments, so the caller must set a bundle with MOBILE_NO, MODULE and
     * COUNTRY_CODE before the fragment is shown.
     */
    public static SmsCodeVerifyFragment newInstance() {

        SmsCodeVerifyFragment smsCodeVerifyFragment = new SmsCodeVerifyFragment();

        return smsCodeVerifyFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new SmsCodeVerifyManager(this, inflater, container);
        return manager.smsCodeVerifyDc.getView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (getArguments() != null) {
            // Copying the arguments keeps the phone data in the saved state as well.
            outState.putAll(getArguments());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments win whenever they exist. When both are null, an empty bundle is used, which
        // gives a null mobile number and module and a country code of 86.
        Bundle _savedInstanceState =  getArguments() != null ? getArguments() : savedInstanceState;

        if (_savedInstanceState == null) {
            _savedInstanceState = new Bundle();
        }


        mobileNo = _savedInstanceState.getString("MOBILE_NO");
        module = _savedInstanceState.getString("MODULE");
        countryCode = _savedInstanceState.getInt("COUNTRY_CODE", 86);

        manager.setPhoneInfo(mobileNo, countryCode, module);
        // setPhoneInfo must come first. The request goes out on every view creation, including
        // recreation.
        manager.sendVerifyRequest();
    }
}
