/*
 * Supplies a new ProfileFriendsFragment through the createFragment hook of SingleFragmentActivity
 * and adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ProfileFriendsFragment;

public class ProfileFriendsActivity extends SingleFragmentActivity<ProfileFriendsFragment> {

    @Override
    protected ProfileFriendsFragment createFragment() {
        return new ProfileFriendsFragment();
    }
}
