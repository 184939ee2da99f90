/*
 * Feeds a ViewPager a seemingly endless run of page views: getCount reports Integer.MAX_VALUE, and
 * each pager position is folded onto the inherited pages list by modulo, so swiping keeps cycling
 * through the same views in order.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixdevex.pengpeng.common.ui.CommonPageAdapter;

public class FeedTopAdaper extends CommonPageAdapter {

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // With three pages, position 7 maps to 7 % 3 = 1; an empty pages list makes the modulo
        // divide by zero.
        int newPosition = position % pages.size();
        ((ViewPager) container).removeView(pages.get(newPosition));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        int newPosition = position % pages.size();
        ((ViewPager) container).addView(pages.get(newPosition), 0);
        return pages.get(newPosition);
    }

    protected FeedTopAdaper() {
        super(null);
    }
}
