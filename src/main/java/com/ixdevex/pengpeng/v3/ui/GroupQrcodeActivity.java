/*
 * A screen holding one GroupQrcodeFragment, which createFragment builds through the fragment's
 * newInstance factory for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupQrcodeFragment;

public class GroupQrcodeActivity extends SingleFragmentActivity<GroupQrcodeFragment> {

    @Override
    protected GroupQrcodeFragment createFragment() {
        return GroupQrcodeFragment.newInstance();
    }
}
