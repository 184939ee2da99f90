/*
 * Shows a paged list that loads the next page automatically. Each load-more request sends message
 * 10002 with the current page index, and the requesting flag blocks duplicates until onDataLoaded
 * clears it. The list starts with a single empty model, which is cleared on the first refresh
 * result.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.FindFunnyModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.PengListAdapter;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FindFunnyDC extends TitleBaseDC {

    XListView listView;

    List<FindFunnyModel> dataList;
    PengListAdapter listAdapter;

    /**
     * Next page to request; onDataLoaded resets it to 2 on a refresh and increments it after each
     * non-empty page.
     */
    int pageIndex = 1;

    boolean requesting = false;

    public FindFunnyDC(BaseManager manager, LayoutInflater inflater, ViewGroup parentView) {
        super(manager, inflater, parentView);

        initView();
    }

    @Override
    protected void initView() {
        view = inflateView(R.layout.activity_find_funny);
        findRefreshLayout(R.id.post_comment_refresh);

        setCenterTitleRes(R.string.find_funny);
        initLeftBack();

        listView = (XListView) view.findViewById(R.id.activity_find_funny_list);
        dataList = new ArrayList<>();
        dataList.add(new FindFunnyModel());
        listAdapter = new PengListAdapter(manager, dataList);
        listView.setAdapter(listAdapter);
        setLvNoHeaderFooter(listView);
        setDefaultDivider(listView);

        listView.setAutoPullLoadEnable(true);
        listView.setAutoXListViewListener(new com.ixdevex.pengpeng.widget.xlistview.XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {

            }

            @Override
            public void onAutoLoadMore() {
                // A request already in flight makes further scroll triggers return without
                // sending.
                if (!requesting) {
                    requesting = true;
                    sendMessage(10002, Integer.valueOf(pageIndex));
                }

            }
        });

    }

    public void onDataLoaded(List<FindFunnyModel> dataList, int pageIndex) {
        // The flag is cleared before any check, so even a null result allows the next request.
        setIsRequesting(false);
        if (dataList != null) {
            // The special value 10001 marks a refresh: the list is cleared and the next request
            // asks for page 2.
            if (pageIndex == 10001) {
                this.dataList.clear();
                this.pageIndex = 2;
            } else {
                // An empty page shows the "no more" toast and leaves pageIndex and the list
                // unchanged, e.g. page 3 is asked again on the next scroll.
                if (dataList.size() == 0) {
                    manager.showToast(R.string.find_funny_no_more);
                    return;
                }

                // A non-empty page advances the index, e.g. ten items on page 2 are appended and
                // the next request is page 3.
                this.pageIndex++;
            }

            this.dataList.addAll(dataList);
            listAdapter.notifyDataSetChanged();
        }
    }

    public void setIsRequesting(boolean requesting) {
        this.requesting = requesting;
    }
}
