/*
 * Ties a ViewPager to a row of dot ImageViews. setup wraps the page views in a CommonPageAdapter
 * and installs it on the pager; createPoints then fills the container with one dot per page and
 * registers this object as the pager's change listener. On each selection onPageSelected reduces
 * the position modulo the page count, highlights the matching dot and passes the index to an
 * optional OnPageSeletListener. The pageCount constructor builds dots only, leaving the adapter to
 * the caller. The setters change fields without rebuilding, so setup or refresh has to follow
 * them.
 */
package com.ixdevex.pengpeng.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.widget.PageScroller;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * viewpager页码通用类
 */
@NBSInstrumented
public class PagePointUtil implements ViewPager.OnPageChangeListener {
    private BaseManager manager;
    private Context context;
    private ViewPager viewPager;
    private LinearLayout pointContainer;
    private List<View> pageViews;
    /**
     * Read only when pageViews is null; it sizes the dot row and the modulo in onPageSelected.
     */
    private int pageCount;//主要用于没有viewpage的Imageview
    private List<ImageView> pointViews;
    /**
     * -1 means unset, and the getters then return the default point drawables.
     */
    private int selectedResId = -1;
    private int normalResId = -1;
    private CommonPageAdapter pagerAdapter;
    /**
     * Last selected index, already reduced into 0..count-1.
     */
    int currentPage = 0;
    private int scrollDuration = 2000;//轮播周期,默认2秒
    private boolean loopEnabled = false;//是否进行循环
    private OnPageSeletListener pageListener;

    public PagePointUtil() {

    }

    public PagePointUtil(Context context, ViewPager viewPager, LinearLayout pointContainer, List<View> pageViews, boolean loopEnabled, int pointNormalResId, int pointSelectedResId) {
        this.context = context;
        normalResId = pointNormalResId;
        selectedResId = pointSelectedResId;
        this.pageViews = pageViews;
        this.viewPager = viewPager;
        this.pointContainer = pointContainer;
        this.loopEnabled = loopEnabled;
        setup();
    }

    /**
     * No page views are given, so setup installs no adapter and only builds the dots and registers
     * the listener.
     */
    public PagePointUtil(BaseManager manager, ViewPager viewPager, LinearLayout pointContainer, int pageCount, int pointNormalResId, int pointSelectedResId) {
        this.manager = manager;
        // manager must be non-null; its context is used later to size the dots.
        context = manager.context;
        normalResId = pointNormalResId;
        selectedResId = pointSelectedResId;
        this.viewPager = viewPager;
        this.pointContainer = pointContainer;
        this.pageCount = pageCount;
        setup();
    }

    public PagePointUtil(BaseManager manager, ViewPager viewPager, LinearLayout pointContainer, List<View> pageViews, boolean loopEnabled, int pointNormalResId, int pointSelectedResId) {
        this.manager = manager;
        context = manager.context;
        normalResId = pointNormalResId;
        selectedResId = pointSelectedResId;
        this.pageViews = pageViews;
        this.viewPager = viewPager;
        this.pointContainer = pointContainer;
        this.loopEnabled = loopEnabled;
        setup();
    }

    /**
     * Positions out of range, or the state where no dots were built, are ignored, so a pager with
     * 0 or 1 page never changes any dot.
     */
    private void highlightPoint(int pos) {
        if (pointViews == null || pointContainer == null) {
            return;
        }
        int size = pointViews.size();
        if (pos < 0 || pos >= size) {
            return;
        }
        for (int i = 0; i < size; i++) {
            if (i == pos) {
                pointViews.get(i).setBackgroundResource(getSelectedResId());// 圆点停的地方
            } else {
                pointViews.get(i).setBackgroundResource(getNormalResId());//滑动时的点
            }
        }
    }

    private void createPoints() {
        int size = 0;
        if (pageViews != null) {
            size = pageViews.size();
        } else if (pageCount > 0) {//主要用于没有viewpage的Imageview
            size = pageCount;
        }
        // The listener is registered before the size check, so a one-page pager still reports
        // selections.
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(this);
        }
        // With one page or fewer, no dots are made and the container is left as it is.
        if (size <= 1 || pointContainer == null) {
            return;
        }
        // Clearing first keeps a second call, for example from refresh, from doubling the dots.
        pointContainer.removeAllViews();
        pointViews = new ArrayList<>();
        // Each dot is a square sized by the x15 dimension. The 5 margins are raw pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.x15), context.getResources().getDimensionPixelSize(R.dimen.x15));
        params.leftMargin = 5;
        params.rightMargin = 5;
        for (int i = 0; i < size; ++i) {
            ImageView pointView = new ImageView(context);
            if (i == 0) {
                pointView.setBackgroundResource(getSelectedResId());// 圆点停的地方
            } else {
                pointView.setBackgroundResource(getNormalResId());//滑动时的点
            }
            pointContainer.addView(pointView, params);
            pointViews.add(pointView);
        }
    }

    /**
     * Only works once setup has created an adapter, which needs both a pager and page views; in
     * the pageCount form it does nothing.
     */
    public void refresh() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            createPoints();
        }
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setPointContainer(LinearLayout pointContainer) {
        this.pointContainer = pointContainer;
    }

    public void setManager(BaseManager manager) {
        this.manager = manager;
        this.context = manager.context;
    }

    public void setScrollerDuration(BaseManager manager, int duration) {
        // duration is given in seconds, so 3 becomes 3000 ms, while values below 1 keep the
        // current value (2000 by default).
        if (duration >= 1) {
            scrollDuration = duration * 1000;
        }
        this.manager = manager;
        // manager is stored even when this early return is taken.
        if (pageViews == null || viewPager == null || manager == null) {
            return;
        }
        try {
            Field mScroller;
            // Replaces ViewPager's private mScroller field through reflection. If any of the three
            // caught exceptions occurs, it is printed and the pager keeps its own scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            PageScroller scroller = new PageScroller(viewPager.getContext(), new AccelerateInterpolator());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setOnPageSelectListener(OnPageSeletListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setPageViews(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    /**
     * With the no-argument constructor this must be called after the setters for anything to be
     * shown.
     */
    public void setup() {
        if (viewPager != null && pageViews != null) {
            pagerAdapter = new CommonPageAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
        }
        createPoints();
    }

    public int getNormalResId() {
        return normalResId == -1 ? R.drawable.shape_point_normal :
                normalResId;
    }

    public int getSelectedResId() {
        return selectedResId == -1 ? R.drawable.shape_point_selected :
                selectedResId;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING.
        isDragging = state == 1;
    }

    private boolean isDragging = false;

    public interface OnPageSeletListener {
        void onPageChosen(int position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The trace enter and exit hooks wrap the whole body, so a new early return would also
        // need the exit call.
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        if (pageViews != null) {
            // Positions past the list wrap onto a dot; for example, with 3 page views position 4
            // gives 1.
            currentPage = position % (pageViews.size());
        } else {
            if (pageCount > 0) {
                currentPage = position % pageCount;
            } else {
                // Falls back to the adapter's count, which needs an adapter already set on the
                // pager.
                currentPage = position % (viewPager.getAdapter().getCount());
            }
        }
        // The dot is updated before the callback, so the listener sees the new highlight.
        highlightPoint(currentPage);
        if (null != pageListener) {
            pageListener.onPageChosen(currentPage);
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }
}
