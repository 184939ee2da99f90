/*
 * Supplies a new SetFragment through the createFragment hook of SingleFragmentActivity and adds
 * nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.SetFragment;

public class SetActivity extends SingleFragmentActivity<SetFragment> {

    @Override
    protected SetFragment createFragment() {
        return new SetFragment();
    }
}
