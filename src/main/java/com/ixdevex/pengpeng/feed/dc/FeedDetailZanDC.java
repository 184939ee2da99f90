/*
 * Lists the users who liked a feed in a pull-to-refresh grid that pages in more users when pulled
 * from its end. setFeedInfoModel sets the title with the like count, starts the first load and
 * sizes the grid. loadMore sends message 200 with the paging cursor, and the result comes back
 * through onLikeLoaded, which appends users and keeps the model whose cursor the next request
 * uses. The loading flag keeps at most one request open and is cleared by onLikeLoaded or
 * onRefreshDone.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.model.feed.FUserModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.FeedLikeModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshBase;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FeedDetailZanDC extends TitleBaseDC {


    private FeedInfoModel feedInfo;
    private PullToRefreshGridView gridView;
    private ZanAdapter adapter;
    private FeedLikeModel likeModel;
    private List<FUserModel> users;
    private boolean loading = false;

    public FeedDetailZanDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflater.inflate(R.layout.v3_detail_chat_gift_listview_all, null);
        initView();
    }

    /**
     * 加载更多
     */
    final void loadMore() {
        if (loading) {
            return;
        }
        // The first call has no model yet and sends a null cursor; later calls send the cursor
        // from the last response as a string.
        String cursor = likeModel != null ? String.valueOf(likeModel.getCursor()) : null;
        loading = true;
        sendMessage(200, cursor);
    }


    @Override
    public void initView() {
        users = new ArrayList<FUserModel>();
        adapter = new ZanAdapter(manager, users);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.giflistgridall);
        gridView.setAdapter(adapter);
        // Only pulling up from the bottom is enabled, so the grid pages but offers no pull-down
        // refresh.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<GridView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<GridView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                LogInfo.log("feeddetailzan", "state " + state + " direction  " + direction);
                // Loading only starts when the pull from the end enters the refreshing state, not
                // while it is still being dragged.
                if (state == PullToRefreshBase.State.REFRESHING && direction == PullToRefreshBase.Mode.PULL_FROM_END) {
                    LogInfo.log("feeddetailzan", "PullToRefreshGridView 触发上拉加载更多动作");
                    loadMore();
                }
            }
        });

    }

    public void onLikeLoaded(FeedLikeModel likeData) {

        // The spinner ends before any checks, so even a null or empty response lets the user pull
        // again.
        loading = false;
        onRefreshDone();

        if (likeData == null) {
            return;
        }

        // The model is kept even when its user list is empty, so its cursor still drives the next
        // page.
        likeModel = likeData;
        List<FUserModel> newUsers = likeData.getUsers();
        if (newUsers == null || newUsers.size() == 0) {
            return;
        }

        users.addAll(newUsers);

        adapter.notifyDataSetChanged();
    }

    public void adjustGridHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        Class<?> c;
        int statusHeight = 0;
        try {
            // Reads the status bar height through the platform's internal resource class; any
            // failure leaves it at 0 and the grid that much taller.
            c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int screenHeight = CommonUiUtils.getScreenHeight(manager.context);
        int pptitleHeight = context.getResources().getDimensionPixelOffset(R.dimen.ppTitleHeight);
        LogInfo.log("feeddetailzan", "statusHeight  " + statusHeight + " screenHeight  " + screenHeight + " pptitleHeight  " + pptitleHeight);
        // Example: a 1920 px screen, a 144 px title and a 75 px status bar give a 1701 px grid.
        params.height = screenHeight - pptitleHeight - statusHeight;
        gridView.setLayoutParams(params);
    }

    public void onRefreshDone() {
        loading = false;
        gridView.onRefreshComplete();
    }

    @Override
    protected void onAttachedToWindow() {
        // Sends message 203 to the manager each time the view is attached, before the superclass
        // handling.
        manager.sendEmptyMessage(203);
        LogInfo.log("feeddetailzan", "FeedDetailZanDC onAttachedToWindow");
        super.onAttachedToWindow();
    }

    public void setFeedInfoModel(FeedInfoModel model) {
        this.feedInfo = model;
        setCenterTitle(getStringValue(R.string.like_who) + "(" + model.getLikeNum() + ")");
        setPPTitleLeftBack(getStringValue(R.string.back));
        // The request carries only the cursor, so it can start before the adapter gets the feed.
        loadMore();
        adapter.setFeed(feedInfo);
        adjustGridHeight();
    }

}
