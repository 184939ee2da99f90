/*
 * Supplies a ProfileVipPayFragment from its newInstance factory through the createFragment hook of
 * SingleFragmentActivity.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileVipPayFragment;

public class ProfileVipPayActivity extends SingleFragmentActivity<ProfileVipPayFragment> {

    @Override
    protected ProfileVipPayFragment createFragment() {
        return ProfileVipPayFragment.newInstance();
    }
}
