/*
 * Drives a user-discovery screen: a list of user rows under a title bar with a category picker in
 * the center and a menu on the right. Rows arrive through updateList, which either replaces or
 * appends to the one models list that the adapter renders. Scrolling near the end sends message
 * 10002 to the manager, and picking a category sends 1006 to 1008, so the manager decides what to
 * fetch and feeds the results back. onFriendsUpdate and resetUpdateTimes change models in place
 * and then redraw. Tapping a row opens that user's profile.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.game.shake.ShakeSingleGameActivity;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.SearchNUserModel;
import com.ixdevex.pengpeng.qrcode.CaptureActivity;
import com.ixdevex.pengpeng.search.global.second.SearchSecondActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.SearchNUserAdapter;
import com.ixdevex.pengpeng.v3.ui.FriAddFriendsActivity;
import com.ixdevex.pengpeng.v3.ui.InviteFriMedalActivity;
import com.ixdevex.pengpeng.v3.ui.SearchGroupActivity;
import com.ixdevex.pengpeng.v3.utils.PPActionListUtils;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.List;

public class SearchNUserDC extends TitleBaseDC {
    /**
     * Wall-clock time in milliseconds of the last load-more request sent. It starts at 0, so the
     * first auto-load always passes the throttle.
     */
    protected long lastLoadTime;
    private SearchNUserAdapter adapter;
    /**
     * The same list instance is handed to the adapter at construction. Every change here happens
     * in place and is followed by notifyDataSetChanged, so assigning a new list to this field
     * would leave the adapter showing the old one.
     */
    private List<SearchNUserModel> models = new ArrayList<SearchNUserModel>();
    private XListView listView;

    public SearchNUserDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        // The view must exist before initView runs, because initView looks up every child through
        // it.
        view = inflater.inflate(R.layout.v3_searchnuser_layout, parent, false);
        initView();
    }

    @Override
    protected void initView() {
        findRefreshLayout(R.id.f_header_by_topic_v3_refresh);
        setCenterTitle("");
        title.getCenterBtn().setTextColor(context.getResources().getColor(R.color.color_first_level_text_color));
        title.addTriangle();
        initActionBar();
        List<String> tags = new ArrayList<>();
        tags.add(getStringValue(R.string.v3_search_nall_flag_new));
        tags.add(getStringValue(R.string.v3_search_nall_flag_famous));
        tags.add(getStringValue(R.string.v3_search_nall_flag_handsome));
        tags.add(getStringValue(R.string.v3_search_nall_flag_beauty));
        tags.add(getStringValue(R.string.v3_search_nall_flag_popular));

        listView = (XListView) view.findViewById(R.id.v3_search_nuser_list);
        // Both pull gestures are off, so more rows are loaded only through the auto-load listener
        // set below.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAutoPullLoadEnable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                LogInfo.log("SearchNuserDc", "listView onItemClick  " + position);
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_explore_page_click"));
                // The item is read through the list's own adapter rather than the field, so the
                // position is resolved against whatever adapter the list actually holds. The null
                // check skips positions that yield no model.
                SearchNUserModel model = (SearchNUserModel) parent.getAdapter().getItem(position);
                if (model != null) {
                    JumpUtils.jumpToProfileWithFrom(manager.context, model.getUid(), "main");
                }
            }
        });
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoLoadMore() {
                // Example: with the last load at 5000 and now at 5800, the gap is 800, so the
                // request is dropped; at 6100 the gap is 1100, so it is sent and 6100 is stored.
                long now = System.currentTimeMillis();
                // throttle load-more requests to one per second
                if (now - lastLoadTime > 1000) {
                    lastLoadTime = now;
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context,
                            "e_explore_page_flip"));
                    // Only asks the manager for the next page. The rows come back later through
                    // updateList with isShowTime false, which appends them.
                    manager.sendMessage(manager.obtainMessage(10002));
                }
            }

            @Override
            public void onAutoRefresh() {

            }
        });
        // The adapter renders the models list directly, so updateList and onFriendsUpdate only
        // need to change that list and notify.
        adapter = new SearchNUserAdapter(manager.context, models);
        listView.setAdapter(adapter);

        view.findViewById(R.id.v3_search_nuser_top_search_tv).setOnClickListener(this);
        view.findViewById(R.id.v3_search_nuser_top_shake_tv).setOnClickListener(this);
    }

    // 有好友信息更新的广播进来
    public void onFriendsUpdate(FriendsUpdateEvent event) {
        // A null event or an empty list does nothing, not even a redraw. event.getUid() is the
        // receiver of equals, so a uid on the event is required whenever models is non-empty.
        if (event != null && Utils.isNotEmpty(models)) {
            for (SearchNUserModel model : models) {
                // Only the first row with a matching uid gets the new alias. If the same user
                // appears twice, the later row keeps its old alias.
                if (event.getUid().equals(model.getUid())) {
                    model.setAlias(event.getAlias());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void updateList(List<SearchNUserModel> datas, boolean isShowTime) {
        // Captured before any change, so it reflects the list as it was before this batch.
        boolean wasEmpty = Utils.isEmpty(models);
        if (Utils.isNotEmpty(datas)) {
            // isShowTime true means a fresh result: the old rows are cleared and the list scrolls
            // back to the top. False means the new rows are appended to the end.
            if (isShowTime) {
                models.clear();
            }
            // Aliases are applied to the incoming rows before they are added, so the adapter never
            // draws a row without its alias.
            UserUtils.applyAliasToSearchNUsers(datas);
            models.addAll(datas);
            adapter.notifyDataSetChanged();
            if (isShowTime) {
                listView.setSelection(0);
            }
        }
        // The refresh indicator is stopped for a replacement, even an empty one, or for an append
        // to a list that already had rows. An append into an empty list with isShowTime false
        // leaves it running.
        if (isShowTime || !wasEmpty) {
            setSwipeRefresh(false);
        }
    }

    public void initActionBar() {
        List<String> actions = new ArrayList<String>();
        actions.add(context.getString(R.string.titlebar_actionbar_famous));
        actions.add(context.getString(R.string.titlebar_actionbar_handsome));
        actions.add(context.getString(R.string.titlebar_actionbar_beauty));
        title.setCenterActionBar(actions, new PPTitle.OnPpbarItemClickListener() {
            @Override
            public void onItemClick(PPTitle title, int position) {
                // Positions follow the order the three actions were added above: famous sends
                // 1006, handsome 1007, beauty 1008. Any other position is ignored.
                switch (position) {
                    case 0:
                        manager.sendEmptyMessage(1006);
                        break;
                    case 1:
                        manager.sendEmptyMessage(1007);
                        break;
                    case 2:
                        manager.sendEmptyMessage(1008);
                        break;
                }
            }
        });
        title.setRightIconBg(R.drawable.v3_ppv3_messagelist_top_icon_add);
        title.setRightActionBar(PPActionListUtils.getProfileActions(context), new PPTitle.OnPpbarItemClickListener() {
            @Override
            public void onItemClick(PPTitle title, int position) {
                // These positions must match the order of the entries returned by
                // getProfileActions. Positions 0 to 2 record the same event name with a different
                // label, while position 3 records its own event.
                switch (position) {
                    case 0:
                        statisticsEvent("e_chat_list_page_plus", "添加碰友");
                        JumpUtils.jumpTo(manager.context, FriAddFriendsActivity.class);
                        break;
                    case 1:
                        statisticsEvent("e_chat_list_page_plus", "扫一扫");
                        JumpUtils.jumpTo(manager.context, CaptureActivity.class);
                        break;
                    case 2:
                        statisticsEvent("e_chat_list_page_plus", "分享邀请码");
                        JumpUtils.jumpTo(manager.context, InviteFriMedalActivity.class);
                        break;
                    case 3:
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_explore_page_plus_group_search"));
                        JumpUtils.jumpTo(manager.context, SearchGroupActivity.class);
                        break;

                }
            }
        });
    }

    public void resetUpdateTimes() {
        if (Utils.isNotEmpty(models)) {
            for (SearchNUserModel model : models
                    ) {
                // Clears the shown update time on every row, then redraws once after the loop.
                model.setShowUpdateTime(null);
                model.getShowUpdateTime();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first, and then the two top bar ids are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.v3_search_nuser_top_search_tv:
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "高级搜索"));
                JumpUtils.jumpTo(manager.context, SearchSecondActivity.class);
                break;
            case R.id.v3_search_nuser_top_shake_tv:
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_explore_page_shake"));
                JumpUtils.jumpTo(manager.context, ShakeSingleGameActivity.class);
                break;
            default:
                break;
        }
    }

    public void setCenterText(String category) {
        // The category is the single argument of the localized format string that fills the center
        // title.
        title.setCenterText(String.format(context.getString(R.string.v3_search_hot_category), category));
    }
}
