package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager so that page changes run with the given interpolator, and with
 * their duration multiplied by a factor (1 unless set).
 */
public class PageScroller extends Scroller {

    private double durationFactor = 1;

    public PageScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double factor) {
        durationFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
    }
}
