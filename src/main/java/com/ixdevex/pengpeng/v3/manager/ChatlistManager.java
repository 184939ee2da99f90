/*
 * Drives the chat list screen: ChatlistEngine queries chats and posts results back as Handler
 * messages, which this class applies to the shared chatList that ChatlistDC displays. The first
 * initData call shows loading and schedules message 1103 five seconds later. After that timeout, a
 * network-error placeholder row sits at index 0 while the IM connection is down, and is added or
 * removed as connection events reach onEventMainThread. Row taps arrive as message 11 and open a
 * screen chosen by the row's say-hi flag, group id and type. Deletes arrive as message 13.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.chat.visit.VisitActivity;
import com.ixdevex.pengpeng.chat.visit.VisitEngine;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.model.v3.Main2BaseEvent;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ChatlistDC;
import com.ixdevex.pengpeng.v3.engine.ChatlistEngine;
import com.ixdevex.pengpeng.v3.ui.ChatSayHiActivity;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowAllActivity;
import com.ixdevex.pengpeng.v3.ui.GroupLockedActivity;
import com.ixdevex.pengpeng.v3.ui.GroupMessageActivity;
import com.ixdevex.pengpeng.v3.ui.InviteFriMedalActivity;
import com.ixdevex.pengpeng.v3.ui.VisitLimitActivity;
import com.ixdevex.pengpeng.v3.utils.BadgeUtils;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatlistManager extends BaseManager {
    ChatlistEngine engine;
    /**
     * The same list object is handed to the data controller in initViews and to the engine in
     * queryChatList, so it is only cleared and refilled, never replaced.
     */
    List<ChatListModel> chatList = Collections.synchronizedList(new ArrayList<ChatListModel>());
    public ChatlistDC dataController;
    /**
     * Zero until the first initData call; it only makes the loading and timeout setup happen once.
     */
    long lastInitTime = 0;
    /**
     * Set by message 1103; before it, neither refreshList nor connection events insert the
     * placeholder row.
     */
    boolean timeoutReached = false;
    // network-error item shown at the top of the list while the IM connection is down
    ChatListModel placeholderModel = new ChatListModel();
    public ChatlistManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        // initViews is overridable, and subclasses rely on it running here to build their own
        // controller and engine.
        initViews(inflater, container);
    }
    public ChatModel findChatModel(String uid){
        return engine.getChat(uid);
    }
    /**
     * With no group id this falls back to the single-user lookup; otherwise the engine finds the
     * last chat from uid in group gid.
     */
    public ChatModel findChatModelByGroup(String gid, String uid){
        if(TextUtils.isEmpty(gid))
            return findChatModel(uid);
        else
            return  engine.queryLastChat(gid, uid);
    }
    public void initViews(LayoutInflater inflater, ViewGroup container) {
        // The flag lets the tap handler recognise and ignore this row, since message 11 breaks on
        // isNetErr.
        placeholderModel.setNetErr(true);
        dataController = new ChatlistDC(this, inflater, container);
        dataController.setData(chatList);
        engine = new ChatlistEngine(this);
    }
    public void refreshList(List<ChatListModel> datas) {
        // Results that arrive while the host is finishing are dropped.
        if (context.isFinishing())
            return;
        chatList.clear();
        // The list is rebuilt from scratch: the placeholder goes first only after the startup
        // timeout and while disconnected, then the rows follow in the order given.
        if (timeoutReached&& !ImMsg.isConnected())
            chatList.add(placeholderModel);
        for (ChatListModel message : datas)
            chatList.add(message);
        dataController.updateEmptyState();
    }

    /**
     * 释放engine里的资源
     */
    public void releaseEngine(){
        if(engine != null){
            engine.shutdownQueryExecutor();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                //打开对话框
                try {
                    // arg1 is the tapped position; a position past the end is ignored, and any
                    // exception while routing is logged with both values instead of propagating.
                    if(msg.arg1 < chatList.size()) {
                        ChatListModel clm = chatList.get(msg.arg1);
                        // A say-hi row opens the say-hi list and a network-error row does nothing,
                        // so neither reaches the chat routing below.
                        if (clm.isSayHi()) {
                            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_list_page_sayhi"));
                            JumpUtils.jumpTo(context, ChatSayHiActivity.class);
                            break;
                        } else if (clm.isNetErr())
                            break;
                        if (TextUtils.isEmpty(clm.getGroupId())) {
                            // Rows without a group id are routed by type: -2 opens a visitor
                            // screen, -4 and -6 open their own lists, 71 opens
                            // GroupMessageActivity, and every other type opens a one-to-one chat.
                            if (clm.getType() == -2) {
                                Intent intent;
                                // Non-VIP users get VisitLimitActivity instead of VisitActivity,
                                // each counted under its own statistics event.
                                if(UserConfigs.getVipStatus() != VipStatus.VIP) {
                                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_visitors_page_hidden"));
                                    intent = new Intent(context, VisitLimitActivity.class);
                                } else {
                                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_list_page_vistiors"));
                                    intent = new Intent(context, VisitActivity.class);
                                }
                                startActivityDelayed(intent);
                            } else if(clm.getType() == -4) {
                                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_list_page_recommend_friends"));
                                JumpUtils.jumpTo(context, FriMayKnowAllActivity.class);
                                // Opening this list resets that badge to 0.
                                BadgeUtils.setMayBeFriBadge(0);
                            } else if(clm.getType() == -6) {
                                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_list_page_medal"));
                                JumpUtils.jumpTo(context, InviteFriMedalActivity.class);
                            } else if(clm.getType() == 71) {
                                // The engine deletes the type-71 row before the screen opens.
                                engine.deleteChatListItem(71);
                                JumpUtils.jumpTo(context, GroupMessageActivity.class);
                            }else{
                                // An already open ChatActivity is finished and released before the
                                // new chat is opened.
                                if(ChatActivity.instance!=null){
                                    ChatActivity.instance.finish();
                                    ChatActivity.instance.release();
                                }
                                Map<String,String>extra=new HashMap();
                                extra.put("k1","single_user");
                                StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_chat_list_page_chat",extra));
                                ChatUserInfo chatUserInfo = new ChatUserInfo();
                                chatUserInfo.setFrom(ChatUserInfo.FROM.CHAT_LIST);
                                // The chat's source label depends on whether the data controller
                                // has a title view.
                                if (dataController.hasTitleView())
                                    chatUserInfo.setSource("打招呼");
                                else
                                    chatUserInfo.setSource("消息列表");
                                chatUserInfo.setUid(clm.getFuid());
                                chatUserInfo.setAlias(clm.getFname());
                                chatUserInfo.setUrl(clm.getFavatar());
                                chatUserInfo.setProfileGender(clm.getFsex());
                                chatUserInfo.setIndex(clm.getBadge());
                                // VIP is worked out from the row's vip id and expiry time rather
                                // than read from a stored flag.
                                chatUserInfo.setVip(VipStatus.getVipStatus(clm.getVipId(), clm.getVipExpireTime()) == VipStatus.VIP);
                                JumpUtils.jumpToChat(context, chatUserInfo);
                            }
                        }
                        else { //go to group chat
                            Map<String,String>extra=new HashMap();
                            extra.put("k1","group_infor");
                            StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_chat_list_page_chat",extra));
                            GroupInfoModel agroup = new GroupInfoModel();
                            agroup.setGroupId(clm.getGroupId());

                            // fillGroupInfo fills agroup from its group id, and its closed flag
                            // then picks the locked screen or the group chat.
                            GroupChatEngine.fillGroupInfo(agroup, context);
                            Intent intent;
                            if(agroup.isClosed()){
                                intent = new Intent(context, GroupLockedActivity.class);
                                intent.putExtra("KEY0", agroup.getGroupId());
                            }else {
                                intent = new Intent(context, GroupChatActivity.class);
                                GroupInfoModel current = new GroupInfoModel();
                                current.setGroupId(agroup.getGroupId());
                                intent.putExtra("groupInfo", current);
                            }
                            // The row's badge is copied onto agroup before agroup is attached to
                            // the intent.
                            agroup.setBadge(clm.getBadge());
                            intent.putExtra("groupInfo", agroup);
                            startActivityDelayed(intent);
                        }
                    }
                } catch (Exception e) {
                    LogInfo.error("msg.arg1="+msg.arg1+",sayingList.size()="+chatList.size());
                    e.printStackTrace();
                }
                break;
            case 13:
                // msg.obj is the row to delete. Type -2 hides visitors and marks them read, and
                // type 71 clears group messages. A row with a group id deletes that group's chat;
                // any other row runs updateChatGame for the current user and the row's fuid.
                ChatListModel clm = (ChatListModel) msg.obj;
                if (clm.getType() == -2) {
                    UserConfigs.saveShowVisitor(false);
                    new VisitEngine(this, null).markVisitorsRead();
                }
                else if(clm.getType() == 71){
                    engine.clearGroupMsgs();
                }
                else if(!TextUtils.isEmpty(clm.getGroupId())){
                    engine.deleteChat(clm.getGroupId());
                }else {
                    engine.updateChatGame(UserConfigs.getUid(), clm.getFuid());
                }
                // The row is removed from the list directly, without a reload, and Main2BaseEvent
                // is then posted to other listeners.
                chatList.remove(clm);
                dataController.updateEmptyState();
                EventUtils.post(new Main2BaseEvent());
                break;
            case 1101:
                dataController.updateEmptyState();
                break;
            case 1102:
                // A finished query dismisses loading and rebuilds the list from the rows in
                // msg.obj.
                dismissLoading();
                List<ChatListModel> datas = (List<ChatListModel>)msg.obj;
                refreshList(datas);
                break;

            case 1103:
                // At the startup timeout the placeholder is inserted once at the top if still
                // disconnected. timeoutReached is set either way, so later disconnect events can
                // insert it.
                if (!ImMsg.isConnected() && !chatList.contains(placeholderModel)) {
                    chatList.add(0, placeholderModel);
                    dataController.updateEmptyState();
                }
                timeoutReached = true;
                break;
            default:
                break;
        }
    }
    private void startActivityDelayed(final Intent intent) {
        // Every activity started from a tap goes through this 200 ms delay on the manager's own
        // handler.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startActivityAnimation(intent);
            }
        }, 200L);

    }

    @Override
    public void initData() {
        // Only the first call shows loading, records the time and schedules message 1103 for 5 s
        // later. Every call then queries, passing false where the say-hi subclass passes true.
        if (lastInitTime == 0) {
            showLoading();
            lastInitTime = System.currentTimeMillis();
            sendEmptyMessageDelayed(1103, 5000L);
        }
        engine.queryChatList(chatList, false);
    }

    public void onEventMainThread(ImMsgPack msg) {
        if (context.isFinishing())
            return;
        // Types -99 and -95 insert the placeholder only after the timeout and only if it is
        // absent, and -96 removes it. Every other type goes to the engine.
        switch (msg.getType()) {
            case -99:
            case -95:
                if (timeoutReached && !chatList.contains(placeholderModel)) {
                    chatList.add(0, placeholderModel);
                    dataController.updateEmptyState();
                }
                break;
            case -96:
                chatList.remove(placeholderModel);
                dataController.updateEmptyState();
                break;
            default:
                engine.onImMessage(msg);
                break;
        }
    }
}
