/*
 * Shows a list of nearby users with a gender tab bar in the title. Tab clicks send 1006, 1007 or
 * 1008 to the manager and log a statistics event. A row click sends 10005 with the tapped user.
 * Scrolling to the end sends 10002 at most once per second. The manager returns results through
 * showUsers, which either replaces the list or adds a page, then refreshes the adapter.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.SearchNearbyAdapter;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchNearbyDC extends BaseDC {

    private PPTitle titleBar;
    private SearchNearbyAdapter mAdapter;
    XListView listView;

    /**
     * users backs the adapter, so changes show after notifyDataSetChanged. list holds the first
     * page and is passed to removeDuplicates with each later page.
     */
    private List<SearchUserModel> list = new ArrayList<>();
    private List<SearchUserModel> users = new ArrayList<>();

    public void clearUsers() {
        // Clears only the adapter's backing list, not list, and does not notify the adapter; the
        // screen changes at the next notifyDataSetChanged.
        users.clear();
    }


    public SearchNearbyDC(BaseManager m, LayoutInflater inflater, ViewGroup container) {
        super(m, inflater, container);
        // Inflated without attaching to container; initViews then looks up children from this
        // view.
        view = inflater.inflate(R.layout.search_nearby_dc, container, false);
        initViews();
    }

    private void initViews() {

        // Must run before the pptitle lookup below, since this call creates the view with that id.
        addTitleBar(R.id.title_bar);
        titleBar = (PPTitle) view.findViewById(R.id.pptitle);
        titleBar.setLeftText(context.getString(R.string.tv_add_friend));
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.context.finishAnimation();
            }
        });
        titleBar.getCenterBtn().setTextColor(context.getResources().getColor(
                R.color.white));
        titleBar.addTriangle();
        setupTitleTabs();


        listView = (XListView) view.findViewById(2131428959);
        // Pull gestures are off; more pages load only through the auto load-more callback.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoPullLoadEnable(true);

        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        // Looking the row up through getAdapter() keeps pos matched to the adapter
                        // the list view actually uses.
                        SearchUserModel user = (SearchUserModel) listView
                                .getAdapter().getItem(pos);
                        // The message comes from the manager, so sendToTarget delivers it to the
                        // manager's handleMessage.
                        Message msg = manager.obtainMessage();
                        msg.what = 10005;
                        msg.obj = user;
                        msg.sendToTarget();
                    }
                });
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {

            @Override
            public void onAutoRefresh() {

            }

            @Override
            public void onAutoLoadMore() {
                long currentTime = System.currentTimeMillis();
                // lastLoadTime starts at 0, so the first call always passes. Example: calls at 0,
                // 600 and 1200 ms after it send at 0 and 1200; 600 is within 1000 ms of the last
                // send.
                if (currentTime - lastLoadTime > 1000) {
                    lastLoadTime = currentTime;
                    manager.sendMessage(manager.obtainMessage(10002));
                }
            }
        });
        // The adapter gets the users list itself, so showUsers changes what it shows when it edits
        // users and notifies.
        mAdapter = new SearchNearbyAdapter(manager.context, users);
        CommonUtils.setCardsAnimation(listView, mAdapter);
        // The list's own header and footer views are removed, so only user rows are shown.
        listView.removeHeaderView(listView.getmHeaderView());
        listView.removeFooterView(listView.getmFooterView());
    }


    public void setupTitleTabs() {
        List<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.peng_male_female));
        list.add(context.getString(R.string.peng_female));
        list.add(context.getString(R.string.peng_male));

        titleBar.setCenterActionBar(list, new PPTitle.OnPpbarItemClickListener() {

            @Override
            public void onItemClick(PPTitle ppTitle, int viewId) {
                // Filled per tab; the event below is logged on every click, with empty params for
                // an index outside 0 to 2.
                Map<String, String> params = new HashMap<>();
                // Tab indexes 0, 1 and 2 map to manager messages 1006, 1007 and 1008.
                switch (viewId) {
                    case 0:
                        params.put("k1", "全部");
                        manager.sendEmptyMessage(1006);
                        break;
                    case 1:
                        params.put("k1", "男生");
                        manager.sendEmptyMessage(1007);
                        break;
                    case 2:
                        params.put("k1", "女生");
                        manager.sendEmptyMessage(1008);
                        break;
                    default:
                        break;
                }
                StatisticsManager.onEventHappenType(new StatisticsModel(manager.context, "e_nearby_page_sex", params));
            }
        });
    }

    /**
     * Time of the last 10002 request, used to throttle onAutoLoadMore.
     */
    protected long lastLoadTime;

    /**
     * Null or empty data changes nothing, but the refresh state is still ended. A first page
     * clears users and sets list to the new data; a later page is first passed to mergeSearchUsers
     * with list, and datas is appended to users after that call.
     */
    public void showUsers(List<SearchUserModel> datas, boolean first) {
        if (Utils.isNotEmpty(datas)) {
            if (first) {
                this.users.clear();
                this.list.clear();
                this.list.addAll(datas);
            } else {
                CommonUtils.mergeSearchUsers(this.list, datas);
            }
            this.users.addAll(datas);

            mAdapter.notifyDataSetChanged();
            if (first) {
                // A new first page scrolls back to the top.
                listView.setSelection(0);
            }
        }
        setSwipeRefresh(false);
    }

    public void setCenterText(String text) {
        // text is put into the nearby_centrol_text format string, which needs a matching
        // placeholder.
        titleBar.setCenterText(String.format(context.getString(R.string.nearby_centrol_text), text));
    }

    /**
     * Puts the screen's title bar (id pptitle) into the container containerId.
     */
    private void addTitleBar(int containerId) {
        PPTitle bar = new PPTitle(context);
        // The id lets initViews find this bar with findViewById(R.id.pptitle).
        bar.setId(R.id.pptitle);
        ((ViewGroup) view.findViewById(containerId)).addView(bar);
    }
}
