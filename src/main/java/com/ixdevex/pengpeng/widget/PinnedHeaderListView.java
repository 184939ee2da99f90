/*
 * Keeps a header view that is measured and laid out by hand but is not a child of the list. Each
 * layout calls configureHeaderView, which asks the adapter, unwrapped from any
 * HeaderViewListAdapter, for a state. From that state it places the header, passes it an alpha and
 * sets whether dispatchDraw paints it over the rows. Scroll callbacks go on to a second listener
 * after XListView handles them.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.ixdevex.pengpeng.widget.xlistview.XListView;

/**
 * XListView that draws a header view pinned over the top of the list. The adapter says for each
 * first visible position whether the header is hidden (0), shown (1) or being pushed up by the
 * next section (2), and fills it in configurePinnedHeader.
 */
public class PinnedHeaderListView extends XListView {

    /**
     * Never added as a child. onMeasure, onLayout and dispatchDraw handle it directly.
     */
    private View mPinnedView;
    /**
     * Read by dispatchDraw and set only in configureHeaderView.
     */
    private boolean mPinnedVisible;
    private int mPinnedWidth;
    private int mPinnedHeight;
    /**
     * Receives every scroll event after the XListView's own handling.
     */
    private AbsListView.OnScrollListener mPineScrollListener;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mPinnedView = view;
        if (view != null) {
            setFadingEdgeLength(0);
        }
        // The new header is measured and placed in the next layout pass.
        requestLayout();
    }

    public void setOnPineScrollListener(AbsListView.OnScrollListener listener) {
        mPineScrollListener = listener;
    }

    private PinnedHeaderAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // A list with header or footer views wraps the adapter it was given, so the wrapper is
        // unwrapped to find the PinnedHeaderAdapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Any other adapter makes configureHeaderView do nothing.
        return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPinnedView != null) {
            // The header gets the same specs as the list, and its measured size is kept for every
            // later layout of it.
            measureChild(mPinnedView, widthMeasureSpec, heightMeasureSpec);
            mPinnedWidth = mPinnedView.getMeasuredWidth();
            mPinnedHeight = mPinnedView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPinnedView != null) {
            mPinnedView.layout(0, 0, mPinnedWidth, mPinnedHeight);
            // Resets the header to the top, then lets the adapter's state move it or hide it.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Places and fills the pinned header for the given first visible position. */
    public void configureHeaderView(int position) {
        PinnedHeaderAdapter adapter = getPinnedAdapter();
        if (mPinnedView == null || adapter == null) {
            return;
        }
        switch (adapter.getPinnedHeaderState(position)) {
            case 1:
                adapter.configurePinnedHeader(mPinnedView, position, 255);
                // Lays the header out again only when an earlier push moved it.
                if (mPinnedView.getTop() != 0) {
                    mPinnedView.layout(0, 0, mPinnedWidth, mPinnedHeight);
                }
                mPinnedVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                if (first == null) {
                    // With no rows laid out, the header and its visibility stay as they were.
                    break;
                }
                int bottom = first.getBottom();
                // Suppose the header is 60 tall and the first row's bottom is at 40. Then y is -20
                // and the header spans -20 to 40. A bottom at 60 or more keeps y at 0.
                int y = bottom < mPinnedHeight ? bottom - mPinnedHeight : 0;
                // Alpha fades with the visible part: in the same case, 255 * 40 / 60 gives 170. A
                // zero height would divide by zero, so it gets 255.
                int alpha = mPinnedHeight == 0 ? 255 : 255 * (mPinnedHeight + y) / mPinnedHeight;
                adapter.configurePinnedHeader(mPinnedView, position, alpha);
                if (mPinnedView.getTop() != y) {
                    mPinnedView.layout(0, y, mPinnedWidth, mPinnedHeight + y);
                }
                mPinnedVisible = true;
                break;
            default:
                mPinnedVisible = false;
                break;
        }
        // Repaints the list, since the header drawn in dispatchDraw may have moved, changed or
        // been hidden.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedVisible && mPinnedView != null) {
            // Drawn after the rows, so it covers the top of the list.
            drawChild(canvas, mPinnedView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (mPineScrollListener != null) {
            mPineScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mPineScrollListener != null) {
            mPineScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Implemented by the adapter of a PinnedHeaderListView. */
    public interface PinnedHeaderAdapter {
        /** 0: no header, 1: header shown at the top, 2: header pushed up by the next row. */
        int getPinnedHeaderState(int position);

        /**
         * Alpha runs from 0 to 255: 255 for a fully shown header, lower while the next section
         * pushes it up.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }
}
