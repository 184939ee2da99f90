/*
 * Shows the play screen: a horizontal pager of games ending in one register-tip page, a
 * "current/total" page counter, and a countdown to the next list update. setPlayDatas replaces the
 * list only when the game URLs change, installs a fragment adapter, seeds the countdown from the
 * server ctime and starts a single timer. On each tick, PlayLeftTimeTask calls getLeftTimeMill,
 * which counts leftSeconds down and, when it runs out, recomputes the seconds until
 * updateHour:updateMinute plus ten minutes. Near zero it schedules PlayRefreshTask, which reloads
 * through requestPlayData. PlayPageChangeListener keeps the counter and hasRegister in step with
 * the selected page.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.v3.PlayerListModel;
import com.ixdevex.pengpeng.model.v3.PlayerModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.PlayAdapter;
import com.ixdevex.pengpeng.v3.dc.adapter.PlayFragmentAdapter;
import com.ixdevex.pengpeng.v3.ui.GameListActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@NBSInstrumented
public class PlayDC extends TitleBaseDC {
    private List<View> views;
    private TextView countText;
    /**
     * Current pager entries. After setPlayDatas, these are the server games in order plus one
     * trailing entry whose uid is "-10234". PlayPageChangeListener and setLeftTime read this list
     * directly, so its size always counts that tip entry.
     */
    List<PlayerListModel> models;

    public PlayDC(BaseManager manager, LayoutInflater inflater, ViewGroup parentView) {
        super(manager, inflater, parentView);
        view = inflater.inflate(R.layout.v3_dc_show_play, null);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.pp_page_title_play);
        initLeftBack();
        views = new ArrayList<>();
        models = new ArrayList<>();
        // The cast requires manager.context to be an Activity; any other context throws
        // ClassCastException here.
        screenWidth = CommonUiUtils.getScreenWidth((Activity) manager.context);
        screenHeight = CommonUiUtils.getScreenHeight(manager.context);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        leftTimeText = (TextView) view.findViewById(R.id.tv_time);
        touchLayout = (RelativeLayout) view.findViewById(R.id.rl_vp_wrapper);
        countText = (TextView) view.findViewById(R.id.tv_count);
        viewPager.setPageMargin(manager.context.getResources().getDimensionPixelSize(R.dimen.pp_play_page_margin));
        // ViewPager keeps up to three pages alive on each side of the current one, so neighbouring
        // game pages are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        // Starts with an adapter over the empty views list. setPlayDatas later swaps in a
        // PlayFragmentAdapter.
        adapter = new PlayAdapter(views);
        viewPager.setAdapter(adapter);

        RelativeLayout.LayoutParams lpLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager gets 80% of the screen width. For example, 720 px gives 576 px, which leaves
        // room for the neighbouring pages at the sides.
        lpLayoutParams.width = (int) (screenWidth * 0.8);

        viewPager.setOnPageChangeListener(new PlayPageChangeListener(this));

        // Touches anywhere on the wrapper are forwarded to the narrower pager, so swipes outside
        // its 80% width still turn pages.
        touchLayout.setOnTouchListener(new PlayTouchListener(this));
    }

    /**
     * The loading indicator appears only while visible, but the request is always sent. This lets
     * PlayRefreshTask reload the data while the screen is hidden.
     */
    public void requestPlayData() {
        if (!hidden) {
            manager.showLoading();
        }
        manager.sendEmptyMessage(100);
    }

    private PlayAdapter adapter;
    ViewPager viewPager;
    RelativeLayout touchLayout;
    int screenWidth = 720;
    int screenHeight = 1280;

    private TextView leftTimeText;
    /**
     * Holds the one self-reposting countdown task; once it is non-null, startTimer does nothing.
     */
    private Runnable leftTimeRunnable;//获取剩余时间
    /**
     * Holds the seconds value returned by getLeftTimeMill, not milliseconds. setLeftTime formats
     * it, and it is posted in PlayLeftTime events.
     */
    long leftTimeMillis = 0;
    private int updateCount;
    /**
     * Target update time of day. At 24:00:00 the countdown runs to midnight.
     */
    private int updateHour = 24;
    private int updateMinute = 0;
    private int updateSecond = 0;
    /**
     * Epoch-millisecond base for the next recompute in getLeftTimeMill; 0 means use the current
     * clock.
     */
    private long startTimeMillis = 0;
    long leftSeconds = 0;//剩余秒


    /**
     * Shows a 1-based position against the full entry count, tip included. For example, position 0
     * with 5 entries shows "1/5".
     */
    void setPageCount(int position) {
        countText.setText((position + 1) + "/" + models.size());
    }


    /**
     * Only the first call posts the task. After that it keeps itself running by reposting.
     */
    public void startTimer() {
        if (leftTimeRunnable == null) {
            leftTimeRunnable = new PlayLeftTimeTask(this);
            manager.post(leftTimeRunnable);
        }
    }

    public int currentIndex = 0;

    boolean needsRefresh = false;
    /**
     * Seconds per tick. It is both the countdown decrement and the repost delay in
     * PlayLeftTimeTask.
     */
    int tickInterval = 1;
    /**
     * True while the tip page is selected. PlayLeftTimeTask posts a PlayLeftTime event on each
     * tick only when this is true.
     */
    boolean hasRegister = false;

    public void setHasRegister(boolean hasRegister) {
        this.hasRegister = hasRegister;
    }

    /**
     * Limits each countdown cycle to one delayed refresh. It is cleared again when leftSeconds is
     * at least 3600 or a recompute starts at hour 12.
     */
    private boolean reminderScheduled = false;


    /**
     * Returns the remaining seconds. It counts leftSeconds down by tickInterval while more than
     * one tick remains; otherwise it recomputes from startTimeMillis.
     */
    final long getLeftTimeMill() {
        // Falls back to the device clock when no start time is pending.
        if (startTimeMillis == 0) {
            startTimeMillis = System.currentTimeMillis();
        }
        long result;
        // With tickInterval 1, a value of 1 or 0 falls through to the recompute, so a counted-down
        // result never drops below 1.
        if (leftSeconds - tickInterval > 0) {//还有剩余时间
            leftSeconds -= tickInterval;
            if (leftSeconds >= 3600) {
                reminderScheduled = false;
            }
            // After the decrement, leftSeconds is at least 1, so with tickInterval 1 this fires
            // only when the value reaches exactly 1.
            if (leftSeconds < 2 && !reminderScheduled) {//即将到期，一分钟后刷新数据
                manager.postDelayed(new PlayRefreshTask(this), 1000 * 60);
                reminderScheduled = true;
            }
            result = leftSeconds;
        } else {//剩余时间已用完，重新计算
            leftSeconds = 0;//设置剩余秒数为0
            // Worked example with the 24:00 defaults: a base of 22:30:15 gives (1440 - 1350) * 60
            // = 5400, plus 600 = 6000 seconds. Seconds within the minute are ignored.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(startTimeMillis);
            // Clearing the base makes the next recompute use the clock at that moment, through the
            // fallback at the top, rather than the server ctime.
            startTimeMillis = 0;
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);
            int mSecond = c.get(Calendar.SECOND);
            if (mHour == 12) {
                reminderScheduled = false;
            }
            // HOUR_OF_DAY is 0 to 23, so with updateHour 24 only the final branch can run. The
            // other branches matter only if the target hour is lowered.
            if (mHour > updateHour) {
                leftSeconds = ((24 * 60 - (mHour * 60 + mMinute) + updateHour * 60 + updateMinute) * 60);
            } else if (mHour == updateHour) {
                if (mMinute == updateMinute) {
                    if (mSecond > updateSecond) {
                        // Past the target second in the target minute, the countdown restarts at
                        // just the ten added minutes.
                        leftSeconds = 0;
                    } else {
                        leftSeconds = 60;
                    }
                } else if (mMinute > updateMinute) {
                    leftSeconds = ((24 * 60 - (mHour * 60 + mMinute) + updateHour * 60 + updateMinute) * 60);
                } else {
                    leftSeconds = ((updateMinute - mMinute) * 60);
                }
            } else if (mHour < updateHour) {
                leftSeconds = (((updateHour * 60 + updateMinute) - (mHour * 60 + mMinute)) * 60);
            }
            leftSeconds += 60 * 10;//增加10分钟
            result = leftSeconds;
        }
        return result;
    }

    /**
     * Any exception while formatting the header is printed and does not escape the timer task.
     */
    final void refreshLeftTime() {
        try {
            setLeftTime(leftTimeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGuide() {
        int id = R.layout.guide_float_play;
        super.showGuideFloater(id, new PlayGuideClickListener(this));
    }

    /**
     * Formats the seconds in leftTimeMillis as hours and leftover minutes. For example, 6000 gives
     * h=1, m=40, and 3600 gives h=1, m=0, shown as 1. The header is skipped unless there is at
     * least one game besides the tip.
     */
    private void setLeftTime(TextView t) {
        if (leftTimeMillis != 0 && models.size() > 1) {
            int h = (int) (leftTimeMillis / 3600);
            int m = (int) ((leftTimeMillis % 3600) / 60);
            if (m == 0) {
                m = 1;
            }
            // With no server count, it falls back to the number of games, excluding the tip entry.
            if (updateCount == 0) {
                updateCount = models.size() - 1;
            }
            t.setText(Html.fromHtml(String.format(manager.context.getString(R.string.v3_page_play_left), updateCount, h, m)));
        }
    }

    /**
     * Ignores null, empty and unchanged lists, so repeated identical responses keep the current
     * pages and countdown.
     */
    public void setPlayDatas(PlayerModel model) {
        if (model != null) {
            if (model.getList() != null && model.getList().size() != 0) {
                if (!isSameGameList(model.getList())) {
                    models.clear();
                    models.addAll(model.getList());
                    //末尾增加一条注册提示
                    PlayerListModel registerTip = new PlayerListModel();
                    // Sentinel uid that PlayItemDC and PlayPageChangeListener check to recognise
                    // the tip page.
                    registerTip.setUid("-10234");//设置uid
                    models.add(registerTip);
                    viewPager.setAdapter(new PlayFragmentAdapter(manager.fragment.getFragmentManager(), models, this));
                    if (!TextUtils.isEmpty(model.getCtime())) {
                        ctime = model.getCtime();
                        // ctime is in seconds and is converted to milliseconds. It becomes the
                        // base for the recompute triggered just below.
                        startTimeMillis = Long.parseLong(model.getCtime()) * 1000;
                    }
                    // Zeroing leftSeconds forces getLeftTimeMill to recompute from the new base
                    // instead of continuing the old countdown.
                    leftSeconds = 0;
                    if (!hidden) {
                        showGuide();
                    }
                    leftTimeMillis = getLeftTimeMill();
                    try {
                        if (!TextUtils.isEmpty(model.getUpdateCount())) {//设置需要更新的游戏数量
                            // A parse failure leaves updateCount unchanged, and setLeftTime then
                            // may fall back to the game count.
                            updateCount = Integer.parseInt(model.getUpdateCount());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setLeftTime(leftTimeText);
                    // Does nothing if the timer is already running from an earlier list.
                    startTimer();
                    setPageCount(0);
                }
            }
        }
    }

    /**
     * 判断新列表是否与当前列表相同（当前列表末尾多一条注册提示）
     */
    private boolean isSameGameList(List<PlayerListModel> models) {
        boolean isSame;
        if (this.models != null && this.models.size() != 0 && models != null && models.size() != 0) {
            if (this.models.size() == models.size() + 1) {
                try {
                    int size = models.size();
                    for (int i = 0; i < size; i++) {
                        if (!models.get(i).getGameUrl().equals(this.models.get(i).getGameUrl()))
                            return false;
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isSame = false;
                }
            } else {
                isSame = false;
            }
        } else {
            isSame = false;
        }
        return isSame;
    }

    private String ctime;

    private boolean hidden = false;

    /**
     * When visible and with no entries, it shows loading and sends the same request as
     * requestPlayData.
     */
    private void loadIfEmpty() {
        if (!hidden) {
            if (this.models == null || this.models.size() == 0) {
                manager.showLoading();
                manager.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Revealing the screen with no data triggers the first load.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        loadIfEmpty();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Handles only the more-games button; every other id goes to the base class.
        switch (v.getId()) {
            case R.id.game_more:
                countEvent("e_play_list_page_more");
                JumpUtils.startActivity(manager.context, GameListActivity.class);
                break;
            default:
                super.onClick(v);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
