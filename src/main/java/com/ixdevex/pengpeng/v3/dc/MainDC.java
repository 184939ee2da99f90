/*
 * Binds the main screen's bottom tab bar and overlay from MainActivity's layout and passes each
 * tab click's view id to MainManager. setSelectedTab switches the tab icons between their off and
 * on drawables. updateBadge switches a tab between no badge, a count badge and a dot, and
 * setOverlayVisible shows or removes the overlay.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.View;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.manager.MainManager;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.widget.PPTextView;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class MainDC {
    View overlayView;
    MainActivity activity;
    /**
     * The tab views are numbered 1 to 5, while the tab icon fields run from 2 to 6. setSelectedTab
     * uses the icon numbering.
     */
    View tabView1, tabView2, tabView3, tabView4, tabView5;
    TextView tabLabel1, countBadge2, countBadge3, countBadge5, tabLabel4;
    PPTextView tabIcon5, tabIcon2, tabIcon3, tabIcon4, tabIcon6;
    TextView titleLabel, dotBadge2, dotBadge3, dotBadge5, extraLabel;

    MainManager manager;
    OnFastClickListener clickListener;

    /**
     * The activity and manager are cast to MainActivity and MainManager, so other subclasses fail
     * here with ClassCastException. The activity's layout must already be set, because each tab
     * view found here gets a click listener right away.
     */
    public MainDC(BaseActivity aty, int aty_main, BaseManager mgr) {
        activity = (MainActivity) aty;
        manager = (MainManager) mgr;

        overlayView = aty.findViewById(R.id.overlay);
        tabView1 = aty.findViewById(R.id.tab_view_1);
        tabView2 = aty.findViewById(R.id.tab_view_2);
        tabView3 = aty.findViewById(R.id.tab_view_3);
        tabView4 = aty.findViewById(R.id.tab_view_4);
        tabView5 = aty.findViewById(R.id.tab_view_5);

        tabLabel1 = (TextView) aty.findViewById(R.id.tab_label_1);
        countBadge2 = (TextView) aty.findViewById(R.id.count_badge_2);
        countBadge3 = (TextView) aty.findViewById(R.id.count_badge_3);
        countBadge5 = (TextView) aty.findViewById(R.id.count_badge_5);
        tabLabel4 = (TextView) aty.findViewById(R.id.tab_label_4);

        tabIcon5 = (PPTextView) aty.findViewById(R.id.tab_icon_5);
        tabIcon2 = (PPTextView) aty.findViewById(R.id.tab_icon_2);
        tabIcon3 = (PPTextView) aty.findViewById(R.id.tab_icon_3);
        tabIcon4 = (PPTextView) aty.findViewById(R.id.tab_icon_4);
        tabIcon6 = (PPTextView) aty.findViewById(R.id.tab_icon_6);

        titleLabel = (TextView) aty.findViewById(R.id.title_label);
        dotBadge2 = (TextView) aty.findViewById(R.id.dot_badge_2);
        dotBadge3 = (TextView) aty.findViewById(R.id.dot_badge_3);
        dotBadge5 = (TextView) aty.findViewById(R.id.dot_badge_5);
        extraLabel = (TextView) aty.findViewById(R.id.extra_label);
        // One listener serves all five tab views, calling onTabClicked between the
        // NBSEventTraceEngine enter and exit calls.
        clickListener = new OnFastClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onTabClicked(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        clickListener.lanjieFastClick = false;

        tabView1.setOnClickListener(clickListener);
        tabView2.setOnClickListener(clickListener);
        tabView3.setOnClickListener(clickListener);
        tabView4.setOnClickListener(clickListener);
        tabView5.setOnClickListener(clickListener);
    }

    /**
     * All five icons are first reset to their off drawables, so at most one shows as on. Index 2,
     * 3, 4, 5 or 6 picks the icon field with that number, where 5 is home and 6 is chat; any other
     * index leaves every icon off. Example: setSelectedTab(3) sets main_tab_friends_on.
     */
    public void setSelectedTab(int index) {
        tabIcon5.setBackgroundResource(R.drawable.main_tab_home);
        tabIcon2.setBackgroundResource(R.drawable.main_tab_more);
        tabIcon3.setBackgroundResource(R.drawable.main_tab_friends);
        tabIcon4.setBackgroundResource(R.drawable.main_tab_me);
        tabIcon6.setBackgroundResource(R.drawable.main_tab_chat);

        if (index == 3) {
            tabIcon3.setBackgroundResource(R.drawable.main_tab_friends_on);
        } else if (index == 2) {
            tabIcon2.setBackgroundResource(R.drawable.main_tab_more_on);
        } else if (index == 4) {
            tabIcon4.setBackgroundResource(R.drawable.main_tab_me_on);
        } else if (index == 5) {
            tabIcon5.setBackgroundResource(R.drawable.main_tab_home_on);
        } else if (index == 6) {
            tabIcon6.setBackgroundResource(R.drawable.main_tab_chat_on);
        }
    }

    /**
     * Only tags 2, 3 and 5 are handled, each with its own count and dot views. Value 0 hides both,
     * a positive value shows the count through CommonUiUtils.setBadgeCount and hides the dot, and
     * -1 shows only the dot. Other negative values and other tags leave the views as they were.
     * Example: updateBadge(5, 12) shows countBadge5 with 12 and hides dotBadge5.
     */
    public void updateBadge(int tag, int value) {
        if (3 == tag) {
            if (value == 0) {
                countBadge3.setVisibility(View.GONE);
                dotBadge3.setVisibility(View.GONE);
            } else if (value > 0) {
                countBadge3.setVisibility(View.VISIBLE);
                dotBadge3.setVisibility(View.GONE);
                CommonUiUtils.setBadgeCount(countBadge3, value);
            } else if (value == -1) {
                countBadge3.setVisibility(View.GONE);
                dotBadge3.setVisibility(View.VISIBLE);
            }
        } else if (2 == tag) {
            if (value == 0) {
                countBadge2.setVisibility(View.GONE);
                dotBadge2.setVisibility(View.GONE);
            } else if (value == -1) {
                countBadge2.setVisibility(View.GONE);
                dotBadge2.setVisibility(View.VISIBLE);
            } else if (value > 0) {
                countBadge2.setVisibility(View.VISIBLE);
                dotBadge2.setVisibility(View.GONE);
                CommonUiUtils.setBadgeCount(countBadge2, value);
            }

        } else if (5 == tag) {
            if (value == 0) {
                countBadge5.setVisibility(View.GONE);
                dotBadge5.setVisibility(View.GONE);
            } else if (value == -1) {
                countBadge5.setVisibility(View.GONE);
                dotBadge5.setVisibility(View.VISIBLE);
            } else if (value > 0) {
                countBadge5.setVisibility(View.VISIBLE);
                dotBadge5.setVisibility(View.GONE);
                CommonUiUtils.setBadgeCount(countBadge5, value);
            }

        }
    }

    public void onTabClicked(View v) {
        // With no manager the click is dropped.
        if (null != manager) {
            manager.onClicked(v.getId());
        }
    }

    /**
     * Passing false uses GONE, so the overlay takes no layout space. If there is no overlay view,
     * the call is ignored.
     */
    public void setOverlayVisible(boolean visible) {
        if (overlayView != null) {
            overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
