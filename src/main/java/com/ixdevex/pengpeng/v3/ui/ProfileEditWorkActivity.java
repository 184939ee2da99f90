/*
 * Supplies a new ProfileEditWorkFragment through the createFragment hook of SingleFragmentActivity
 * and adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileEditWorkFragment;

public class ProfileEditWorkActivity extends SingleFragmentActivity<ProfileEditWorkFragment> {

    @Override
    protected ProfileEditWorkFragment createFragment() {
        return new ProfileEditWorkFragment();
    }
}
