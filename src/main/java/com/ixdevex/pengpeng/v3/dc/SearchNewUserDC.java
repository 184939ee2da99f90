/*
 * Shows a list of new users with a gender tab bar in the title. Tab clicks send 1006, 1007 or 1008
 * to the manager, a row click sends 10005 with the tapped user, and scrolling to the end sends
 * 10002 at most once per second. Results arrive through showUsers, which replaces or adds to the
 * adapter's list and refreshes it. A preference store keyed by CommonConstant.spUserKey() is
 * opened in the constructor.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.SearchNewUserAdapter;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchNewUserDC extends BaseDC {

    private PPTitle titleBar;
    private SearchNewUserAdapter mAdapter;
    XListView listView;

    private List<SearchUserModel> list = new ArrayList<>();
    /**
     * Backs the adapter; list keeps the first page and is passed with each later page to
     * mergeSearchUsers.
     */
    private List<SearchUserModel> users = new ArrayList<>();

    PreferenceUtil preferenceUtil;

    public SearchNewUserDC(BaseManager m, LayoutInflater inflater, ViewGroup container) {
        super(m, inflater, container);
        view = inflater.inflate(R.layout.search_user_dc, container, false);
        // Built on the application context, so the store does not hold on to the screen's context.
        preferenceUtil = new PreferenceUtil(context.getApplicationContext(), CommonConstant.spUserKey());
        initViews();
    }

    @SuppressLint("InflateParams")
    private void initViews() {

        // Creates the bar with id pptitle; the lookup on the next line depends on it.
        addTitleBar(R.id.title_bar);
        titleBar = (PPTitle) view.findViewById(R.id.pptitle);
        titleBar.setLeftText(context.getString(R.string.tv_add_friend));
        titleBar.getCenterBtn().setTextColor(context.getResources().getColor(
                R.color.white));
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.context.finishAnimation();
            }
        });
        titleBar.addTriangle();
        setupTitleTabs();

        // The adapter is given the users list itself, so edits to users show after
        // notifyDataSetChanged.
        mAdapter = new SearchNewUserAdapter(manager.context, users);

        listView = (XListView) view.findViewById(R.id.mylistview);
        // Built-in header and footer are removed; with pull gestures off, the list grows only
        // through onAutoLoadMore.
        listView.removeHeaderView(listView.getmHeaderView());
        listView.removeFooterView(listView.getmFooterView());
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAutoPullLoadEnable(true);

        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        // Read through getAdapter() so pos matches the adapter the list view uses.
                        SearchUserModel user = (SearchUserModel) listView
                                .getAdapter().getItem(pos);
                        // Obtained from the manager, so sendToTarget delivers to its
                        // handleMessage.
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
                // Throttle: with lastLoadTime starting at 0 the first call passes; calls at 0, 600
                // and 1200 ms send at 0 and 1200 only.
                if (currentTime - lastLoadTime > 1000) {
                    lastLoadTime = currentTime;
                    manager.sendMessage(manager.obtainMessage(10002));
                }
            }
        });
        CommonUtils.setCardsAnimation(listView, mAdapter);
    }


    public void setupTitleTabs() {
        List<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.peng_male_female));
        list.add(context.getString(R.string.peng_female));
        list.add(context.getString(R.string.peng_male));

        titleBar.setCenterActionBar(list, new PPTitle.OnPpbarItemClickListener() {
            @Override
            public void onItemClick(PPTitle ppTitle, int viewId) {
                // Tab indexes 0, 1 and 2 map to manager messages 1006, 1007 and 1008; other
                // indexes do nothing.
                switch (viewId) {
                    case 0:
                        manager.sendEmptyMessage(1006);
                        break;
                    case 1:
                        manager.sendEmptyMessage(1007);
                        break;
                    case 2:
                        manager.sendEmptyMessage(1008);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Time of the last 10002 request sent from onAutoLoadMore.
     */
    protected long lastLoadTime;

    /**
     * Null or empty data leaves both lists as they are but still ends the refresh state. A first
     * page resets users and list; a later page goes through mergeSearchUsers with list, and datas
     * is appended to users after that call.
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
                // A new first page scrolls the list back to the top.
                listView.setSelection(0);
            }
        }
        setSwipeRefresh(false);
    }

    public void setCenterText(String centerText) {
        // centerText fills the new_user_centro_text format string.
        titleBar.setCenterText(String.format(context.getString(R.string.new_user_centro_text), centerText));
    }

    public void clearUsers() {
        // Clears only users, not list, and does not notify the adapter; the screen changes at the
        // next notifyDataSetChanged.
        users.clear();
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
