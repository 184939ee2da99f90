package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.RegSelectFragment;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;

/**
 * Sign-up and login screen. It starts with the method choice; the reg fragments switch each other
 * inside R.id.baseFragmentLayoutId through FragmentUtils, which keeps fragmentBackStack for back.
 */
public class RegActivity extends BaseActivity {

    @Override
    public void onContainerShow(ViewGroup container) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_reg);
        // BaseActivity saves no fragment state, so the first fragment is looked up by its tag
        // rather than judged by savedInstanceState.
        String tag = RegSelectFragment.class.getName();
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FragmentUtils.addFragment(this, R.id.baseFragmentLayoutId, new RegSelectFragment(), tag);
        }
    }
}
