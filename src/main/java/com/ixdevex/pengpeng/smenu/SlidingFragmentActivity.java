/*
 * Puts the activity's content inside a SlidingMenu created on first use and kept for the
 * activity's life; both setContentView overloads go through getSlidingMenu, so content always
 * lands in that one menu.
 */
package com.ixdevex.pengpeng.smenu;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * FragmentActivity whose content view sits inside a SlidingMenu.
 */
public abstract class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The menu is passed only so the layout gets its layout params; attaching is left to the
        // View overload.
        setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().addView(view);
        super.setContentView(getSlidingMenu());
    }

    public abstract void closeMenu();

    public abstract void onContainerShow(ViewGroup showedView);
}
