package com.ixdevex.pengpeng.group.chat.activity;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.GroupListFragment;

/**
 * Hosts GroupListFragment. Its GroupListManager reads the extras: from_type defaults to 0 and
 * type to 7 when absent; message and emotionid may be null. The list is refreshed on every resume.
 */
public class GroupListActivity extends SingleFragmentActivity<GroupListFragment> {

    @Override
    protected GroupListFragment createFragment() {
        return new GroupListFragment();
    }
}
