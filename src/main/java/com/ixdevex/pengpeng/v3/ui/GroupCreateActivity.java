/*
 * A screen holding one GroupCreateFragment, which createFragment builds through the fragment's
 * newInstance factory for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupCreateFragment;

public class GroupCreateActivity extends SingleFragmentActivity<GroupCreateFragment> {

    @Override
    protected GroupCreateFragment createFragment() {
        return GroupCreateFragment.newInstance();
    }
}
