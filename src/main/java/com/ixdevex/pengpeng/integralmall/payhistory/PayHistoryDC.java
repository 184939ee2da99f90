/*
 * Drives the pay history screen: the title bar, a paged list, an empty-state text and an error
 * layout with a retry button. The datas list is shared with the adapter and is changed in place,
 * so every change must be followed by notifyDataSetChanged. Rows cached on the device arrive
 * through setPayHistoryDatasLocal and server pages through setPayHistoryDatas. pageIndex and
 * canLoadMore decide which page load-more asks for, and whether it asks at all.
 */
package com.ixdevex.pengpeng.integralmall.payhistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.mall.PayHistoryModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class PayHistoryDC extends TitleBaseDC {
    private LinearLayout emptyLayout2;
    private TextView emptyText2;
    private Button retryButton;
    private XListView listView;
    private PayHistoryAdapter adapter;
    private List<PayHistoryModel> datas;
    /**
     * Next page to request from the server. Each accepted server page raises it, and setRefresh(0)
     * sets it back to 1.
     */
    private int pageIndex = 1;
    // Paging is only enabled once data has come from the server
    boolean canLoadMore;

    /**
     * initView must run before initList, because initList uses the listView that initView looks
     * up.
     */
    public PayHistoryDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        view = inflateView(R.layout.pay_history_dc);
        initView();
        initList();
        init();
    }

    private void init() {

    }

    private void initList() {
        datas = new ArrayList<>();
        adapter = new PayHistoryAdapter(manager, datas);
        setLvNoHeaderFooter(listView);
        listView.setAdapter(adapter);
        listView.setAutoPullLoadEnable(true);
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {

            }

            @Override
            public void onAutoLoadMore() {
                // The guard stops cached local rows from starting server paging until a real page
                // has arrived.
                if (canLoadMore) {
                    loadMore();
                }
            }
        });
    }

    final void loadMore() {
        // Asks the manager, through message 1061, to load the page held in pageIndex.
        sendMessage(1061, pageIndex);
    }

    @Override
    protected void initView() {
        findRefreshLayout(R.id.swipeRefresh);
        setCenterTitleRes(R.string.wallet_pay_record);
        setPPTitleLeftBack(manager.context.getString(R.string.back));
        listView = (XListView) view.findViewById(R.id.listView);
        emptyText2 = (TextView) view.findViewById(R.id.emptyText2);
        emptyLayout2 = (LinearLayout) view.findViewById(R.id.emptyLayout2);
        retryButton = (Button) view.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(this);
    }

    /**
     * On an empty list the whole list area is swapped for the empty text. If rows are already
     * shown, an empty answer only means there are no more pages, so a toast is shown and the rows
     * stay.
     */
    public void showEmptyView() {
        if (datas.size() == 0) {
            emptyLayout2.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            emptyText2.setVisibility(View.VISIBLE);
        } else {
            showToast(getStringValue(R.string.load_no_more_data));
        }

    }

    /**
     * Works like showEmptyView, but an empty list shows the retry layout rather than the empty
     * text.
     */
    public void showLoadError2() {
        if (Utils.isListEmpty(datas)) {
            emptyLayout2.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            emptyText2.setVisibility(View.GONE);
        } else {
            showToast(getStringValue(R.string.net_error));
        }
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.retryButton:
                emptyLayout2.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                emptyText2.setVisibility(View.GONE);
                // An empty message leaves arg1 at 0. The manager therefore calls setRefresh(0),
                // which clears the list and resets to page 1, and the request goes out with page
                // 0.
                manager.sendEmptyMessage(1061);
                break;
        }
    }

    /**
     * Example: the first server page arrives while pageIndex is 1, so any cached local rows are
     * cleared and replaced. pageIndex becomes 2 and paging is switched on, so the next load-more
     * asks for page 2.
     */
    public void setPayHistoryDatas(final List<PayHistoryModel> historyList) {
        if (historyList == null || historyList.size() == 0) {
            return;
        }
        // If the first incoming record already equals one in the list (by the model's equals), the
        // whole batch is dropped as a repeat and pageIndex stays unchanged.
        if (datas.contains(historyList.get(0))) {
            return;
        }
        if (pageIndex == 1) {
            datas.clear();
        }
        pageIndex++;
        datas.addAll(historyList);
        adapter.notifyDataSetChanged();
        emptyLayout2.setVisibility(View.GONE);
        emptyText2.setVisibility(View.GONE);
        canLoadMore = true;
    }

    /**
     * Appends cached rows without touching pageIndex. Paging stays off, so load-more does nothing
     * until a server page replaces these rows.
     */
    public void setPayHistoryDatasLocal(final List<PayHistoryModel> historyList) {
        if (historyList == null || historyList.size() == 0) {
            return;
        }

        datas.addAll(historyList);
        adapter.notifyDataSetChanged();
        emptyLayout2.setVisibility(View.GONE);
        emptyText2.setVisibility(View.GONE);
        canLoadMore = false;
    }

    // A value of 0 restarts the list from the first page
    public void setRefresh(int page) {
        if (page == 0) {
            pageIndex = 1;
            datas.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
