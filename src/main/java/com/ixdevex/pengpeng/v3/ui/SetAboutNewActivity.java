/*
 * Supplies a new SetAboutNewFragment through the createFragment hook of SingleFragmentActivity and
 * adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.SetAboutNewFragment;

public class SetAboutNewActivity extends SingleFragmentActivity<SetAboutNewFragment> {

    @Override
    protected SetAboutNewFragment createFragment() {
        return new SetAboutNewFragment();
    }
}
