/*
 * Shows a list of friends' activity items under a header with up to four quick-launch game icons
 * and an entry to the game list. The screen owns the dynamics list that its adapter reads, so
 * setData replaces that list and appendDynamics extends it, each notifying the adapter afterwards.
 * Loading is driven by messages to the manager: code 10001 is passed to the refresh layout setup
 * and is also sent by the retry button, and code 10002 is sent from auto load-more at the list
 * bottom. setWechatGame fills the header slots, and onClick routes every click by view id.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.user.FriendDynamicsModel;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.ui.adapter.FriendDynamicsAdapter;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FriendDynamicsDC extends TitleBaseDC {

    /**
     * Time in ms of the last accepted load-more request. It starts at 0, so the first request
     * passes the one-second check.
     */
    long lastLoadTime;
    private ViewGroup contentLayout;
    private TextView emptyText3;
    private XListView listView;
    private FriendDynamicsAdapter adapter;
    /**
     * Backing list shared with the adapter by reference. It is mutated in place here, so the
     * adapter keeps seeing each update.
     */
    List<FriendDynamicsModel> dynamics = new ArrayList<>();
    private View gameEntry;
    /**
     * Four fixed header slots; setWechatGame writes at most four games into indexes 0 to 3.
     */
    private ImageView[] wechatIcons = new ImageView[4];
    private TextView[] wechatNames = new TextView[4];

    public FriendDynamicsDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        this.view = inflater.inflate(R.layout.activity_v3_friend_dynamics, container, false);
        initView();
    }

    @Override
    protected void initView() {
        findRefreshLayout(R.id.refreshLayout);

        setCenterTitle("好友动态");
        initLeftBack();
        // Uses message code 10001, the same code the retry button sends.
        setRefreshLayout(10001);

        listView = (XListView) view.findViewById(R.id.mlist);
        // Manual pull gestures on the list are off. Paging comes only from the auto load-more
        // callback below, and refresh comes from the outer refresh layout.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAutoPullLoadEnable(true);
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {

            }

            @Override
            public void onAutoLoadMore() {
                long curTime = System.currentTimeMillis();
                // ignore load-more requests fired within one second of the last one
                if (curTime - lastLoadTime > 1000) {
                    // For example, a trigger 400 ms after an accepted one is dropped, while one
                    // 1200 ms later is sent as message 10002 and counted as a page flip event.
                    lastLoadTime = curTime;
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_friendfeed_flip"));
                    manager.sendMessage(manager.obtainMessage(10002));
                }
            }
        });

        View headerView = LayoutInflater.from(context).inflate(R.layout.header_v3_friends_dynamics, null);
        // The header is added before the adapter is set, so it sits above every dynamics row.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter = new FriendDynamicsAdapter(manager, dynamics));
        view.findViewById(R.id.refreshBtn).setOnClickListener(this);
        contentLayout =  (ViewGroup) view.findViewById(R.id.contentLayout);
        // Asks the parents of the content layout not to intercept its touch events, so gestures
        // inside it are not taken over by the surrounding containers.
        contentLayout.requestDisallowInterceptTouchEvent(true);
        emptyText3 = (TextView) view.findViewById(R.id.emptyText3);

        wechatIcons[0] = (ImageView) headerView.findViewById(R.id.gameIcon1);
        wechatIcons[1] = (ImageView) headerView.findViewById(R.id.gameIcon2);
        wechatIcons[2] = (ImageView) headerView.findViewById(R.id.gameIcon3);
        wechatIcons[3] = (ImageView) headerView.findViewById(R.id.gameIcon4);
        wechatNames[0] = (TextView) headerView.findViewById(R.id.gameText1);
        wechatNames[1] = (TextView) headerView.findViewById(R.id.gameText2);
        wechatNames[2] = (TextView) headerView.findViewById(R.id.gameText3);
        wechatNames[3] = (TextView) headerView.findViewById(R.id.gameText4);
        gameEntry = headerView.findViewById(R.id.gameEntry);
        for (final ImageView icon : wechatIcons) {
            // make each icon square once its width is known
            icon.post(new Runnable() {
                @Override
                public void run() {
                    // This runs after the pending layout pass, so getWidth returns the measured
                    // width. The new LinearLayout params replace the old ones, which drops any
                    // margins or weight set in the layout XML.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(icon.getWidth(), icon.getWidth());
                    icon.setLayoutParams(layoutParams);
                }
            });
        }
        gameEntry.setOnClickListener(this);
    }

    /**
     * Adds another page to the end of the shared list. A page that Utils.isNotEmpty rejects leaves
     * the list and the views untouched.
     */
    public void appendDynamics(List<FriendDynamicsModel> dynamics) {
        if(Utils.isNotEmpty(dynamics)) {
            this.dynamics.addAll(dynamics);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the content layout again; setData hides it when data arrives.
     */
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The four game icons share one case and read their game URL from the view tag set in
        // setWechatGame.
        switch (view.getId()) {
            case R.id.gameEntry:
                GameUtils.openGameList(context);
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_friendfeed_gamelist_click"));
                break;
            case R.id.refreshBtn:
                manager.sendMessage(manager.obtainMessage(10001));
                break;
            case R.id.gameIcon1:
            case R.id.gameIcon2:
            case R.id.gameIcon3:
            case R.id.gameIcon4:
                GameUtils.playGameByUrl((BaseActivity) context, (String) view.getTag());
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_friendfeed_wechat_game_click"));
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Replaces the whole list and hides both the content layout and the empty text. If the input
     * is rejected, only the empty text is shown: the old rows stay, and contentLayout keeps its
     * current visibility.
     */
    public void setData(List<FriendDynamicsModel> dynamics) {
        if (Utils.isNotEmpty(dynamics)) {
            contentLayout.setVisibility(View.GONE);
            this.emptyText3.setVisibility(View.GONE);
            this.dynamics.clear();
            this.dynamics.addAll(dynamics);
            adapter.notifyDataSetChanged();

        } else {
            this.emptyText3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the four header slots from the first four games and clears the image and name of any
     * slot past the list size. For example, three games fill slots 0 to 2 and blank slot 3. An
     * empty list changes nothing, so the earlier icons remain.
     */
    public void setWechatGame(List<GameSquareItem> wechatGame) {
        if (Utils.isNotEmpty(wechatGame)) {
            if (wechatGame.size() > 4) {
                wechatGame = wechatGame.subList(0, 4);
            }
            int size = wechatGame.size();
            for (int i = 0; i < 4; i++) {
                if (i < size) {
                    ImageLoaderPP.getInstance().displayImage(wechatIcons[i], wechatGame.get(i).icon);
                    // The tag carries the game URL that onClick hands to playGameByUrl.
                    wechatIcons[i].setTag(wechatGame.get(i).url);
                    wechatIcons[i].setOnClickListener(this);
                    wechatNames[i].setText(wechatGame.get(i).name);
                } else {
                    wechatIcons[i].setImageBitmap(null);
                    wechatNames[i].setText("");
                }
            }
        }

    }

}
