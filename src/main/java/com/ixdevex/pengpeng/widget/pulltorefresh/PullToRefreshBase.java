/*
 * Stacks a header indicator, the wrapped view and a footer indicator in a vertical LinearLayout,
 * with negative padding hiding both indicators, and turns drags at the wrapped view's edges into
 * scrolling of the whole layout. onInterceptTouchEvent starts a pull once a move passes the touch
 * slop toward an edge the subclass reports as reached. onTouchEvent then feeds each move to
 * pullEvent, which scrolls by half the finger distance and switches between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. On release, setState either enters REFRESHING, scrolling the indicator fully
 * in and calling the listener, or RESET, scrolling back to 0. mState and mCurrentMode are shared
 * by all these steps and choose the indicator's text.
 */
package com.ixdevex.pengpeng.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

/**
 * Wraps a scrollable view T between a header and a footer indicator. Dragging down at the top of
 * T (mode PULL_FROM_START) or up at its end (PULL_FROM_END) pulls the indicator in; releasing it
 * past its height starts a refresh, which the listener ends with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED switches off all touch handling here; the other two name the one edge that may be
     * pulled.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * The finger distance is divided by this value, so a 200px drag scrolls the layout by 100px.
     */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 250;

    private final T mRefreshableView;
    private final View mHeader;
    private final View mFooter;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * False while the constructor adds the header, the wrapped view and the footer, so addView
     * puts them into this layout. Once true, children from the layout tag go into the wrapped view
     * instead.
     */
    private boolean mBuilt;

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * The edge of the current or last pull. It picks the indicator, the sign of the scroll and the
     * listener callback, and it keeps its last non-DISABLED value.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mScrollingWhileRefreshing;
    private boolean mBeingDragged;
    private float mInitialY;
    private float mLastY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    /**
     * Advances the Scroller's animation roughly every 16 ms by reposting itself, and stops once
     * computeScrollOffset reports the scroll finished.
     */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                postDelayed(this, 16);
            }
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeader = inflater.inflate(R.layout.widget_refresh_indicator, this, false);
        mFooter = inflater.inflate(R.layout.widget_refresh_indicator, this, false);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader);
        // A height of 0 with weight 1 gives the wrapped view all the height the indicators leave
        // over.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooter);
        // The header's layout height serves as the indicator size everywhere, so the inflated
        // layout is expected to give it a fixed pixel height.
        int size = mHeader.getLayoutParams().height;
        // The indicators sit just outside the visible area until a pull scrolls them in.
        setPadding(0, -size, 0, -size);
        mBuilt = true;
        // Runs last, after both indicators exist, so the header shows the hint for the starting
        // RESET state.
        updateIndicators();
    }

    /** Creates the wrapped view; the attributes of the layout tag are handed on to it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /** Children declared inside the layout tag go into the wrapped view (a ScrollView's content). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mBuilt && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
        if (mode != Mode.DISABLED) {
            // DISABLED leaves mCurrentMode unchanged, so the indicators still have a side for
            // their text.
            mCurrentMode = mode;
        }
        updateIndicators();
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshing = enabled;
    }

    /** With over-scroll on, the wrapped view shows its edge effect when dragged past its ends. */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /** How far the header is pulled in from the top, in pixels. */
    public int getDragDownDistance() {
        // A pull from the start scrolls to negative y, so the distance is the negated scroll. A
        // pull from the end scrolls positively and reads as 0.
        return Math.max(0, -getScrollY());
    }

    /** Ends a refresh: the indicator slides out again. */
    public void onRefreshComplete() {
        // Skips the scroll back and the pull event when no pull or refresh is under way.
        if (mState != State.RESET) {
            setState(State.RESET);
        }
    }

    private int getIndicatorSize() {
        return mHeader.getLayoutParams().height;
    }

    private void updateIndicators() {
        int pull = mCurrentMode == Mode.PULL_FROM_END ? R.string.widget_pull_up_hint : R.string.widget_pull_down_hint;
        View indicator = mCurrentMode == Mode.PULL_FROM_END ? mFooter : mHeader;
        int text = mState == State.REFRESHING ? R.string.widget_loading_hint
                : mState == State.RELEASE_TO_REFRESH ? R.string.widget_release_hint : pull;
        ((TextView) indicator.findViewById(R.id.widget_refresh_hint)).setText(text);
        indicator.findViewById(R.id.widget_refresh_progress).setVisibility(mState == State.REFRESHING ? VISIBLE : GONE);
    }

    private void setState(State state) {
        mState = state;
        updateIndicators();
        if (state == State.RESET) {
            smoothScrollTo(0);
        } else if (state == State.REFRESHING) {
            // Scrolling to minus the indicator size shows the whole header, and to plus shows the
            // whole footer. With a 100px indicator the targets are -100 and 100.
            smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? getIndicatorSize() : -getIndicatorSize());
            // Only one of the two refresh listeners can be set, because each setter clears the
            // other.
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            } else if (mOnRefreshListener2 != null) {
                if (mCurrentMode == Mode.PULL_FROM_END) {
                    mOnRefreshListener2.onPullUpToRefresh(this);
                } else {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                }
            }
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
        }
    }

    private void smoothScrollTo(int y) {
        // Removing the pending step and finishing the scroller stops an older animation from
        // fighting the new one.
        removeCallbacks(mScrollStep);
        mScroller.forceFinished(true);
        // startScroll takes a distance, not a target: from a scroll of -150 to 0 the distance is
        // +150.
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
        post(mScrollStep);
    }

    private boolean startsDrag(float dy) {
        // A positive dy means the finger moved down, which pulls the start edge only when the
        // wrapped view is at its top.
        if (dy > 0 && mMode == Mode.PULL_FROM_START && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            return true;
        }
        if (dy < 0 && mMode == Mode.PULL_FROM_END && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        // During a refresh, every touch is taken away from the wrapped view unless scrolling while
        // refreshing was enabled.
        if (mState == State.REFRESHING) {
            return !mScrollingWhileRefreshing;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // With a 16px slop, a 20px downward move at the list's top starts a pull.
                // Resetting the start point makes the pull distance count from here, not from the
                // down position.
                if (!mBeingDragged && Math.abs(dy) > mTouchSlop && startsDrag(dy)) {
                    mBeingDragged = true;
                    mInitialY = mLastY = ev.getY();
                }
                break;
            default:
                // Up and cancel end any drag.
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        if (mState == State.REFRESHING && !mScrollingWhileRefreshing) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                // The gesture is kept only when the view is at an edge, so later events of that
                // gesture can still reach this method.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    return false;
                }
                mLastY = ev.getY();
                pullEvent();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                // A release past the indicator height starts the refresh; a shorter one scrolls
                // the indicator back out.
                if (mState == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                } else if (mState != State.REFRESHING) {
                    setState(State.RESET);
                }
                return true;
            default:
                return false;
        }
    }

    private void pullEvent() {
        // The clamp keeps the scroll on the mode's side. For PULL_FROM_START, a finger 300px below
        // the start gives min(-300, 0) / 2 = -150; a finger above the start gives 0.
        int value = mCurrentMode == Mode.PULL_FROM_END
                ? Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION)
                : Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
        scrollTo(0, value);
        // During a refresh the layout still follows the finger, but the state stays REFRESHING.
        if (value != 0 && mState != State.REFRESHING) {
            // With a 100px indicator, a value of -150 gives RELEASE_TO_REFRESH and -80 gives
            // PULL_TO_REFRESH. setState runs only on a change, so listeners hear each crossing
            // once.
            State next = Math.abs(value) > getIndicatorSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            if (next != mState) {
                setState(next);
            }
        }
    }

    /** Top/end tests shared by the list and grid variants. */
    static boolean isListAtStart(AbsListView view) {
        Adapter adapter = view.getAdapter();
        // An empty list, or one with no adapter, counts as being at both edges, so it can always
        // be pulled.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = view.getChildAt(0);
        // At the start when position 0 is the first visible item and its top has not moved above
        // the top padding. No child views count as at the start.
        return view.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= view.getPaddingTop());
    }

    static boolean isListAtEnd(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // At the end when the last adapter position is visible and its bottom lies within the
        // bottom padding.
        return view.getLastVisiblePosition() == view.getCount() - 1
                && (last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom());
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Used instead of OnRefreshListener when the caller needs to know which edge was pulled; the
     * choice follows mCurrentMode.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        /**
         * direction is mCurrentMode at the moment the state changed.
         */
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }
}
