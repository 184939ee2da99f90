/*
 * A screen holding one GroupInfoViewFragment, which createFragment builds through the fragment's
 * newInstance factory for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupInfoViewFragment;

public class GroupInfoViewActivity extends SingleFragmentActivity<GroupInfoViewFragment> {

    @Override
    protected GroupInfoViewFragment createFragment() {
        return GroupInfoViewFragment.newInstance();
    }
}
