/*
 * Base view controller for screens built on a manager: it posts messages to the manager, looks up
 * the title bar and a swipe-refresh layout, and wires up the back button and the refresh gesture.
 * The title bar is looked up by R.id.title2 the first time a title method needs it. For
 * pull-to-refresh, bindRefreshLayout must run before setRefreshLayout, and each refresh gesture
 * then sends the given message code to the manager.
 */
package com.ixdevex.pengpeng.peng;

import android.content.Context;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class PpBaseDC extends BaseDC {
    public PPTitle titleBar;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Unlike the other constructor, does not call onInit.
     */
    public PpBaseDC(Context context, int layoutId, BaseManager m) {
        super(context, layoutId, m);
    }

    /**
     * Calls onInit from inside the constructor, so subclass fields with their own initialisers are
     * not yet set when an onInit override runs.
     */
    public PpBaseDC(BaseManager m, int layoutId) {
        super(m.context, layoutId, m);
        onInit();
    }

    public void onInit() {

    }

    public void bindRefreshLayout(int layoutId) {
        refreshLayout = (SwipeRefreshLayout) findViewById(layoutId);
    }

    public void postMessage(int what, Object obj) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void postMessageWithArg(int what, Object obj, int arg1) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void postMessageWithArg1(int what , int arg1){
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.sendToTarget();
    }

    public void postMessageWithArgs(int what, Object obj, int arg1, int arg2) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * Opens cls with an animated transition and a boolean extra from_mall set to true; failures
     * are printed and ignored.
     */
    public void jumpTo(@SuppressWarnings("rawtypes") Class cls) {
        try {
            JumpUtils.jumpToAnimatedWithBoolean(manager.context, cls, "from_mall", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getColorRes(int id) {
        return manager.context.getResources().getColor(id);
    }


    public void setTitle2(String titleResId) {
        if (titleBar == null)
            titleBar = (PPTitle) findViewById(R.id.title2);
        titleBar.setCenterText(titleResId);
    }

    /**
     * Turns off pull-to-load and pull-to-refresh and removes the header and footer views; a null
     * list is ignored.
     */
    public void setLvNoHeaderFooter(XListView xListView) {
        if (xListView != null) {
            xListView.setPullLoadEnable(false);
            xListView.setPullRefreshEnable(false);
            xListView.removeHeaderView(xListView.getmHeaderView());
            xListView.removeFooterView(xListView.getmFooterView());
        }
    }

    /**
     * Sets the left text and makes the left button finish the activity with its animation; any
     * failure, such as a layout without R.id.title2, is printed and ignored.
     */
    @SuppressWarnings("deprecation")
    public void setPPTitleLeftBack(String displayText) {
        try {
            if (titleBar == null) {
                titleBar = (PPTitle) findViewById(R.id.title2);
            }
            titleBar.setLeftText(displayText);
            titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    manager.context.finishAnimation();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getStringRes(int id) {
        return manager.context.getString(id);
    }

    public void initBackTitle() {
        setPPTitleLeftBack(getStringRes(R.string.back));
    }

    /**
     * 刷新控件相关
     */
    public void setRefreshLayout(final int what) {
        // refreshLayout must already be bound, and the spinner is switched on at once, so the
        // screen starts in the refreshing state.
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(R.color.color_query, R.color.color_marker,
                R.color.color_query, R.color.color_marker);
        setSwipeRefresh(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Each pull sends a fresh message with the given what code to the manager.
                manager.sendMessage(manager.obtainMessage(what));
            }
        });
    }

    public void setSwipeRefresh(final boolean isRefreshing) {
        if (refreshLayout != null) {
            // Posting applies the change on the view's own message queue rather than immediately;
            // a null layout is skipped.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(isRefreshing);
                }
            });
        }
    }
}
