/*
 * Makes a ViewPager page vertically by reusing its horizontal paging. In vertical mode, a page
 * transformer cancels the pager's sideways slide of each page and moves the page by its height
 * instead. Touch events are rescaled with x and y swapped before the pager sees them, so a
 * vertical drag drives its horizontal paging logic. In horizontal mode every call passes straight
 * through to ViewPager.
 */
package com.ixdevex.pengpeng.widget.directionalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages horizontally (orientation 0) or vertically (orientation 1). Vertically,
 * each page is moved into a column and touch moves are read with x and y swapped, so a drag up
 * turns to the next page.
 */
public class DirectionalViewPager extends ViewPager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (orientation == VERTICAL) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // translationX of width times -position undoes the horizontal offset the pager
                    // gives a page, and translationY stacks the pages in a column. At position 1
                    // the page sits one full height below the current one.
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(page.getHeight() * position);
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Each coordinate is scaled as a fraction of the other axis, so the swapped point stays
        // inside the view. On a 400x800 view, (100, 600) becomes (600/800*400, 100/400*800) =
        // (300, 200).
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (orientation != VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is changed in place, so it is swapped back before it travels on. Applying
        // swapXY twice gives the original point: (300, 200) maps back to (100, 600).
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (orientation != VERTICAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
