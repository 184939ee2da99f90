/*
 * A screen holding one GroupAnnouncementFragment, which createFragment builds with the plain
 * constructor, not a factory, for the base class.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GroupAnnouncementFragment;

public class GroupAnnouncementActivity extends SingleFragmentActivity<GroupAnnouncementFragment> {

    @Override
    protected GroupAnnouncementFragment createFragment() {
        return new GroupAnnouncementFragment();
    }
}
