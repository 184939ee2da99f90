/*
 * Touch moves in onTouchEvent grow the header's layout height or the footer content's bottom
 * margin by the drag divided by OFFSET_RADIO. On release, the same method decides whether a
 * refresh or a load starts, then hands the height to a Scroller animation. startScrollBack and
 * mScrollStep share mScroller and the mScrollBackHeader flag, so only one of header or footer
 * animates at a time. mPullRefreshing and mPullLoading stay set until the caller calls stopRefresh
 * or stopLoadMore. The list takes its own scroll callbacks and forwards them to the caller's
 * listener before the auto-load check in onScroll.
 */
package com.ixdevex.pengpeng.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

/**
 * ListView with a pull-down header that refreshes and a pull-up footer that loads more
 * (IXListViewListener), and an automatic load-more when the last row scrolls into view
 * (AutoXListViewListener). Callers that do without the header or footer remove them with
 * removeHeaderView(getmHeaderView()) / removeFooterView(getmFooterView()).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Display states for setHeaderState and setFooterState; any value other than 1 or 2 shows the
     * idle hint.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    /**
     * Length of the scroll-back animation in milliseconds, for both header and footer.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Footer bottom margin in pixels beyond which a release starts a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Finger movement is divided by this, so a 90 px drag grows the header or footer by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw Y of the last touch event; -1 means no gesture is tracked, and every up, cancel or other
     * non-move action resets it.
     */
    private float mLastY = -1;
    private final Scroller mScroller;
    /**
     * Chooses what mScrollStep animates: true the header height, false the footer margin.
     */
    private boolean mScrollBackHeader;
    /**
     * The caller's listener; the list registers itself as the real scroll listener and forwards to
     * this one.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    private AutoXListViewListener mAutoListener;

    private Header mHeaderView;
    private View mHeaderContent;
    /**
     * Declared height of the indicator layout; pulling past it arms a refresh, and a running
     * refresh settles at it.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private LinearLayout mFooterView;
    private View mFooterContent;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    private boolean mEnableAutoLoad;
    private boolean mEnableAutoRefresh;
    /**
     * Cleared when an auto load fires and set again once the last row leaves the view, so onScroll
     * does not fire on every scroll event at the end.
     */
    private boolean mAutoLoadArmed = true;
    /**
     * Total item count at the last auto load; -1 before any.
     */
    private int mAutoLoadTotal = -1;

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the scroll is done, which ends the re-posting
            // loop.
            if (mScroller.computeScrollOffset()) {
                if (mScrollBackHeader) {
                    setHeaderVisibleHeight(mScroller.getCurrY());
                } else {
                    setFooterMargin(mScroller.getCurrY());
                }
                // Re-posts about once per frame until the scroller finishes.
                postDelayed(this, 16);
            }
        }
    };

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        // Calls super so the list itself gets scroll events; the overridden setOnScrollListener
        // only stores the caller's listener.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = new Header(context);
        // Bottom gravity keeps the indicator on the lower edge, so a short header shows the bottom
        // of its content first.
        mHeaderView.setGravity(android.view.Gravity.BOTTOM);
        mHeaderContent = inflater.inflate(R.layout.widget_refresh_indicator, mHeaderView, false);
        // Read from the params that inflate built with mHeaderView as parent, before the header is
        // shrunk to 0.
        mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
        mHeaderView.addView(mHeaderContent);
        // Height 0 hides the header until a pull; Header.onMeasure makes this height exact.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView);
        setHeaderState(STATE_NORMAL);

        mFooterView = new LinearLayout(context);
        mFooterContent = inflater.inflate(R.layout.widget_refresh_indicator, mFooterView, false);
        mFooterView.addView(mFooterContent);
        // A tap on the footer also starts a load, unless loading is off or already running.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnablePullLoad && !mPullLoading) {
                    startLoadMore();
                }
            }
        });
        addFooterView(mFooterView);
        // The footer stays hidden and idle until the caller enables pull-loading.
        setPullLoadEnable(false);
    }

    /** The pull-down header; setState shows its normal (0), ready (1) or loading (2) look. */
    public class Header extends LinearLayout {
        Header(Context context) {
            super(context);
        }

        public void setState(int state) {
            setHeaderState(state);
        }

        /** Takes exactly the height that a pull gives it (0 when not pulled); a list measures a 0 height as "any". */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
        }
    }

    public Header getmHeaderView() {
        return mHeaderView;
    }

    public View getmFooterView() {
        return mFooterView;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // The header row stays in the list and only its content hides; onTouchEvent stops resizing
        // it through mEnablePullRefresh.
        mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Also drops a running load, so toggling this clears the loading look without
        // stopLoadMore.
        mPullLoading = false;
        // GONE frees the footer content's space, unlike the header's INVISIBLE.
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
        setFooterState(STATE_NORMAL);
    }

    public void setAutoPullLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setAutoEnablePullRefresh(boolean enable) {
        mEnableAutoRefresh = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setAutoXListViewListener(AutoXListViewListener listener) {
        mAutoListener = listener;
    }

    /** Ends a pull-down refresh: the header slides back. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // The flag is cleared first because resetHeaderHeight picks its target from it; here
            // the target is 0.
            resetHeaderHeight();
        }
    }

    /** Ends a load-more: the footer goes back to its "load more" hint. */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // Only the hint changes; the margin is animated back by resetFooterHeight when the
            // touch ends.
            setFooterState(STATE_NORMAL);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener without replacing the list's own registration, so auto-load keeps
        // working.
        mScrollListener = l;
    }

    private boolean isAttached(View view) {
        // Used together with the first or last visible position, so a header or footer the caller
        // removed is never resized.
        return view.getParent() == this;
    }

    private void setHeaderState(int state) {
        TextView hint = (TextView) mHeaderContent.findViewById(R.id.widget_refresh_hint);
        // The spinner shows only in STATE_LOADING; any other value falls through to the pull-down
        // hint.
        mHeaderContent.findViewById(R.id.widget_refresh_progress).setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        hint.setText(state == STATE_LOADING ? R.string.widget_loading_hint
                : state == STATE_READY ? R.string.widget_release_hint : R.string.widget_pull_down_hint);
    }

    private void setFooterState(int state) {
        TextView hint = (TextView) mFooterContent.findViewById(R.id.widget_refresh_hint);
        mFooterContent.findViewById(R.id.widget_refresh_progress).setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        // Same as the header's, but the idle text is the load-more hint.
        hint.setText(state == STATE_LOADING ? R.string.widget_loading_hint
                : state == STATE_READY ? R.string.widget_release_hint : R.string.widget_load_more_hint);
    }

    private int getHeaderVisibleHeight() {
        // The shown height is the layout height, not the measured height.
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Clamped at 0, so an upward drag or overshoot never gives a negative height, which a
        // layout would read as MATCH_PARENT or WRAP_CONTENT.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private int getFooterMargin() {
        // The pull-up distance is kept as the footer content's bottom margin, which adds space
        // below the indicator.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        // Clamped at 0 for the same reason as the header height.
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Example: height 40 and delta 10.6 give 50, since the fraction is dropped on each move.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            // While refreshing the loading look stays; otherwise a header taller than the
            // indicator shows the release hint.
            setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list at the top while the header grows, so the drag resizes the header instead
        // of scrolling.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing to animate when the header is closed, or when a refresh runs and the header is
        // not taller than the indicator.
        if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
            return;
        }
        // A running refresh settles at the full indicator height; example: at 150 with an
        // indicator of 100, it scrolls by -50.
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScrollBackHeader = true;
        startScrollBack(height, finalHeight - height);
    }

    private void updateFooterHeight(float delta) {
        // Example: margin 30 plus a drag of 24 gives 54, which passes PULL_LOAD_MORE_DELTA and
        // shows the release hint.
        int margin = getFooterMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        setFooterMargin(margin);
    }

    private void resetFooterHeight() {
        int margin = getFooterMargin();
        if (margin > 0) {
            mScrollBackHeader = false;
            // Animates from the current margin down to 0.
            startScrollBack(margin, -margin);
        }
    }

    private void startScrollBack(int from, int delta) {
        // Cancels any running animation first, so header and footer never drive mScroller at once.
        removeCallbacks(mScrollStep);
        mScroller.forceFinished(true);
        // Only Y is used, and it carries a height or margin rather than a scroll position.
        mScroller.startScroll(0, from, 0, delta, SCROLL_DURATION);
        post(mScrollStep);
    }

    private void startLoadMore() {
        // Set before the callback, so a tap or release during the call cannot start a second load.
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts tracking from the first event seen when no down was recorded.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // At the top, the header takes the move when it is already open or the drag goes
                // down, so an open header shrinks before the list scrolls.
                if (mEnablePullRefresh && isAttached(mHeaderView) && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && isAttached(mFooterView) && getLastVisiblePosition() == getCount() - 1
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    // At the last row, upward drags go to the footer; the sign is flipped so
                    // pulling up grows the margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1;
                if (isAttached(mHeaderView) && getFirstVisiblePosition() == 0) {
                    // A release past the full height starts a refresh once; a refresh already
                    // running is not restarted.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Runs whether or not a refresh started, to close the header or settle it at
                    // full height.
                    resetHeaderHeight();
                }
                if (isAttached(mFooterView) && getLastVisiblePosition() == getCount() - 1) {
                    // A release past PULL_LOAD_MORE_DELTA starts a load unless one is running.
                    if (mEnablePullLoad && !mPullLoading && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Every action is passed on to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Fires on each stop at the top, not once.
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoRefresh && mAutoListener != null
                && getFirstVisiblePosition() == 0) {
            mAutoListener.onAutoRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (!mEnableAutoLoad || mAutoListener == null) {
            return;
        }
        // Fires once each time the last row comes into view, and again when rows were added.
        boolean atEnd = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        // atEnd needs at least one row besides headers and footers, so an empty list never
        // triggers a load.
        if (!atEnd) {
            mAutoLoadArmed = true;
        } else if (mAutoLoadArmed || totalItemCount != mAutoLoadTotal) {
            mAutoLoadArmed = false;
            mAutoLoadTotal = totalItemCount;
            mAutoListener.onAutoLoadMore();
        }
    }

    /** Pull-down and pull-up callbacks. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Callbacks on reaching the top (when enabled) and the last row, without a pull. */
    public interface AutoXListViewListener {
        void onAutoRefresh();

        void onAutoLoadMore();
    }
}
