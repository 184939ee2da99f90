/*
 * A screen holding one GroupInviteFragment, which createFragment builds through the fragment's
 * newInstance factory for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupInviteFragment;

public class GroupInviteActivity extends SingleFragmentActivity<GroupInviteFragment> {

    @Override
    protected GroupInviteFragment createFragment() {
        return GroupInviteFragment.newInstance();
    }
}
