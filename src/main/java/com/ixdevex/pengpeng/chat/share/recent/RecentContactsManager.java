/*
 * Runs the recent-chat picker. It owns the engine, which loads and sends, and the DC, which draws
 * the list, and connects them through messages 100 to 103 handled in handleMessage.
 * loadRecentContacts queries the engine on a background thread and posts 103, and the handler then
 * gives the contact list to the DC. Search text from the DC comes back as 101 and is matched
 * against the engine's recent list. A confirmed row comes back as 100 and is sent according to
 * shareType. Callers set the share source, game model or emotion id before the user picks, because
 * onClicked and handleSendMessage read them at that moment.
 */
package com.ixdevex.pengpeng.chat.share.recent;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.statistics.StatisticsConstant;
import com.ixdevex.pengpeng.toast.ToastFriend;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.ui.FriendsActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 分享时选择近聊联系人
 */
@NBSInstrumented
public class RecentContactsManager extends BaseManager {
    public RecentConatactsEngine engine;
    public RecentContactsDC contactsDC;
    private String emotionId;
    /**
     * Mirrors the DC's flag, so list taps and the search icon follow the same mode.
     */
    private boolean emotionMode = false;


    /**
     * 分享游戏用到的数据
     */
    private GameShareModel shareModel;
    /**
     * Chooses the branch in handleSendMessage: 7 forwards, 300 shares a game, and any other value
     * takes the default path.
     */
    private int shareType;

    public RecentContactsManager(BaseActivity context) {
        super(context);
        engine = new RecentConatactsEngine(this, null);
        contactsDC = new RecentContactsDC(context, R.layout.activity_recent_contacts, this);
        // The DC is registered as this manager's main view.
        setMainDC(contactsDC);
    }

    public void loadRecentContacts() {
        // The spinner stays up until message 103 is handled.
        showLoading();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The query runs off the main thread. Only the empty message 103 crosses back, so
                // the list is handed to the DC inside handleMessage.
                engine.loadRecentContacts();
                LogInfo.debug("setRecentContactsDatas.data.size=" + engine.getContactList().size());
                sendEmptyMessage(103);
            }
        };
        thread.setName("RecentContactsManager.query");
        thread.start();
    }

    public void setShareModel(GameShareModel model) {
        shareModel = model;
    }

    /**
     * Updates the DC and this manager together, so the two mode flags never differ.
     */
    public void setEmotionId(String emotionId) {
        contactsDC.setEmotionId(emotionId);
        this.emotionId = emotionId;
        this.emotionMode = true;
    }

    /**
     * The type is kept here for the send branch and also passed to the engine, whose getChatType
     * and getSourceUid feed the friend-list intent.
     */
    public void setShareSource(String shareId, int type) {
        shareType = type;
        engine.setChatInfo(shareId, type);
    }


    @Override
    public void onClicked(int id) {
        switch (id) {

            case R.id.edit_img:
                // Outside emotion mode the full friend list opens for a result with request code
                // 102 and carries the share details; shareModel is null if setShareModel was never
                // called.
                if (!emotionMode) {
                    Intent intent = new Intent(context, FriendsActivity.class);
                    intent.putExtra("share_type", engine.getChatType());
                    intent.putExtra("from_type", 1);
                    intent.putExtra("share_msg", engine.getSourceUid());
                    intent.putExtra("gameModel", shareModel);
                    context.startActivityForResultAnimation(intent, 102);
                } else {
                    JumpUtils.jumpToFriendsForEmotion(context, emotionId);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Receives the search text from message 101, not a JSON response. A null result from
     * Utils.searchModels leaves the current list showing, since setRecentAdapter skips null.
     */
    public void loadRecentFromJson(String respJson) {
        List<ChatListModel> models = Utils.searchModels(respJson, engine.getRecentList());
        contactsDC.setRecentAdapter(models);
    }

    private void handleSendMessage(Message msg) {
        ChatListModel model = (ChatListModel) msg.obj;
        switch (shareType) {
            //转发功能发送消息。
            case 7:
                // Group rows always pass, and one-to-one rows pass if any check holds. This case
                // alone also accepts ChatDao.canChat, and after a successful forward the picker
                // stays open.
                if (!TextUtils.isEmpty(model.getGroupId()) || ImDataFilterImpl.getInstance().acceptSender(model.getFuid())
                        || ImDataFilterImpl.getInstance().inFilterSet(model.getFuid())
                        || UserConfigs.isNormalUserId(model.getFuid())
                        || Utils.isPrivilegedUser(UserConfigs.getUid())
                        || new ChatDao(context).canChat(model.getFuid())) {
                    engine.forward(model);
                    showToast(context.getString(R.string.send_ok));
                } else {
                    ToastFriend.makeToastFromResource(context, R.string.forward_to_friend, 3500).show();
                }
                break;
            case 300:
                // Needs setShareModel to have been called first, because shareModel is used here
                // without a null check.
                GameUtils.reportShareStat("e_game_share_pengpeng_recent", StatisticsConstant.recentChannel, context, shareModel);
                engine.sendMessageTo(model, shareModel.toCJson().toString());
                showToast(context.getString(R.string.send_ok));
                // The share is stamped with the current time in milliseconds, stored as a string,
                // before it is saved.
                shareModel.setGameCreatTime(System.currentTimeMillis() + "");
                GameUtils.saveGameShare(context, shareModel);
                context.finishAnimation();
                break;

            default:
                // These are the same checks as the forward case except canChat.
                if (!TextUtils.isEmpty(model.getGroupId()) || ImDataFilterImpl.getInstance().acceptSender(model.getFuid())
                        || ImDataFilterImpl.getInstance().inFilterSet(model.getFuid())
                        || UserConfigs.isNormalUserId(model.getFuid())
                        || Utils.isPrivilegedUser(UserConfigs.getUid())) {
                    engine.sendChatMessage(model);
                    sentAndClose();
                } else {
                    // Types 2 and 3 are refused, type 1 is refused only when canChat is false, and
                    // any other type is sent anyway.
                    if (shareType == 2 || shareType == 3) {
                        ToastFriend.makeToastFromResource(context, R.string.send_exceeds_the_limit, 3500).show();
                    } else if (shareType == 1 && !new ChatDao(context).canChat(model.getFuid())) {
                        ToastFriend.makeToastFromResource(context, R.string.forward_to_friend, 3500).show();
                    } else {
                        engine.sendChatMessage(model);
                        sentAndClose();
                    }
                }
                break;

        }
    }

    /** The message went out: says so and closes the picker, as a game share does. */
    private void sentAndClose() {
        showToast(context.getString(R.string.send_ok));
        context.finishAnimation();
    }

    /**
     * 处理界面和查询线程发来的消息。
     *
     * @param msg 异步消息
     */
    @Override
    public void handleMessage(Message msg) {
        // Codes 100 and 101 come from the DC, 103 from the loader thread, and 102 redraws the
        // current rows without reloading them.
        switch (msg.what) {
            case 100:
                handleSendMessage(msg);
                break;
            case 101:
                loadRecentFromJson(msg.obj.toString());
                break;
            case 102:
                contactsDC.refreshAdapter();
                break;
            case 103:
                contactsDC.setRecentAdapter(engine.getContactList());
                // This is where the spinner from loadRecentContacts is closed.
                dismissLoading();
                break;
        }
    }
}
