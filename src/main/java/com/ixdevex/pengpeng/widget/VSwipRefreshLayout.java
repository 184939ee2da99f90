/*
 * A SwipeRefreshLayout that stops intercepting a gesture once the finger has moved far enough
 * sideways, so that horizontally scrolling children inside the refresh layout keep receiving the
 * touch stream.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** 水平滑动超过阈值时不拦截事件，解决水平滑动冲突。 */
public class VSwipRefreshLayout extends SwipeRefreshLayout {

    /**
     * X of the last ACTION_DOWN; move events do not update it, so the distance is measured from
     * where the gesture began.
     */
    private float mPrevX;

    private int mTouchSlop;

    public VSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float xDiff = Math.abs(x - mPrevX);
                // The limit is the platform touch slop plus 60 px. For example, with a slop of 16
                // the finger must be more than 76 px left or right of the down point before
                // interception is refused.
                if (xDiff > mTouchSlop + 60) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }
}
