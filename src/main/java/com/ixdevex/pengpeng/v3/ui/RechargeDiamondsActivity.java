/*
 * Supplies a RechargeDiamondsFragment from its newInstance factory through the createFragment hook
 * of SingleFragmentActivity.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.RechargeDiamondsFragment;

public class RechargeDiamondsActivity extends SingleFragmentActivity<RechargeDiamondsFragment> {

    @Override
    protected RechargeDiamondsFragment createFragment() {
        return RechargeDiamondsFragment.newInstance();
    }
}
