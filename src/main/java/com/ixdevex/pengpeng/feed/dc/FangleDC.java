/*
 * Holds the view side of the message-board feed: a swipe-to-refresh layout around an auto-loading
 * list, backed by one message list that TanmuAdapter also holds. Gestures load nothing here. They
 * post message 110 to the manager, and pages come back through onDataLoaded, which appends to or
 * replaces the list and then clears every loading indicator. The page counter records how many
 * pages are shown and is sent with each request.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pengpeng.peng.TanmuAdapter;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FangleDC extends TitleBaseDC {
    SwipeRefreshLayout refreshLayout;
    private XListView listView;
    private TanmuAdapter adapter;
    private List<MsgBoardModel> messages;
    private int page = 0;

    public FangleDC(BaseManager manager, LayoutInflater inflater, ViewGroup group) {
        super(manager, inflater, group);

        // The private initView(View) below does all the setup; the overridden no-arg initView
        // stays empty.
        view = inflater.inflate(R.layout.peng_frag, null);
        initView(view);


    }


    @Override
    protected void initView() {

    }

    /**
     * isLoadMore is 1 to append a page and 0 to replace the list; the same flag returns in
     * onDataLoaded through the manager.
     */
    private void requestData(int isLoadMore) {

        // 110: ask the manager to load the next page
        sendMessage(110, (Object) page, isLoadMore);
    }

    private void initView(View view) {
        listView = (XListView) view.findViewById(R.id.lv_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        messages = new ArrayList<>();
        // The adapter holds this same list object, so addAll and clear later need only
        // notifyDataSetChanged, and messages must not be reassigned.
        adapter = new TanmuAdapter(manager, messages);
        listView.setAdapter(adapter);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        listView.setAutoPullLoadEnable(true);
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {

            @Override
            public void onAutoRefresh() {
            }

            @Override
            public void onAutoLoadMore() {
                refreshLayout.setRefreshing(true);

                requestData(1);
            }
        });

        // The list's own header and footer views are removed, while auto load-more still fires
        // onAutoLoadMore, which shows the swipe layout's spinner instead.
        listView.removeHeaderView(listView.getmHeaderView());
        listView.removeFooterView(listView.getmFooterView());

    }

    public void startRefresh() {
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(R.color.name, R.color.text_gray, R.color.name, R.color.text_gray);
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                requestData(0);
            }
        });
    }

    public void onDataLoaded(List<MsgBoardModel> loadedMsgs, int isLoadMore) {
        // A null or empty page changes nothing, including page and the indicators; an empty
        // network result is reported separately by message 112.
        if (loadedMsgs == null || loadedMsgs.size() == 0) {
            return;
        }

        // Starting from page 0, the manager's first load arrives with isLoadMore 1 and moves page
        // to 1 by appending; a later refresh resets it to 1, and two load-mores after that raise
        // it to 3.
        if (isLoadMore == 1) {
            page++;
            messages.addAll(loadedMsgs);
        } else {
            page = 1;
            messages.clear();
            messages.addAll(loadedMsgs);
        }

        adapter.notifyDataSetChanged();
        stopRefreshing();
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        listView.stopLoadMore();
        listView.stopRefresh();
    }
}
