/*
 * Hosts the game square screen as the single fragment of a SingleFragmentActivity.
 */
package com.ixdevex.pengpeng.v3.ui;

import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.base.SingleFragmentActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.GameSquareFragment;

public class GameSquareActivity extends SingleFragmentActivity {


    @Override
    protected BaseFragment createFragment() {
        return newGameSquareFragment();
    }

    /**
     * A protected factory, so a subclass can supply a different GameSquareFragment.
     */
    protected GameSquareFragment newGameSquareFragment() {
        return GameSquareFragment.newInstance();
    }
}
