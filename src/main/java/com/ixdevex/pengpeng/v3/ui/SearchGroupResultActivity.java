/*
 * Supplies a new SearchGroupResultFragment through the createFragment hook of
 * SingleFragmentActivity and adds nothing else.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.SearchGroupResultFragment;

public class SearchGroupResultActivity extends SingleFragmentActivity<SearchGroupResultFragment> {

    @Override
    protected SearchGroupResultFragment createFragment() {
        return new SearchGroupResultFragment();
    }
}
