package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileFragment;

public class ProfileActivity extends SingleFragmentActivity<ProfileFragment> {

    @Override
    protected ProfileFragment createFragment() {
        return new ProfileFragment();
    }
}
