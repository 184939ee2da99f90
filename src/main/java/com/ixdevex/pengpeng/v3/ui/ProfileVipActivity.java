/*
 * Supplies a new ProfileVipFragment through the createFragment hook of SingleFragmentActivity and
 * adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileVipFragment;

public class ProfileVipActivity extends SingleFragmentActivity<ProfileVipFragment> {

    @Override
    protected ProfileVipFragment createFragment() {
        return new ProfileVipFragment();
    }
}
