/*
 * Supplies a new ProfileBirthFragment through the createFragment hook of SingleFragmentActivity
 * and adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileBirthFragment;

public class ProfileBirthActivity extends SingleFragmentActivity<ProfileBirthFragment> {

    @Override
    protected ProfileBirthFragment createFragment() {
        return new ProfileBirthFragment();
    }
}
