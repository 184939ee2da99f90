/*
 * Supplies a new PrivacyFragment through the createFragment hook of SingleFragmentActivity and
 * adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.PrivacyFragment;

public class PrivacyActivity extends SingleFragmentActivity<PrivacyFragment> {

    @Override
    protected PrivacyFragment createFragment() {
        return new PrivacyFragment();
    }
}
