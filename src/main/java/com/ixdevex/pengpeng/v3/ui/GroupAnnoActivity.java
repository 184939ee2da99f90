/*
 * A screen holding one GroupAnnoFragment, which createFragment builds through the fragment's
 * newInstance factory for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupAnnoFragment;

public class GroupAnnoActivity extends SingleFragmentActivity<GroupAnnoFragment> {

    @Override
    protected GroupAnnoFragment createFragment() {
        return GroupAnnoFragment.newInstance();
    }
}
