/*
 * Builds and controls the game list screen. It inflates the layout, places a header holding a
 * game-record entry above a pull-to-refresh expandable list, and sizes the content area to the
 * screen height minus the title bar. User actions become messages to the manager: a
 * pull-to-refresh sends 1002, and a tap on a view with id 2131362442 sends 1001 carrying the
 * GameListModel from that view's tag. setGameList installs the data: it builds a new adapter,
 * expands every group, stops groups from collapsing and ends the refresh animation. Click handlers
 * are wrapped in enter and exit tracing calls.
 */
package com.ixdevex.pengpeng.game.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.game.game.gamerecod.GameRecodActivity;
import com.ixdevex.pengpeng.model.game.GameFristGradeModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshBase;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshExpandableListView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * game list
 */
@NBSInstrumented
public class GameDC extends BaseDC implements AdapterView.OnItemClickListener {
    GameListAdapter gameListAdapter;
    public PullToRefreshExpandableListView refreshList;
    public LinearLayout contentLayout;

    View rootView;
    private PPTitle titleBar;//title bar
    private TextView gameRecordView;

    public GameDC(Context context, int layout, BaseManager manager) {
        super(context, layout, manager);
        initViews();
    }

    private void initViews() {
        // init the game list
        rootView = LayoutInflater.from(context).inflate(R.layout.game_main_activity, null);
        refreshList = (PullToRefreshExpandableListView) rootView.findViewById(R.id.elv_games);
        contentLayout = (LinearLayout) rootView.findViewById(2131362442);

        View headView = inflate(manager.context, R.layout.game_header_item, null);
        // The header is added here, before setGameList installs any adapter, so it is in place
        // when the list first gets data.
        refreshList.getRefreshableView().addHeaderView(headView);
        RelativeLayout gameRecordLayout = (RelativeLayout) headView.findViewById(R.id.rl_game_record);
        gameRecordView = (TextView) headView.findViewById(R.id.tv_game_badge_recod);
        gameRecordLayout.setOnClickListener(this);

        refreshList.setScrollingWhileRefreshingEnabled(true);
        // Until data arrives, group clicks return false and keep the default expand and collapse
        // behavior; setGameList later swaps in a handler that consumes them.
        refreshList.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return false;
            }
        });

        // Indicators are removed and the divider made transparent, so rows draw without the
        // default arrows or lines.
        refreshList.getRefreshableView().setChildIndicator(null);
        refreshList.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        refreshList.getRefreshableView().setGroupIndicator(null);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // download data first
                manager.sendEmptyMessage(1002);
            }
        });

        //set content layout height
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // For example, a 1920 px screen minus a 144 px title bar leaves 1776 px for the content
        // area.
        params.height = CommonUiUtils.getScreenHeight(manager.context) - manager.context.getResources().getDimensionPixelOffset(R.dimen.global_title_bar_height);
        contentLayout.setLayoutParams(params);

        // init title
        titleBar = (PPTitle) rootView.findViewById(R.id.game_main_title);
        titleBar.setCenterText(manager.context.getString(R.string.game));
        initPlaceholder();
        titleBar.setLeftText(R.string.back);
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The title's back button closes the activity directly through finishAnimation and
                // does not go through the manager.
                manager.context.finishAnimation();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //update record layout
        updateRecordVisibility();
    }

    private void initPlaceholder() {
    }

    public void updateRecordVisibility() {
        // The badge shows only when all three conditions hold: a last play time above 0, the
        // gameRecord soft setting on, and a badge sum above 0. Otherwise the view is GONE and
        // takes no space.
        if (GameUtils.queryLastPlayTime(manager.context) > 0 &&
                UserConfigs.getSoftSetting().gameRecord&&GameUtils.queryBadgeSum(context) > 0) {
            gameRecordView.setVisibility(View.VISIBLE);
        } else {
            gameRecordView.setVisibility(View.GONE);
        }
    }


    public View getInflate() {
        return rootView;
    }

    public ListView getLvGames() {
        return refreshList.getRefreshableView();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case 2131362442:
                // The tag must hold a GameListModel; a missing tag makes model null, and getName
                // would then throw.
                GameListModel model = (GameListModel) v.getTag();
                //统计:游戏列表页：游戏点击
                Map<String, String> extMap = new HashMap<>();
                // The game name is stored under key k1 in the event's extra map.
                extMap.put("k1", model.getName());
                StatisticsManager.onEventHappenType(new StatisticsModel(manager.context, "e_game_list_page_game_open",extMap));

                // The message is obtained from the manager, so sendToTarget routes code 1001 and
                // the model to it.
                Message message = manager.obtainMessage();
                message.what = 1001;
                message.obj = model;
                message.sendToTarget();
                break;
            case R.id.rl_game_record:
                JumpUtils.jumpTo(manager.context, GameRecodActivity.class);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        NBSEventTraceEngine.onItemClickExit();
    }


    // set the data
    public void setGameList(List<GameFristGradeModel> fristGrades) {

        // A null list returns before anything on screen changes.
        if(fristGrades == null) return;
            // set the data information
            this.gameListAdapter = new GameListAdapter(manager.context, fristGrades , this);
            this.refreshList.getRefreshableView().setAdapter(gameListAdapter);
            //展开列表
            expandAllGroups(fristGrades);

            // Returning true consumes group clicks, so the groups opened by expandAllGroups stay
            // expanded.
            refreshList.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            // stop refresh
            refreshList.onRefreshComplete();
            refreshList.getRefreshableView().setGroupIndicator(null);
    }


    private void expandAllGroups(List<GameFristGradeModel> fristGrades) {
        // Expands groups 0 to size-1 in order; for example, three groups expand 0, 1 and 2. It
        // returns early on a null or empty list, or when refreshList is not set.
        if (fristGrades == null || fristGrades.size() == 0 || refreshList == null) {
            return;
        }
        int i = 0;
        int len = fristGrades.size();
        if (len > 0) {
            for (i = 0; i < len; i++) {
                refreshList.getRefreshableView().expandGroup(i);
            }
        }
    }

}
