/*
 * Sliding-menu activity base that passes menu closing and ignored-view registration to the sliding
 * menu and leaves onContainerShow empty.
 */
package com.ixdevex.pengpeng.v3.base;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.smenu.SlidingFragmentActivity;

public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {

    @Override
    public void closeMenu() {
        getSlidingMenu().closeMenu();
    }

    @Override
    public void onContainerShow(ViewGroup showedView) {
    }

    /**
     * The view is added to the sliding menu's ignore list.
     */
    public void addIgnoredView(View view) {
        getSlidingMenu().addIgnoredView(view);
    }
}
