/*
 * A horizontal scroll view with two slowed paths. Flings run at a quarter of their speed, and
 * smoothScrollBySlow or smoothScrollToSlow drive a private Scroller over a duration the caller
 * picks, applied frame by frame in computeScroll. Changes to the scroll position are passed on to
 * an optional listener.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class SlowHorizontalScrollView extends HorizontalScrollView {
    private onScrollChangeListener onScrollChangeListener;
    private Scroller mScroller;
    public SlowHorizontalScrollView(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public SlowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public SlowHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        //先判断mScroller滚动是否完成
        if (mScroller.computeScrollOffset()) {
            //这里调用View的scrollTo()完成实际的滚动
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            //必须调用该方法，否则不一定能看到滚动效果
            postInvalidate();
        }
        // Super still runs, so the built-in smooth scrolling and flings keep animating alongside
        // the private Scroller.
        super.computeScroll();
    }

    @Override
    public void fling(int velocityX) {
        // Quartering the velocity shortens the fling: 4000 px/s becomes 1000.
        super.fling(velocityX / 4);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(
            com.ixdevex.pengpeng.widget.SlowHorizontalScrollView.onScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    public void smoothScrollBySlow(int dx, int dy, int time) {
        // Starts from the current scroll position, with time in milliseconds. invalidate triggers
        // the first computeScroll frame.
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy,time);
        invalidate();
    }

    public void smoothScrollToSlow(int toX, int toY, int time) {
        // Turns an absolute target into a delta: at scrollX 300, a target of 100 gives dx -200.
        smoothScrollBySlow(toX-getScrollX(), toY - getScrollY(), time);
    }

    public interface onScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
