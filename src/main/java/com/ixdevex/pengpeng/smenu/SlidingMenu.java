package com.ixdevex.pengpeng.smenu;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu that slides in beside the content (the support library's SlidingPaneLayout). A drag that
 * starts on an ignored view (a pager, a horizontal list) is left to that view.
 */
public class SlidingMenu extends SlidingPaneLayout {

    private final List<View> ignoredViews = new ArrayList<View>();
    private final Rect rect = new Rect();
    private final int[] location = new int[2];

    public SlidingMenu(Context context) {
        super(context);
    }

    public void closeMenu() {
        closePane();
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for (View view : ignoredViews) {
            view.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (view.isShown() && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
