/*
 * Runs the message-list screen. It keeps one synchronized list of ChatListModel rows and shares it
 * by reference with the ChatListDC view controller and with the ChatListEngine query, so the list
 * is cleared and refilled in place rather than replaced. Work arrives by three routes. IM packets
 * reach onPackReceived, which refreshes the title or hands the packet to the engine. Handler
 * messages reach handleMessage, which delivers a loaded list, opens or deletes a row, or refreshes
 * view state. Each call to getMainDC runs initData, which queries the chats again.
 */
package com.ixdevex.pengpeng.chatlist;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.chat.visit.VisitActivity;
import com.ixdevex.pengpeng.chat.visit.VisitEngine;
import com.ixdevex.pengpeng.checkin.CheckinListener;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataCenter;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.game.game.gamerecod.GameRecodActivity;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.im.ImEngine;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.robot.RobotListActivity;
import com.ixdevex.pengpeng.robot.RobotTipActivity;
import com.ixdevex.pengpeng.search.global.SearchUtils;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.v3.ui.SearchNewUserActivity;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatListManager extends BaseManager implements CheckinListener, ImDataCenter.ImDataListener {
    /**
     * Built with the mine_dc layout and bound to chatList via setData, so it sees every in-place
     * change to that list.
     */
    public ChatListDC listController;

    ChatListEngine engine;
    /**
     * The synchronizedList wrapper serializes single calls such as add, remove and get on a list
     * that both handler code and the engine touch.
     */
    List<ChatListModel> chatList = Collections.synchronizedList(new ArrayList<ChatListModel>());

    public ChatBannerManager bannerManager;

    public ChatListManager(BaseActivity baseActivity) {
        super(baseActivity);
        listController = new ChatListDC(baseActivity, R.layout.mine_dc, this);
        bannerManager = new ChatBannerManager(baseActivity, listController, this);
        // This needs the controller to exist first; because the controller keeps this reference,
        // setChatList must mutate chatList rather than assign a new list.
        listController.setData(chatList);

        engine = new ChatListEngine(this);

        loadUserInfo();
    }


    /**
     * 延迟 200ms 跳页
     *
     * @param intent
     */
    private void startActivityDelayed(final Intent intent) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startActivityAnimation(intent);
            }
        }, 200);
    }

    private void loadUserInfo() {
        ProfileDao dao = new ProfileDao(context);
        // Requests the signed-in user's own profile, passing the uid as both ids; a non-null
        // response caches the avatar URL and the username in UserConfigs, and a null one leaves
        // the cached values as they are.
        dao.requestUserInfo(UserConfigs.getUid(), UserConfigs.getUid(), 0, new DaoResponse.Listener<UserPartInfo>() {
            @Override
            public void onResponse(UserPartInfo response) {
                if (response != null) {
                    UserConfigs.setUrl(response.getUrl());
                    UserConfigs.setUsername(response.getUsername());
                }
            }
        });
    }

    final void checkFtue() {
        // Goes on only while the activity is showing and this manager is the current one, so a
        // posted run after the user switches away does nothing.
        if (context.isShowing() && context.isNowManager(ChatListManager.this)) {
            final PreferenceUtil ftuePreferences = new PreferenceUtil(context);
            // The preferences name is built per user, e.g. uid 42 gives "42ftue".
            ftuePreferences.setName("" + UserConfigs.getUid() + "ftue");
            // The condition holds only when the intent's FROM_REG extra is not the string
            // "FROM_REG", ftueOpen is true and ftueClicked is false; both flags default to false
            // when unset.
            if (!"FROM_REG".equals(context.getIntent().getStringExtra("FROM_REG")) && ftuePreferences.getBoolean("ftueOpen", false)
                    && !ftuePreferences.getBoolean("ftueClicked", false)) {
            }
        }
    }

    public void updateTitle() {
        // Connected shows the plain title; closed, autherr, conflict and connecting append the
        // connecting text; any other state leaves the current title unchanged.
        ImEngine.CONN_STATE connState = ImDataCenter.getInstance().getConnState();
        if (connState == ImEngine.CONN_STATE.connected) {
            listController.setTitle(context.getString(R.string.title_message));
        } else if (connState == ImEngine.CONN_STATE.closed || connState == ImEngine.CONN_STATE.autherr || connState == ImEngine.CONN_STATE.conflict) {
            listController.setTitle(context.getString(R.string.title_message) + context.getString(R.string.connectting));
        } else if (connState == ImEngine.CONN_STATE.connecting) {
            listController.setTitle(context.getString(R.string.title_message) + context.getString(R.string.connectting));
        }
    }

    @Override
    public void onPackReceived(BasePack pack) {
        // Once the activity is finishing, the manager unregisters from ImDataCenter and drops the
        // packet, so no further packets reach this screen.
        if (context.isFinishing()) {
            ImDataCenter.getInstance().removeListener(this);
            return;
        }

        // Only types 1, 3 and 17 stay here; every other type, including unknown ones, goes to the
        // engine.
        switch (pack.getType()) {
            // 连接状态相关的包只刷新标题
            case 1:
            case 3:
            case 17:
                updateTitle();
                break;

            default:
                engine.handlePack(pack);
        }

    }

    @Override
    public void onNotice(String msg) {
    }

    public void setChatList(List<ChatListModel> chatList) {
        // When the activity is finishing the call is skipped. Otherwise the rows are copied one by
        // one into the shared list after a clear, so rows from a previous load do not linger, and
        // banners are requested again on each reload.
        if (!context.isFinishing()) {
            this.chatList.clear();

            for (ChatListModel msg : chatList) {
                this.chatList.add(msg);
            }

            listController.refreshEmptyState();
            bannerManager.requestBanners();
        }
    }

    @Override
    public void onCheckinStart() {
    }


    @Override
    public void scheduleFtue() {
        // The check is posted so it runs later from the queue, not inside the caller's stack.
        post(new Runnable() {
            @Override
            public void run() {
                checkFtue();
            }
        });
    }

    @Override
    public void scheduleFtueRetry() {
        post(new Runnable() {
            @Override
            public void run() {
                checkFtue();
            }
        });
    }

    @Override
    public View getMainDC() {
        // Because initData runs on every fetch, each request for the main view triggers a fresh
        // chat query.
        initData();
        return super.getMainDC();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // In message 11, arg1 is the tapped row index; an index at or past the size does
            // nothing, and any exception is logged with the index and the list size.
            case 11:
                try {
                    if (msg.arg1 < chatList.size()) {
                        ChatListModel obj = chatList.get(msg.arg1);
                        // Rows of type -5 or -6 ignore taps.
                        if (obj.getType() == -5 || obj.getType() == -6) {
                            break;
                        }
                        // The group-id check comes before the type checks, so any row with a group
                        // id opens group chat whatever its type.
                        if (!TextUtils.isEmpty(obj.getGroupId())) { //群组
                            GroupInfoModel groupInfoModel = new GroupInfoModel();
                            // Only the group id is set on the model that GroupChatActivity
                            // receives.
                            groupInfoModel.setGroupId(obj.getGroupId());

                            Intent intent1 = new Intent(context, GroupChatActivity.class);
                            intent1.putExtra("groupInfo", groupInfoModel);
                            startActivityDelayed(intent1);
                        } else if (obj.getType() == -2) { //最近访客
                            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_self_visitor"));
                            startActivityDelayed(new Intent(context, VisitActivity.class));
                        } else if (obj.getType() == -3) { //游戏记录
                            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_list_game_list"));
                            JumpUtils.startActivity(context, GameRecodActivity.class, "record_from_where", 102);
                        } else if (obj.getType() == -4) { //找朋友
                            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_find_users"));
                            SearchUtils.openSearch(context, null, null, null, null);
                        } else if (obj.getType() == -7) { //机器人
                            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_pp_robot"));

                            // The tip screen shows once: the flag is cleared on the first tap, and
                            // later taps open the robot list directly.
                            if (UserConfigs.isShowRobotTip()) {
                                JumpUtils.startActivity(context, RobotTipActivity.class);
                                UserConfigs.setShowRobotTip(false);
                            } else {
                                JumpUtils.startActivity(context, RobotListActivity.class);
                            }
                        } else if (obj.getType() == -8) { //新人
                            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_pp_new_user"));
                            UserConfigs.setNewUserClickTime(System.currentTimeMillis());
                            listController.refreshEmptyState();
                            JumpUtils.startActivity(context, SearchNewUserActivity.class);
                        } else {
                            // Any other row is a one-to-one chat; an existing
                            // ChatActivity.instance is finished and released before the new chat
                            // starts.
                            if (ChatActivity.instance != null) {
                                ChatActivity.instance.finish();
                                ChatActivity.instance.release();
                            }
                            ChatUserInfo user = new ChatUserInfo();
                            user.setFrom(ChatUserInfo.FROM.CHAT_LIST);
                            user.setUid(obj.getFuid());
                            user.setName(obj.getFname());
                            user.setAvatar(obj.getFavatar());
                            user.setSex(obj.getFsex());
                            user.setSource("消息列表");
                            JumpUtils.startChat(context, user);
                        }
                    }
                } catch (Exception e) {
                    LogInfo.log("msg.arg1=" + msg.arg1 + ",sayingList.size()=" + chatList.size());
                    e.printStackTrace();
                }
                break;

            case 13: {
                // msg.obj is the row to delete. The visitor row (-2) turns off visitor display and
                // clears visits, a row with a group id deletes that chat, and any other row
                // removes the game record for the current uid and the row's fuid.
                ChatListModel chatInList = (ChatListModel) msg.obj;
                if (chatInList.getType() == -2) {
                    UserConfigs.setShowVisitor(false);
                    new VisitEngine(ChatListManager.this, null).clearVisits();
                } else if (!TextUtils.isEmpty(chatInList.getGroupId())) { //操作数据库
                    engine.deleteChat(chatInList.getGroupId());
                } else {
                    engine.removeGameRecord(UserConfigs.getUid(), chatInList.getFuid());
                }
                // remove(Object) matches by equals and runs after the storage work above.
                chatList.remove(chatInList);
                listController.refreshEmptyState();
                int badge = 0;
                for (ChatListModel chat : chatList) {
                    badge += chat.getBadge();
                }
                break;
            }

            case 1102:
                // Hides the indicator that initData shows when the list starts empty, then
                // replaces the rows with the list carried in msg.obj.
                dismissLoading();
                setChatList((List<ChatListModel>) msg.obj);
                break;
            case 1101:
                listController.refreshEmptyState();
                break;

            case 1103:
                // arg1 carries the friend badge count.
                listController.setFriBadge(msg.arg1);
                break;


            default:
        }
    }


    @Override
    public void onClicked(int clickType) {

    }


    @Override
    public void initData() {
        updateTitle();

        // The loading indicator appears only when no rows are held yet; later refreshes keep the
        // old rows on screen while the query runs.
        if (chatList.size() == 0) {
            showLoading();
        }
        listController.refreshVoiceIcon();
        // The live shared list is passed, so results can be applied to the same instance the
        // controller displays.
        engine.queryChatList(chatList, false);
    }
}
