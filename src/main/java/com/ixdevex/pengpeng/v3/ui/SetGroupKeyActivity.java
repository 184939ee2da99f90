/*
 * Supplies a new SetGroupKeyFragment through the createFragment hook of SingleFragmentActivity and
 * adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.SetGroupKeyFragment;

public class SetGroupKeyActivity extends SingleFragmentActivity<SetGroupKeyFragment> {

    @Override
    protected SetGroupKeyFragment createFragment() {
        return new SetGroupKeyFragment();
    }
}
