/*
 * A screen holding one GroupJoinByPassFragment, which createFragment builds through the fragment's
 * newInstance factory for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupJoinByPassFragment;

public class GroupJoinByPassActivity extends SingleFragmentActivity<GroupJoinByPassFragment> {

    @Override
    protected GroupJoinByPassFragment createFragment() {
        return GroupJoinByPassFragment.newInstance();
    }
}
