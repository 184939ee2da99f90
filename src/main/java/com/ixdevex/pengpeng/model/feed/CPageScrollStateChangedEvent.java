/*
 * Event object carrying a ViewPager and its new scroll state, both set once by the constructor.
 */
package com.ixdevex.pengpeng.model.feed;

import android.support.v4.view.ViewPager;

public class CPageScrollStateChangedEvent {

    public int state;
    public ViewPager pager;

    public CPageScrollStateChangedEvent(int s, ViewPager p) {
        this.state = s;
        this.pager = p;
    }
}
