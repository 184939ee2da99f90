/*
 * Turns pages with a main-thread Handler: startAutoScroll posts the nextPage runnable, which
 * advances one page and posts itself again after interval while autoScroll stays true. A touch on
 * the pager can pause the chain and lifting the finger restarts it. Detaching drops the pending
 * post, and reattaching restarts it. A factor can be set to slow the auto turns by swapping a
 * PageScroller into ViewPager's private scroller field through reflection.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * Banner ViewPager that turns to the next page every interval milliseconds once started, going
 * back to the first page after the last when cycling. A touch can pause it until the finger is
 * lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between two page turns. It also delays the first turn after each start.
     */
    private long interval = 1500;
    /**
     * When false, the pager stops on the last page and does not wrap.
     */
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    /**
     * True from startAutoScroll until a touch stops it. Detaching does not clear it, so
     * onAttachedToWindow can tell whether to restart.
     */
    private boolean autoScroll;
    /**
     * Set only when a touch paused a running scroll, so lifting the finger resumes only what the
     * touch itself stopped.
     */
    private boolean stoppedByTouch;
    private PageScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Turns one page, then schedules itself again. Once autoScroll is false, the chain ends after
     * the current run.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /** Page turns started by the auto scroll take factor times their usual time. */
    public void setAutoScrollDurationFactor(double factor) {
        // The field is replaced once; later calls only change the factor. If reflection fails, the
        // scroller stays null, the pager keeps its own scroller and the factor has no effect.
        if (scroller == null) {
            try {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                scroller = new PageScroller(getContext(), new DecelerateInterpolator());
                field.set(this, scroller);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        scroller.setScrollDurationFactor(factor);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing the pending post first means repeated starts never leave two chains running,
        // which would turn pages twice per interval.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, interval);
    }

    private void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(nextPage);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter, or with 0 or 1 page, there is nothing to turn to.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // With 3 pages and page 2 showing, next is 3. With cycle on it wraps to 0; with cycle off
        // nothing moves, but the chain keeps posting.
        if (next >= count) {
            if (!cycle) {
                return;
            }
            next = 0;
        }
        setCurrentItem(next, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // A press pauses only a scroll that is running, and it marks the pause as caused by
            // the touch.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the chain that onDetachedFromWindow removed, and waits a full interval before
        // the first turn.
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
