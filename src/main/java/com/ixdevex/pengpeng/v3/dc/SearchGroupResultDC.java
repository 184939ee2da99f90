/*
 * Shows group search results in an XListView that loads more pages automatically; manual
 * pull-to-load and pull-to-refresh are turned off. setData installs a new adapter and sets page to
 * 2, because the first page has already arrived. Each auto load then sends message 10002, carrying
 * the current page, to the manager, and nextPage advances the counter and refreshes the list. For
 * example, after setData, a load request asks for page 2 and nextPage moves the counter to 3.
 * nextPage needs setData to have run first, because adapter is null until then.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.group.chat.SearchGroupModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.SearchGroupResultAdapter;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pengpeng.R;

import java.util.List;

public class SearchGroupResultDC extends TitleBaseDC {
    
    XListView listView;
    TextView emptyView;
    SearchGroupResultAdapter adapter;
    /**
     * The next page to request; setData resets it to 2.
     */
    int page = 1;
    
    public SearchGroupResultDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        view = inflateView(R.layout.v3_menu_user_search_groupresult);
        initView();
    }
    
    @Override
    protected void initView() {
        // Builds the title from the "keyword" extra sent by the search screen; if the extra is
        // missing, Java string concatenation writes "null" into the title.
        setCenterTitle(manager.context.getString(R.string.v3_group_search_q) + " \"" + manager.context.getIntent().getStringExtra("keyword") + "\"");
        initLeftBack();
        title.getCenterBtn().setTextColor(getResources().getColor(R.color.black));
        
        emptyView = (TextView) view.findViewById(R.id.empty);
        
        listView = (XListView) view.findViewById(R.id.list);
        listView.setPullLoadEnable(false);
        listView.setAutoPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setAutoEnablePullRefresh(true);
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoLoadMore() {
                // Sends the page number held at this moment; the counter only advances when the
                // manager calls nextPage.
                manager.sendMessage(manager.obtainMessage(10002, Integer.valueOf(page)));
            }
            
            @Override
            public void onAutoRefresh() {
            }
        });
    }
    
    /**
     * Hides the list and shows the empty text; nothing here switches back.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
    
    /**
     * Only increments the counter and redraws; it adds no items itself.
     */
    public void nextPage() {
        page++;
        adapter.notifyDataSetChanged();

    }
    
    public void setData(List<SearchGroupModel> groups) {
        page = 2;
        // Each call replaces the adapter, so data from earlier pages is dropped unless it is in
        // groups.
        listView.setAdapter(adapter = new SearchGroupResultAdapter(manager.context, groups));
        
    }
}
