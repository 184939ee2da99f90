package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileEditInterestFragment;

public class ProfileEditInterestActivity extends SingleFragmentActivity<ProfileEditInterestFragment> {

    @Override
    protected ProfileEditInterestFragment createFragment() {
        // the interests the edit screen shows, as ProfileEditManager hands them on
        return ProfileEditInterestFragment.newInstance(getIntent().getStringExtra("user_interest"));
    }
}
