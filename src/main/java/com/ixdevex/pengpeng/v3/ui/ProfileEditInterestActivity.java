package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileEditInterestFragment;

public class ProfileEditInterestActivity extends SingleFragmentActivity<ProfileEditInterestFragment> {

    @Override
    protected ProfileEditInterestFragment createFragment() {
        return new ProfileEditInterestFragment();
    }
}
