/*
 * Supplies a new SetAcountSafeFragment through the createFragment hook of SingleFragmentActivity
 * and adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.SetAcountSafeFragment;

public class SetAcountSafeActivity extends SingleFragmentActivity<SetAcountSafeFragment> {

    @Override
    protected SetAcountSafeFragment createFragment() {
        return new SetAcountSafeFragment();
    }
}
