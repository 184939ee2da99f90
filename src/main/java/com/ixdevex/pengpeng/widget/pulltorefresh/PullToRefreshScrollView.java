/*
 * Pull-to-refresh around a ScrollView built from the layout tag's attributes; the tag's children
 * land inside it through the base class's addView. The start edge is reached at scroll 0, and the
 * end edge once the single child is scrolled to its bottom. An optional TouchListener is told of
 * each touch-down before normal dispatch.
 */
package com.ixdevex.pengpeng.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.ixdevex.pengpeng.feed.dc.TouchListener;

/**
 * Pull-to-refresh around a ScrollView; the layout tag's child becomes the ScrollView's content.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    private TouchListener touchListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView view = new ScrollView(context, attrs);
        // The attributes carry this layout's own id, and clearing it keeps the inner view from
        // having the same id.
        view.setId(View.NO_ID);
        return view;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        // With a 1500px child in a 600px view, the end is reached once scrollY is at least 900.
        // With no child, the view always counts as at the end.
        return child == null || view.getScrollY() >= child.getHeight() - view.getHeight();
    }

    /** The listener hears of every touch that starts on this view. */
    public void setOntouch(TouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is reported, once per gesture and before any child sees it; the event
        // then goes through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch();
        }
        return super.dispatchTouchEvent(ev);
    }
}
