/*
 * Hosts group search as the single fragment of a SingleFragmentActivity.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.SearchGroupFragment;

public class SearchGroupActivity extends SingleFragmentActivity {


    @Override
    protected BaseFragment createFragment() {
        return newSearchGroupFragment();
    }

    /**
     * A protected factory, so a subclass can return a different SearchGroupFragment.
     */
    protected SearchGroupFragment newSearchGroupFragment() {
        return new SearchGroupFragment();
    }

}
