/*
 * Supplies a new VisitLimitFragment through the createFragment hook of SingleFragmentActivity and
 * adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.VisitLimitFragment;

public class VisitLimitActivity extends SingleFragmentActivity<VisitLimitFragment> {

    @Override
    protected VisitLimitFragment createFragment() {
        return new VisitLimitFragment();
    }
}
