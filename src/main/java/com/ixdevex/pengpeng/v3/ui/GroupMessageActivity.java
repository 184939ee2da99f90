/*
 * A screen holding one GroupMessageFragment, which createFragment builds with the plain
 * constructor for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupMessageFragment;

public class GroupMessageActivity extends SingleFragmentActivity<GroupMessageFragment> {

    @Override
    protected GroupMessageFragment createFragment() {
        return new GroupMessageFragment();
    }
}
