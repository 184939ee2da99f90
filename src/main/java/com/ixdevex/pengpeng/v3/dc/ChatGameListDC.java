/*
 * Moves a dot indicator as pages change. On each page selection the previously highlighted dot
 * gets the unselected background, the new one gets the selected background, and the time taken is
 * logged. The nested adapter serves fragments from a list to a pager.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ChatGameListDC implements ViewPager.OnPageChangeListener {
    private LinearLayout indicatorLayout;

    /**
     * Index of the dot currently highlighted; starts at 0.
     */
    private int selectedIndex;


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        long timeStart = System.currentTimeMillis();
        // Bounds-checks the old index, so a stale value beyond the dot count is ignored.
        if (indicatorLayout != null && selectedIndex >= 0 && selectedIndex < indicatorLayout.getChildCount()) {
            indicatorLayout.getChildAt(selectedIndex).setBackgroundResource(R.drawable.indicator_unselect);
        }
        // When the position has no dot, nothing is highlighted and selectedIndex keeps its old
        // value: with 3 dots, position 3 only clears the old dot.
        if (indicatorLayout != null && indicatorLayout.getChildCount() > position) {
            indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.indicator_select);
            selectedIndex = position;
        }

        LogInfo.log("onPageSelected.time=" + (System.currentTimeMillis() - timeStart));
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Adapter over the fragments list that it is given, paged through the given fragment manager.
     */
    public static class PagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Expects a non-null list and a position below getCount.
            return fragments.get(position);
        }

        /**
         * Keeps the caller's list by reference, so later changes to it show up in getCount and
         * getItem.
         */
        protected PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

    }
}
