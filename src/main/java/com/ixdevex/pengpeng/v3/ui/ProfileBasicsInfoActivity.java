/*
 * Supplies a new ProfileBasicsInfoFragment through the createFragment hook of
 * SingleFragmentActivity and adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileBasicsInfoFragment;

public class ProfileBasicsInfoActivity extends SingleFragmentActivity<ProfileBasicsInfoFragment> {

    @Override
    protected ProfileBasicsInfoFragment createFragment() {
        return new ProfileBasicsInfoFragment();
    }
}
