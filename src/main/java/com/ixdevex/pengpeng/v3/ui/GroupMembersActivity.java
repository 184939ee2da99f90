/*
 * A screen holding one GroupMembersFragment, which createFragment builds through the fragment's
 * newInstance factory for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupMembersFragment;

public class GroupMembersActivity extends SingleFragmentActivity<GroupMembersFragment> {

    @Override
    protected GroupMembersFragment createFragment() {
        return GroupMembersFragment.newInstance();
    }
}
