/*
 * A screen holding one GroupInfoFragment, which createFragment builds through the fragment's
 * newInstance factory for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupInfoFragment;

public class GroupInfoActivity extends SingleFragmentActivity<GroupInfoFragment> {

    @Override
    protected GroupInfoFragment createFragment() {
        return GroupInfoFragment.newInstance();
    }
}
