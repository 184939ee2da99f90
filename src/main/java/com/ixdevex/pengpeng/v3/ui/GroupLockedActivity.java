/*
 * A screen holding one GroupLockedFragment, which createFragment builds through the fragment's
 * newInstance factory for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupLockedFragment;

public class GroupLockedActivity extends SingleFragmentActivity<GroupLockedFragment> {

    @Override
    protected GroupLockedFragment createFragment() {
        return GroupLockedFragment.newInstance();
    }
}
