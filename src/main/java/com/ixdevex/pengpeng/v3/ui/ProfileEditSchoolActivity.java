/*
 * Supplies a new ProfileEditSchoolFragment through the createFragment hook of
 * SingleFragmentActivity and adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileEditSchoolFragment;

public class ProfileEditSchoolActivity extends SingleFragmentActivity<ProfileEditSchoolFragment> {

    @Override
    protected ProfileEditSchoolFragment createFragment() {
        return new ProfileEditSchoolFragment();
    }
}
