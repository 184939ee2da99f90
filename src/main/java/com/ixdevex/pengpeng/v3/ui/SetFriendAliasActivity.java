/*
 * Supplies a new SetFriendAliasFragment through the createFragment hook of SingleFragmentActivity
 * and adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.SetFriendAliasFragment;

public class SetFriendAliasActivity extends SingleFragmentActivity<SetFriendAliasFragment> {

    @Override
    protected SetFriendAliasFragment createFragment() {
        return new SetFriendAliasFragment();
    }
}
