/*
 * Supplies a new SetMsgBadgeFragment through the createFragment hook of SingleFragmentActivity and
 * adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.SetMsgBadgeFragment;

public class SetMsgBadgeActivity extends SingleFragmentActivity<SetMsgBadgeFragment> {

    @Override
    protected SetMsgBadgeFragment createFragment() {
        return new SetMsgBadgeFragment();
    }
}
