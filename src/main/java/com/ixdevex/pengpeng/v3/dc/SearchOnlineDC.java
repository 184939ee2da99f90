/*
 * Builds the online-user search screen: a title bar with a cancel button and a three-way gender
 * filter, and a list that loads more rows on its own. User actions become messages on the manager.
 * A tap on a row sends code 10005 with the tapped user. Reaching the end of the list sends 10002,
 * at most once per second. Each filter choice sends 1006, 1007 or 1008 and logs a statistics
 * event. Results come back through setSearchResults, which replaces or extends the users list
 * given to the adapter and then notifies the adapter.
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

public class SearchOnlineDC extends BaseDC {

    /**
     * Time in milliseconds of the last load-more message; because it starts at 0, the first
     * request always passes the throttle.
     */
    protected long lastLoadTime;
    XListView listView;
    private PPTitle titleBar;
    private SearchNearbyAdapter adapter;
    private List<SearchUserModel> users = new ArrayList<>();
    /**
     * Holds the elements of the page from the last refresh; each later page is passed to
     * CommonUtils.mergeSearchUsers with this list before it is appended.
     */
    private List<SearchUserModel> previousUsers = new ArrayList<>();

    public SearchOnlineDC(BaseManager m, LayoutInflater inflater, ViewGroup container) {
        super(m, inflater, container);
        view = inflater.inflate(R.layout.search_nearby, container, false);
        initViews();
    }

    private void initViews() {
        findRefreshLayout(2131428029);

        titleBar = (PPTitle) view.findViewById(R.id.titlBar);
        titleBar.setLeftText(context.getString(R.string.cancel));
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.context.finishAnimation();
            }
        });
        titleBar.getCenterBtn().setTextColor(context.getResources().getColor(R.color.black));
        titleBar.addTriangle();

        initFilterBar();

        listView = (XListView) view.findViewById(R.id.listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoPullLoadEnable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list view's own adapter rather than the adapter
                // field, then sent as the message payload.
                SearchUserModel user = (SearchUserModel) listView.getAdapter().getItem(position);
                Message message = manager.obtainMessage();
                message.what = 10005;
                message.obj = user;
                message.sendToTarget();
            }
        });
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {

            }

            @Override
            public void onAutoLoadMore() {
                // at most one load-more request per second
                long now = System.currentTimeMillis();
                // Example: a load at t=5000 ms passes; a call at 5600 is dropped because 600 is
                // not over 1000; a call at 6100 passes and becomes the new lastLoadTime.
                if (now - lastLoadTime > 1000) {
                    lastLoadTime = now;
                    manager.sendMessage(manager.obtainMessage(10002));
                }
            }
        });
        // users is handed to the adapter here, and afterward the code only changes it in place and
        // never reassigns it.
        adapter = new SearchNearbyAdapter(manager.context, users);
        CommonUtils.setCardsAnimation(listView, adapter);
        listView.removeHeaderView(listView.getmHeaderView());
        listView.removeFooterView(listView.getmFooterView());
    }

    public void initFilterBar() {
        List<String> actions = new ArrayList<String>();
        actions.add(context.getString(R.string.search_user_gender_all));
        actions.add(context.getString(R.string.search_user_gender_male));
        actions.add(context.getString(R.string.search_user_gender_female));
        titleBar.setCenterActionBar(actions, new PPTitle.OnPpbarItemClickListener() {
            @Override
            public void onItemClick(PPTitle view, int itemId) {
                Map<String, String> map = new HashMap<String, String>();
                // Item ids follow the order the labels were added above: 0 all, 1 male, 2 female.
                // Any other id sends no message but still logs the event, with an empty map.
                switch (itemId) {
                    case 0:
                        map.put("k1", "全部");
                        manager.sendEmptyMessage(1006);
                        break;
                    case 1:
                        map.put("k1", "男生");
                        manager.sendEmptyMessage(1007);
                        break;
                    case 2:
                        map.put("k1", "女生");
                        manager.sendEmptyMessage(1008);
                        break;
                }
                StatisticsManager.onEventHappenType(new StatisticsModel(manager.context, "e_global_second_search", map));
            }
        });
    }

    public void setSearchResults(List<SearchUserModel> users, boolean isRefresh) {
        // A list that Utils.isNotEmpty rejects leaves the shown results untouched, but the swipe
        // refresh indicator is still stopped at the end.
        if (Utils.isNotEmpty(users)) {
            // On refresh, the visible list is cleared and previousUsers is reset to this page. On
            // load-more, the page first goes through mergeSearchUsers with previousUsers and is
            // then appended.
            if (isRefresh) {
                this.users.clear();
                previousUsers.clear();
                previousUsers.addAll(users);
            } else {
                CommonUtils.mergeSearchUsers(previousUsers, users);
            }
            this.users.addAll(users);
            adapter.notifyDataSetChanged();
            // Only a refresh scrolls back to the top; appended pages keep the current scroll
            // position.
            if (isRefresh)
                listView.setSelection(0);
        }
        setSwipeRefresh(false);
    }

    /**
     * Clears only the displayed list; previousUsers is kept and the adapter is not notified here.
     */
    public void clearResults() {
        this.users.clear();
    }

    /**
     * The gender text is substituted into the search_your_search format string, and the result
     * becomes the title text.
     */
    public void setCenterText(String gender) {
        titleBar.setCenterText(String.format(context.getString(R.string.search_your_search), gender));
    }
}
