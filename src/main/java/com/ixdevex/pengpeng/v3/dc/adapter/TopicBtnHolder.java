/*
 * Drives a paged panel of chat topic buttons and the badge that marks new topics. The constructor
 * picks chat or group mode from the manager's type, finds the pager views and sends message 214.
 * bindGames then keeps the topic list and builds pages of six GridView cells in the ViewPager.
 * Topic taps and show() become message codes sent to the manager (201, 1200, 207, 2001), which
 * does the actual work. The static updateBadge and clearBadgeSeen keep per-user badge state in the
 * "pengpengpre" preferences.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.chat.dc.ChatSayBaseHolder;
import com.ixdevex.pengpeng.common.ui.CommonPageAdapter;
import com.ixdevex.pengpeng.common.ui.PagePointUtil;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.group.chat.manager.GroupChatManager;
import com.ixdevex.pengpeng.model.v3.TopicGame;
import com.ixdevex.pengpeng.model.v3.TopicGameList;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 聊天主题布局
 */
@NBSInstrumented
public class TopicBtnHolder extends ChatSayBaseHolder implements View.OnClickListener {
    public LinearLayout badgeLayout;

    private LinearLayout pagePointLayout;
    private ViewPager pager;
    private LinearLayout pageLayout;
    private ImageView emptyIcon;

    public BaseManager manager;

    /**
     * Holds the last non-empty list given to bindGames; while it is empty, no topics have been
     * bound. The random topic is picked from this list.
     */
    private List<TopicGame> gameList;

    boolean hidden;

    private boolean pending = false;
    private boolean loading = false;
    /**
     * False means the manager is not a ChatManager. Item clicks then cast manager to
     * GroupChatManager, so in that mode it must be one.
     */
    private boolean chatMode = true;

    public TopicBtnHolder(BaseManager manager, View view) {
        super(view);
        this.manager = manager;
        if (manager instanceof ChatManager) {
            setChatMode(true);
        } else {
            setChatMode(false);
        }
        initViews(view);

        manager.sendEmptyMessage(214);
    }

    /**
     * Marks the current user as having seen the badge. updateBadge reads this flag only while the
     * topic time stays the same.
     */
    public static void clearBadgeSeen(Context context) {
        PreferenceUtil preferenceUtil = new PreferenceUtil(context, "pengpengpre");
        preferenceUtil.putBooleanAndCommit("topic_badge_hassee" + UserConfigs.getUid(), true);
    }

    /**
     * The badge is hidden when the topics' badge values add up to 0. Otherwise it shows when the
     * list time differs from the stored one; when the time is the same, it shows only if the seen
     * flag is unset. Example: stored time t1, new time t1, badges "2" and "1" sum to 3. With the
     * flag unset the view is visible, and with it set the view is gone; a new time t2 makes it
     * visible either way.
     */
    public static void updateBadge(TopicGameList topicGameList, Context context, View view) {

        if (topicGameList != null && context != null && view != null) {
            String newTime = topicGameList.getTime();
            // A missing time returns early, leaving the view's visibility and the stored time as
            // they were.
            if (TextUtils.isEmpty(newTime)) {
                return;
            }
            PreferenceUtil preferenceUtil = new PreferenceUtil(context, "pengpengpre");
            String oldTime = preferenceUtil.getString("topic_badge_old_time" + UserConfigs.getUid(), "");

            // The new time is stored before the comparison, which still uses the oldTime read
            // above.
            preferenceUtil.putStringAndCommit("topic_badge_old_time" + UserConfigs.getUid(), newTime);
            int count = 0;
            if (Utils.isNotEmpty(topicGameList.getGameList())) {
                for (TopicGame topicGame : topicGameList.getGameList()) {
                    if (!TextUtils.isEmpty(topicGame.getBadge())) {
                        // Badges must be integer strings; a non-numeric one makes parseInt throw
                        // NumberFormatException.
                        count += Integer.parseInt(topicGame.getBadge());
                    }
                }
            }

            if (count == 0) {
                view.setVisibility(View.GONE);
            } else {
                boolean hasSeen = preferenceUtil.getBoolean("topic_badge_hassee" + UserConfigs.getUid(), false);
                if (newTime.equals(oldTime)) {
                    if (!hasSeen) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    preferenceUtil.putStringAndCommit("topic_badge_old_time" + UserConfigs.getUid(), newTime);
                    view.setVisibility(View.VISIBLE);
                }
            }

        }


    }

    private void buildPages(TopicGameList topicGameList) {
        if (topicGameList == null || Utils.isEmpty(topicGameList.getGameList()))
            return;
        List<View> pageViews = new ArrayList<>();
        GameAdapter adapter;
        View view;
        int pageSize = 6;
        // Rounds up: 13 topics give 13 / 6 = 2 full pages plus 1 for the remainder, so 3 pages; 12
        // topics give exactly 2.
        int pageCount = topicGameList.getGameList().size() / pageSize + (topicGameList.getGameList().size() % pageSize == 0 ? 0 : 1);
        LogInfo.log("TopicbtnHolder", "page " + pageCount);
        for (int i = 0; i < pageCount; i++) {
            // Takes topics from i*6 up to the smaller of i*6+6 and the list size, so with 13
            // topics the pages hold 0-5, 6-11 and 12. subList returns views backed by the game
            // list, not copies.
            List<TopicGame> dataList = topicGameList.getGameList().subList(i * pageSize, i * pageSize + pageSize > topicGameList.getGameList().size() ? topicGameList.getGameList().size() : i * pageSize + pageSize);
            view = LayoutInflater.from(manager.context).inflate(R.layout.item_chat_topic_page, null);
            GridView gridView = (GridView) view.findViewById(R.id.gv_topic);
            adapter = new GameAdapter(manager, dataList);
            gridView.setAdapter(adapter);
            pageViews.add(view);
        }
        // PagePointUtil gets the pager, the dot layout, the page count and the selected and normal
        // dot drawables; the instance is not kept.
        new PagePointUtil(manager, pager, pagePointLayout, pageCount, R.drawable.page_point_select_2, R.drawable.page_point_2);
        pager.setAdapter(new CommonPageAdapter(pageViews));
    }


    /**
     * 聊天topic按钮点击事件
     */
    private void onTopicClicked() {
        StatisticsManager.onEventWithGender(manager.context, "e_chat_page_topic_click");

        // With no topics yet, it asks the manager to load them (201) when the network is up, or
        // shows a toast when offline. With topics present, it sends 1200 instead.
        if (Utils.isEmpty(gameList)) {
            if (HttpUtils.isNetworkAvailable(manager.context)) {
                manager.sendEmptyMessage(201);
            } else {
                manager.showToast(R.string.error_network_tips);
            }
        } else {
            manager.sendEmptyMessage(1200);
        }
    }

    private void hideBadge() {
        badgeLayout.setVisibility(View.GONE);
        this.hidden = true;
    }

    public void initViews(View view) {
        pager = (ViewPager) view.findViewById(R.id.vp_topic);
        pageLayout = (LinearLayout) view.findViewById(R.id.fl_topic);
        pagePointLayout = (LinearLayout) view.findViewById(R.id.ll_page_point_topic);

    }

    /**
     * A null list is ignored. An empty list hides emptyIcon when it exists and keeps the earlier
     * gameList and pages; a non-empty one replaces gameList and rebuilds every page.
     */
    public void bindGames(TopicGameList topicGameList) {
        if (topicGameList != null) {
            if (Utils.isEmpty(topicGameList.getGameList())) {
                if (emptyIcon != null) {
                    emptyIcon.setVisibility(View.GONE);
                }

            } else {
                gameList = topicGameList.getGameList();
                buildPages(topicGameList);

            }
        }


    }

    public void setChatMode(boolean chatMode) {
        this.chatMode = chatMode;
    }


    /**
     * Each show logs the topic click event and sends a load or show message through
     * onTopicClicked.
     */
    @Override
    public void show() {
        super.show();
        onTopicClicked();
    }


    /**
     * Only the vg_topic view is handled, by hiding the badge; the NBSEventTraceEngine calls wrap
     * the handler.
     */
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {

            case R.id.vg_topic:
                hideBadge();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    /**
     * One adapter per page, backed by that page's slice of at most six topics.
     */
    class GameAdapter extends PengBaseAdapter<TopicGame> {

        public GameAdapter(BaseManager manager, List<TopicGame> dataList) {
            super(manager, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new cell gets a ViewHolder stored in its tag. A reused cell takes its holder from
            // the tag, and bindGame overwrites what it showed.
            if (convertView == null) {
                convertView = inflater(R.layout.gridview_item_topic);
                holder = new ViewHolder(TopicBtnHolder.this.manager);
                holder.setView(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindGame(getItem(position));

            return convertView;
        }

        @NBSInstrumented
        class ViewHolder extends BaseHolder implements View.OnClickListener {
            NetworkImageView urlImage;
            NetworkImageView iconImage;
            TextView nameText;

            LinearLayout itemLayout;

            public ViewHolder(BaseManager manager) {
                super(manager);
            }

            /**
             * A cell without a game tag falls back to the panel-level click. Type "101" sends
             * 2001; in group mode this happens only while chatDC is shown. Other topics log an
             * event with their name and send 207 with the topic's part info; in group mode nothing
             * happens unless chatDC is shown.
             */
            private void onItemClicked(TopicGame game) {
                if (game == null) {
                    onTopicClicked();
                    return;
                }
                if ("101".equals(game.getType())) {
                    if (chatMode || ((GroupChatManager) manager).chatDC.isShown()) {
                        manager.sendEmptyMessage(2001);
                    }
                } else {
                    if (chatMode) {
                        GameAdapter.this.yMap("e_chat_page_topic_menu_click1", game.getName());
                    } else {
                        if (!((GroupChatManager) manager).chatDC.isShown()) {
                            return;
                        }
                        GameAdapter.this.yMap("e_group_chat_page_topic_menu_click1", game.getName());
                    }

                    // 随机话题：从列表中任选一个
                    if ("-100".equals(game.getId())) {
                        int rand = new Random().nextInt(gameList.size() - 1);
                        manager.sendMessage(manager.obtainMessage(207, gameList.get(rand).buildTopicPartInfo()));
                        return;
                    }
                    manager.sendMessage(manager.obtainMessage(207, game.buildTopicPartInfo()));
                }
            }


            @Override
            public void setView(View view) {
                if (view != null) {
                    urlImage = (NetworkImageView) view.findViewById(R.id.iv_wire);
                    iconImage = (NetworkImageView) view.findViewById(R.id.divider);
                    nameText = (TextView) view.findViewById(R.id.item_name);
                    itemLayout = (LinearLayout) view.findViewById(R.id.talk_topic_item_layout);
                    itemLayout.setOnClickListener(this);
                }
            }

            /**
             * The "-100" entry uses the local random-topic drawable instead of a remote icon.
             * urlImage is hidden when the topic has no URL, so a reused cell does not keep an
             * earlier image. The game goes into the layout tag for onItemClicked.
             */
            public void bindGame(TopicGame game) {
                if (game != null) {
                    nameText.setText(game.getName());
                    if ("-100".equals(game.getId())) {
                        iconImage.setBackgroundResource(R.drawable.icon_random_cn);
                    } else {
                        iconImage.setImageUrl(game.getIcon(), ImageLoader.ImageType.RECT);
                    }
                    if (!TextUtils.isEmpty(game.getUrl())) {
                        urlImage.setVisibility(View.VISIBLE);
                        urlImage.setImageUrl(game.getUrl(), ImageLoader.ImageType.RECT);
                    } else {
                        urlImage.setVisibility(View.GONE);
                    }
                    itemLayout.setTag(game);
                }


            }

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                switch (v.getId()) {
                    case R.id.talk_topic_item_layout:
                        onItemClicked((TopicGame) v.getTag());
                        break;
                    default:
                        break;
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        }


    }

}
