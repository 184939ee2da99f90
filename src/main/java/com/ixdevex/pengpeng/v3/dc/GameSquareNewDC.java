/*
 * Builds the game square screen: a header grid whose header holds a battle banner, an operator
 * activity banner, the user's games and some links, shown above a grid of hot games. The
 * constructor order matters, because initView must find the grid and the refresh layout before the
 * header, adapter and scroll listener use them. setDatas takes one server model, parses its JSON
 * string fields with fastjson and hands each part to its holder or to the hot games list shared
 * with the grid adapter. Reloads go through manager message 10001, and setEmptyState switches
 * between the refresh layout and the retry view.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.game.game.GameEngine;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.v3.GameBadgeEvent;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.model.v3.GameSquareNewActivityModel;
import com.ixdevex.pengpeng.model.v3.GameSquareNewBattleModel;
import com.ixdevex.pengpeng.model.v3.GameSquareNewModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.dc.adapter.GameSquareActivityHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.GameSquareBattleHolder;
import com.ixdevex.pengpeng.v3.dc.adapter.GameSquareGamesAdapter;
import com.ixdevex.pengpeng.v3.dc.adapter.GameSquareGamesHolder;
import com.ixdevex.pengpeng.v3.ui.FindFunnyActivity;
import com.ixdevex.pengpeng.v3.ui.FriendDynamicsActivity;
import com.etsy.android.grid.util.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class GameSquareNewDC extends TitleBaseDC {
    private HeaderGridView gridView;
    private FrameLayout contentFrame;
    private LinearLayout retryLayout;
    private Button retryButton;

    private LinearLayout myGamesLayout;
    private LinearLayout hotGameLayout;

    /**
     * Badge view inside the record icon; updateRecordIcon shows or hides it.
     */
    public TextView rightIconText;

    private GameSquareBattleHolder battleHolder;
    private GameSquareGamesAdapter gamesAdapter;
    private GameSquareGamesHolder gamesHolder;
    private GameSquareActivityHolder activityHolder;
    private FrameLayout friendFeedEntry;

    /**
     * Owned here and handed to the grid adapter once. setHotGames refills it in place so the
     * adapter sees the change.
     */
    private List<GameSquareItem> hotGames;

    public GameSquareNewDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        this.view = inflateView(R.layout.activity_v3_gamesquare_new);
        initView();
        initTitleBar();
        initHeaderViews();
        initGamesAdapter();
        initScrollListener();
    }


    private void initTitleBar () {
        setCenterTitleRes(R.string.qr_code_name_game);
        View indacatorView = LayoutInflater.from(manager.context).inflate(R.layout.item_play_indicator, null);
        rightIconText = (TextView) indacatorView.findViewById(R.id.playIcon);
        title.addRightIcon(indacatorView);

        indacatorView.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View v) {
                countEvent("e_gamecenter_record");
                // Stored H5 game results are deleted and a GameBadgeEvent is posted before the
                // record page opens.
                GameUtils.deleteUserH5GameResults(context);
                EventUtils.post(new GameBadgeEvent());
                GameEngine.openGameByUrl(manager.context, "http://social.app.example/game-record/index.html");
            }
        });
        initLeftBack();
    }

    private void initHeaderViews () {
        View headerView = inflateView(R.layout.header_v3_gamesquare_new);
        hotGameLayout = (LinearLayout) headerView.findViewById(R.id.hotGameLayout);
        myGamesLayout = (LinearLayout) headerView.findViewById(R.id.gamesLayout);
        friendFeedEntry = (FrameLayout) headerView.findViewById(R.id.friendFeedEntry);
        hotGameLayout.setOnClickListener(this);
        friendFeedEntry.setOnClickListener(this);
        headerView.findViewById(R.id.funnyButton).setOnClickListener(this);
        // Each holder gets the same header view and manager, and each finds its own views within
        // that header.
        battleHolder = new GameSquareBattleHolder(manager, headerView);
        activityHolder = new GameSquareActivityHolder(manager, headerView);
        gamesHolder = new GameSquareGamesHolder(manager, headerView);
        gridView.a(headerView);
    }

    private void initGamesAdapter() {
        // Created empty once; later updates mutate this list rather than replace it.
        hotGames = new ArrayList<>();
        gamesAdapter = new GameSquareGamesAdapter(manager, hotGames);
        gridView.setAdapter(gamesAdapter);
    }

    private void initScrollListener() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // pull-to-refresh only while the grid is scrolled to the top
                View firstView = view.getChildAt(firstVisibleItem);
                // When firstVisibleItem is 0 the lookup is getChildAt(0), the first visible child.
                // Refresh stays on only if that child's top is exactly 0, or if no child is laid
                // out yet. Scrolling down by 1 px makes getTop -1 and turns refresh off.
                if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initView() {
        findRefreshLayout(R.id.refreshLayout);
        gridView = (HeaderGridView) view.findViewById(R.id.gridView);
        contentFrame = (FrameLayout) view.findViewById(R.id.contentFrame);
        // retryLayout is the view with id contentLayout; the retry button is wired here, before
        // any data arrives.
        retryLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        retryButton = (Button) view.findViewById(R.id.refreshBtn);
        retryButton.setOnClickListener(this);
    }

    /**
     * data must be non-null, because equals is called on it. An empty string binds a null model,
     * and any other text is parsed with fastjson into a battle model.
     */
    public void setBattleData(String data) {
        if (data.equals("")) {
            battleHolder.bindModel((GameSquareNewBattleModel)null);
        } else {
            GameSquareNewBattleModel battleModel = JSON.parseObject(data, GameSquareNewBattleModel.class);
            battleHolder.bindModel(battleModel);
        }
    }

    public void setMyGames(List<GameSquareItem> myGames) {
        gamesHolder.bindItems(myGames);
    }

    /**
     * true shows the content, or shows the retry view instead when the hot games list is empty or
     * starts with null. false shows the refresh layout, hides the retry view and hides the
     * my-games section.
     */
    public void setContentVisible(boolean setting) {
        if (setting) {
            if (hotGames == null || hotGames.size() == 0 || hotGames.get(0) == null) {
                setEmptyState(true);
            }else {
                myGamesLayout.setVisibility(View.VISIBLE);
                gamesAdapter.notifyDataSetChanged();
            }
        } else {
            setEmptyState(false);
            myGamesLayout.setVisibility(View.GONE);
        }
    }

    public void updateRecordIcon() {
        if (rightIconText != null) {
            // The badge shows only when all three conditions hold: a last play time above 0, the
            // gameRecord soft setting on, and a badge sum above 0.
            if (GameUtils.queryLastPlayTime(context) > 0 && UserConfigs.getSoftSetting().gameRecord && GameUtils.queryBadgeSum(context) > 0) {
                rightIconText.setVisibility(View.VISIBLE);
            } else {
                rightIconText.setVisibility(View.GONE);
            }
        }
    }

    public void setHotGames(List<GameSquareItem> hotGames) {
        // Null, empty or null-first input is ignored, so the previous hot games stay. Otherwise
        // the shared list is replaced in place and the section is shown.
        if(hotGames != null && hotGames.size() != 0 && hotGames.get(0) != null) {
            hotGameLayout.setVisibility(View.VISIBLE);
            this.hotGames.clear();
            this.hotGames.addAll(hotGames);
            gamesAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Each state sets all three views, so the refresh layout and the retry view are never visible
     * together.
     */
    public void setEmptyState(boolean setting) {
        if (setting) {
            refreshLayout.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for a reload through message 10001 and updates the badge right away, without waiting
     * for the new data.
     */
    public void refreshData() {
        manager.sendEmptyMessage(10001);
        updateRecordIcon();
    }

    public void setActivityData(String data) {
        if (data.equals("")) {
            activityHolder.bindModel((GameSquareNewActivityModel)null);
        } else {
            GameSquareNewActivityModel activityModel = JSON.parseObject(data, GameSquareNewActivityModel.class);
            activityHolder.bindModel(activityModel);
        }
    }

    /**
     * Set by setDatas. Until then it is null, so a tap on the hot games header does nothing.
     */
    private String allGameUrl;
    @Override
    public void onClicked(View view) {
        switch (view.getId()){
            case R.id.hotGameLayout:
                if (allGameUrl != null) {
                    countEvent("e_gamecenter_hot_game_more");
                    GameEngine.openGameByUrl(manager.context, allGameUrl);
                }
                break;
            case R.id.friendFeedEntry:
                countEvent("e_tab_friendfeed_click");
                JumpUtils.startActivity(context, FriendDynamicsActivity.class);
                break;
            case R.id.refreshBtn:
                // The retry view is hidden before the reload request, so the refresh layout is
                // visible while loading.
                setEmptyState(false);
                manager.sendEmptyMessage(10001);
                break;
            case R.id.funnyButton:
                JumpUtils.startActivity(manager.context, FindFunnyActivity.class);
                break;
        }
    }

    /**
     * models and both banner strings must be non-null, because the banner setters call equals on
     * them. setMyGames passes whatever parseArray returns straight to the games holder, while
     * setHotGames filters out null or empty results.
     */
    public void setDatas(GameSquareNewModel models) {
        allGameUrl = models.getAllGameUrl();

        setBattleData(models.getBattleBanner());

        setActivityData(models.getOpeatorBanner());

        setMyGames(JSON.parseArray(models.getMyGameList(), GameSquareItem.class));

        setHotGames(JSON.parseArray(models.getHotGameList(), GameSquareItem.class));

        // Persists the all-games URL through GameUtils after all views are bound.
        GameUtils.saveGameListUrl(context, allGameUrl);
    }
}
