package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.chat.ChatUserInfo.FROM;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.model.badge.ImPushCommonEvent;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatSettingModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcWarnTip;
import com.ixdevex.pengpeng.v3.CommonConstant;

import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Builds the chat screen. It loads stored messages and the badge, chooses tips for system users,
 * friends or strangers, starts the matching requests and applies per-chat settings.
 */
class ChatInitRunnable implements Runnable {

    final ChatManager manager;

    ChatInitRunnable(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // The chat must be prepared for this uid before user info is saved and messages are
            // queried.
            manager.chatEngine.prepareChat(manager.userInfo.getUid());


            manager.chatEngine.saveUserInfo(manager.userInfo);
            /*** 查询对该好友聊天记录 ***/
            manager.messages = manager.chatEngine.queryMessages(manager.userInfo, 10);
            manager.bindMessages(manager.messages, manager);

            /*** 分析聊天记录的逻辑组装 ***/
            manager.chatDC.setMessages(manager.messages, manager.userInfo);

            // groupId null limits the lookup to the one-to-one conversation row for this uid.
            ChatListModel lm = (ChatListModel) UserConfigs.getDb().b(Selector
                    .a(ChatListModel.class).a("fuid", "=",
                            manager.userInfo.getUid())
                    .b("groupId", "=", null));
            if (lm != null) {
                // If no row exists, the unread count keeps its earlier value.
                manager.unreadCount = lm.getBadge();// 新消息
            }

            // The unread tip only appears for more than 10 unread messages.
            if (manager.unreadCount > 10) {
                manager.chatDC.unreadTip.showCount(manager.unreadCount);
            }


            manager.chatDC.initGameEntry();
            manager.refreshTitle();
            manager.chatDC.hideFriendTip();
            manager.chatDC.hideRequestTip();


            // System users skip the friend and stranger tips and the origin handling below.
            if (UserConfigs.isSystemUser(manager.userInfo.getUid())) {
                manager.chatRequester.requestSystemInfo();
                manager.reloadChatData();
                LogInfo.debug("chat.init.2.sysUser.time="
                        + (System.currentTimeMillis() - manager.createTime));

            } else {
                LogInfo.debug("chat.init.1.time=" + (System.currentTimeMillis() - manager.createTime));
                // A friendship of 3 or more takes the friend path. GameSendListener sets it to 3
                // after a successful game request.
                if (manager.userInfo.getFriendShip() >= 3) {
                    manager.refreshGuideFloater();
                    manager.chatRequester.requestFriendInfo(manager.userInfo.getUid());
                    if (ImDataFilterImpl.getInstance().isInBlacklist(manager.userInfo.getUid()))
                        manager.chatDC.showBlacklistTip();
                    else if (!ImDataFilterImpl.getInstance().isInBlacklist(manager.userInfo.getUid()))
                        manager.chatDC.showFriendTip();
                    else if (ImDataFilterImpl.getInstance().isDeleted(manager.userInfo.getUid()))
                        manager.chatDC.showDeletedTip();
                    else manager.chatDC.hideFriendTip();
                    LogInfo.debug("chat.init.2.friUser.time="
                            + (System
                            .currentTimeMillis() - manager.createTime));
                } else {
                    // Strangers get the stranger tip first. Later branches may hide it or add
                    // other tips.
                    manager.chatDC.showStrangerTip();
                    if (ImDataFilterImpl.getInstance().isInBlacklist(manager.userInfo.getUid()))
                        manager.chatDC.showBlacklistTip();
                    else if (ImDataFilterImpl.getInstance().isDeleted(manager.userInfo.getUid())) {
                        manager.chatDC.showDeletedTip();
                        if (!ImDataFilterImpl.getInstance().isRefused(manager.userInfo.getUid())) {
                            manager.chatDC.loadGifts();// 拒绝好友不加载礼物
                        }
                    } else {
                        manager.chatDC.hideFriendTip();
                        manager.chatDC.hideRequestTip();
                        if (!ImDataFilterImpl.getInstance().isRefused(manager.userInfo.getUid())) {
                            manager.chatDC.loadGifts();// 拒绝好友不加载礼物
                        }
                    }
                    // A refused user who is not blacklisted never keeps the friend tip.
                    if (!ImDataFilterImpl.getInstance().isInBlacklist(manager.userInfo.getUid())
                            && ImDataFilterImpl.getInstance().isRefused(manager.userInfo.getUid()))
                        manager.chatDC.hideFriendTip();
                    manager.chatRequester.requestStrangerInfo(manager.userInfo.getUid());
                    // Whitelisted accounts skip these checks. Otherwise a first message checks VIP
                    // state or chat quota, and an existing conversation checks sent state.
                    if (!Utils.isInWhitelist(UserConfigs.getUid())) {
                        if (!manager.chatEngine.hasChatted(manager.userInfo.getUid())) {
                            if (UserConfigs.getVipStatus() == VipStatus.VIP) {
                                manager.chatRequester.requestVipState();
                            } else
                                manager.chatRequester.requestChatQuota(manager.userInfo.getUid());
                        } else
                            manager.chatRequester.requestSentState();
                    }
                    LogInfo.debug("chat.init.2.otherUser.time="
                            + (System
                            .currentTimeMillis() - manager.createTime));
                }
                manager.reloadChatData();
                if (manager.userInfo.getFrom() == FROM.PROFILE_ASK) {// 发问
                    manager.chatDC.showAskGuide();
                    manager.chatRequester.requestAskInfo();
                } else if (manager.userInfo.getFrom() == FROM.PROFILE_GAME) {
                    // One-shot origins are reset to CHAT_LIST so the game or emotion entry is not
                    // replayed.
                    manager.userInfo.setFrom(FROM.CHAT_LIST);
                    manager.chatRequester.requestGameInfo();
                    if (manager.userInfo.getFriendShip() < 3 && !manager.gamePlayControllor.isGameShowing()
                            && manager.messages.size() <= 0
                            && (manager.gameModel == null || !manager
                            .gameModel.isHadGame())
                            ) {
                        PrfcWarnTip p = PrefenrenceFactory.getWarnTipPrefs();
                        // The warning tip is shown once per uid. It is marked shown before
                        // display, so a later init will not show it again.
                        if (!p.isShown(manager.userInfo.getUid())) {
                            p.setShown(manager.userInfo.getUid());
                            manager.chatDC.showWarnTip();
                        }
                    }
                } else if (manager.userInfo.getFrom() == FROM.EMOTION) {
                    manager.userInfo.setFrom(FROM.CHAT_LIST);
                } else if (manager.userInfo.getFrom() == FROM.TANMU && manager.userInfo.getCount() > 0) {
                    if (manager.gameModel != null
                            && manager.gameModel
                            .isHadGame()) {
                        manager.launchGame();
                    } else {
                        manager
                                .processTopic(manager.userInfo.getCount());
                    }
                } else if (manager.userInfo.getFriendShip() < 3
                        && !manager.gamePlayControllor.isGameShowing()
                        && manager.messages.size() <= 0
                        && (manager.gameModel == null || !manager.gameModel
                        .isHadGame())
                        ) {
                    if (manager.userInfo.getFrom() == FROM.SHAKE || manager.userInfo.getFrom() == FROM.REG) {
                    }
                    PrfcWarnTip p = PrefenrenceFactory.getWarnTipPrefs();
                    if (!p.isShown(manager.userInfo.getUid())) {
                        p.setShown(manager.userInfo.getUid());
                        manager.chatDC.showWarnTip();
                    }


                } else if (!manager.gamePlayControllor.isGameShowing()
                        && manager.gameModel != null
                        && !manager.gameModel.isHadGame()) {
                }
            }

            //设置聊天背景
            ChatSettingModel setting = UserConfigs.getDb().a(
                    ChatSettingModel.class, "userid", manager.userInfo.getUid());
            // The chat background comes from the stored per-user setting, which may be absent.
            manager.applyChatBackground(setting);
            manager.sendBubbleSetting();

            // This runs after all the tip choices above, so a refused user always ends with the
            // refused tip.
            if (ImDataFilterImpl.getInstance().isRefused(manager.userInfo.getUid())) {
                manager.chatDC.hideFriendTip();
                manager.chatDC.showRefusedTip();
            }

            // Only a pending common push event of the modeOne type is processed.
            ImPushCommonEvent event = UserConfigs.getDb().b(ImPushCommonEvent.class, WhereBuilder.a("type", "=", CommonConstant.modeOne +""));
            if (event != null) {
                manager.processPushCommonEvent(event);
            }

            // The report tip is only for non-system users below friendship 3 whom the engine
            // allows to be reported.
            if (manager.userInfo.getFriendShip() < 3 && !UserConfigs.isSystemUser(manager.userInfo.getUid())
                    && manager.chatEngine.canReport(manager.userInfo.getUid())) {
                manager.chatDC.setReportTipShow(true);
            } else {
                manager.chatDC.setReportTipShow(false);
            }

            LogInfo.debug("chat.init.3.time=" + (System.currentTimeMillis() - manager.createTime));
        } catch (Exception e) {
        }
    }
}
