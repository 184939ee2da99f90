/*
 * Shows a single PayHistoryFragment, which SingleFragmentActivity requests through createFragment.
 */
package com.ixdevex.pengpeng.integralmall.payhistory;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;

public class PayHistoryActivity extends SingleFragmentActivity<PayHistoryFragment> {

    @Override
    protected PayHistoryFragment createFragment() {
        return PayHistoryFragment.newInstance();
    }
}
