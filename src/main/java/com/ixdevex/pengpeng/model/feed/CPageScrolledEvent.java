/*
 * Value holder only; its public, mutable fields are filled by the constructor.
 */
package com.ixdevex.pengpeng.model.feed;

/**
 * Event holding the arguments of ViewPager's onPageScrolled.
 */
public class CPageScrolledEvent {

    public int position;
    /**
     * ViewPager reports this in the range [0, 1) as the fraction scrolled past position.
     */
    public float positionOffset;
    public int positionOffsetPixels;

    public CPageScrolledEvent(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        this.positionOffsetPixels = positionOffsetPixels;
    }
}
