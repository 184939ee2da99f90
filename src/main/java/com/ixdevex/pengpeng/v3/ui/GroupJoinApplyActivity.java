/*
 * A screen holding one GroupJoinApplyFragment, which createFragment builds through the fragment's
 * newInstance factory for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupJoinApplyFragment;

public class GroupJoinApplyActivity extends SingleFragmentActivity<GroupJoinApplyFragment> {

    @Override
    protected GroupJoinApplyFragment createFragment() {
        return GroupJoinApplyFragment.newInstance();
    }
}
