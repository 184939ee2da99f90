/*
 * Hosts SelectCountryFragment in the activity_select_country layout; the BaseActivity container
 * callback does nothing here.
 */
package com.ixdevex.pengpeng.init.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;

public class SelectCountryActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);


        // The fragment manager restores the fragment after recreation, so it is added only on
        // first creation to avoid a duplicate.
        if (savedInstanceState == null) {

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, SelectCountryFragment.newInstance()).commit();

        }
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
