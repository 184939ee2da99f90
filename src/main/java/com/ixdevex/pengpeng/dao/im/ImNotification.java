/*
 * Turns incoming IM packets into alerts for the user. The singleton registers itself for events
 * when it is built, and onEventMainThread dispatches on packet type: private chat (0), game result
 * (-111), group traffic (19, -103, -104, -105), forced logout (-98, -97) and group suggestions for
 * new users (67). Each branch chooses between a system notification when the app is in the
 * background, an in-app toast, or sound and vibration. The choice depends on whether the matching
 * chat screen is on top and on DndSettings. showChatNotification handles private ChatModel
 * payloads and is reached from the type 0 branch.
 */
package com.ixdevex.pengpeng.dao.im;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.chatlist.ChatListNotificationBuilder;
import com.ixdevex.pengpeng.common.anim.PengAnimationUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByFaceActivity;
import com.ixdevex.pengpeng.game.shake.ShakeSingleGameActivity;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.model.chat.ChatHistoryUserModel;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.GameResultDbModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.settings.DndSettings;
import com.ixdevex.pengpeng.toast.ToastMayBeFri;
import com.ixdevex.pengpeng.toast.ToastNewGame;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.SpyConstant;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pengpeng.v3.ui.fragment.ChatFriendFragment;
import com.ixdevex.pengpeng.v3.utils.AlertUtils;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class ImNotification {

    private static ImNotification instance = null;
    private Context context;
    /**
     * Also serves as the handler whose postDelayed defers the type 67 dialog.
     */
    private ImSoundManager soundManager;
    private ImVibratorManager vibratorManager;

    private ImNotification(Context context) {
        this.context = context;

        soundManager = new ImSoundManager(this.context);

        vibratorManager = new ImVibratorManager(this.context);

        // Events are received only after getInstance has been called once, because registration
        // happens in this constructor.
        EventUtils.register(this);
    }

    public static ImNotification getInstance() {
        if (instance == null) {
            instance = new ImNotification(PengpengApplication.getInstance());
        }
        return instance;
    }

    /**
     * The ternary binds as empty ? !dnd : (!groupDnd || hasAtMy), so a mention only matters when a
     * group uid is given. For example, with a null uid, active DND and hasAtMy true, nothing
     * plays. With a group uid, group DND on and hasAtMy true, the alert plays.
     */
    private void notifyWithSoundAndVibration(String uid, int soundID, boolean hasAtMy) {
        // 群聊免打扰情况， 只接受@我的消息的通知
        if (TextUtils.isEmpty(uid) ? !DndSettings.getInstance().isDndActive() : !DndSettings.getInstance().isGroupDnd(uid) || hasAtMy) {
            // Without soft settings, both sound and vibration play. With them, each is gated by
            // its own flag.
            if (UserConfigs.getSoftSetting() != null) { //有数据
                if (UserConfigs.getSoftSetting().isSound()) {
                    soundManager.playSoundDelayed(soundID);
                }
                if (UserConfigs.getSoftSetting().isVibration()) {
                    vibratorManager.vibrate();
                }
            } else {
                soundManager.playSoundDelayed(soundID);
                vibratorManager.vibrate();
            }

        }
    }

    private boolean isChatOpen(String uid) {
        // True only when the private chat screen is the top activity, is not finishing, and is
        // showing this uid.
        return PengpengApplication.getTopActivity() == ChatActivity.instance && ChatActivity.instance != null
                && !ChatActivity.instance.isFinishing() && ChatActivity.instance.isCurrentChat(uid);
    }

    private boolean isAppInBackground() {
        // A missing top activity counts as background.
        return PengpengApplication.getTopActivity() == null
                || PengpengApplication.getTopActivity().isAppMovedBack();
    }

    private boolean isGroupChatOpen(String uid) {
        return PengpengApplication.getTopActivity() == GroupChatActivity.instance && GroupChatActivity.instance != null
                && !GroupChatActivity.instance.isFinishing() && GroupChatActivity.instance.isCurrentGroup(uid);
    }

    public void showChatNotification(ChatModel imModel) {

        // A message with fromto 1 whose msgWith is the current user produces no toast and no
        // notification.
        if (UserConfigs.getUserId().equals(imModel.getMsgWith())
                && imModel.getFromto() == 1) {
            return;
        }

        // This switch only shows in-app toasts. The block after it handles system notifications,
        // so one message can reach both unless a branch returns.
        switch (imModel.getSubType()) {

            case 4: //游戏
                ChatHistoryUserModel userModel = new ChatHistoryUserModel();
                userModel.uid = imModel.getMsgWith();

                // A game toast needs gameStatus 1 or 2, fromto 1, the app in the foreground, that
                // peer's chat not open, and enabledFlag set. Status 2 is skipped while
                // ShakeSingleGameActivity is on top.
                if (imModel.getGameStatus() == 1 || imModel.getGameStatus() == 2) {
                    if (imModel.getFromto() == 1) {

                        if (isAppInBackground()) {

                        } else {
                            if (isChatOpen(imModel.getMsgWith())) {

                            } else {
                                if (CommonConstant.enabledFlag) {
                                    if (imModel.getGameStatus() == 2
                                            && PengpengApplication.getTopActivity() instanceof ShakeSingleGameActivity)
                                        return;

                                    ChatListModel model = new ChatListModel();
                                    model.setFuid(imModel.getMsgWith());
                                    model.setType(4);
                                    model.setGameType(imModel.getGameType());
                                    ToastNewGame.create(PengpengApplication
                                            .getTopActivity(), model).refreshInfo();
                                }
                            }
                        }
                    }
                }
                break;


            case 6: {

                BaseActivity activity = PengpengApplication.getTopActivity();

                // Shows a points toast from the JSON fields "point" and "reason" in msgText. It is
                // skipped for offline messages, when no activity is on top, and on
                // AddFriendsByFaceActivity.
                if (activity != null && !(activity instanceof AddFriendsByFaceActivity)
                        && !imModel.isOffMsg()) {
                    Json json = new Json(imModel.getMsgText());

                    PengAnimationUtils.showToast(activity, json.getInt("point"), json.getString("reason"));
                }

                break;
            }


            case 300:
            case 301:

                if (imModel.getFromto() == 1) { //自己发的不要

                    if (isAppInBackground()) {

                    } else {
                        // The toast is built from msgText6 as the icon, msgText4 as the text and
                        // msgText9 as the name.
                        if (!isChatOpen(imModel.getMsgWith()) && CommonConstant.enabledFlag) {
                            ChatListModel model2 = new ChatListModel();
                            model2.setFuid(imModel.getMsgWith());
                            model2.setType(300);
                            model2.setGameType(imModel.getGameType());
                            model2.setGameIcon(imModel.getMsgText6());
                            model2.setText(imModel.getMsgText4());
                            model2.setFname(imModel.getMsgText9());
                            ToastNewGame.create(PengpengApplication.getTopActivity(), model2).refreshInfo();
                        }
                    }
                }
                break;
        }

        // Notifications are given only for online messages, and only when global DND is off or the
        // message mentions me.
        if (!imModel.isOffMsg() && (!DndSettings.getInstance().isDndActive() || imModel.isHadAtMe())) {
            if (imModel.getFromto() == 1) {
                // Subtype 406 always ends here. In the background it raises a notification with
                // msgInt1 formatted into the string. In the foreground it shows msgText1 in a 3500
                // ms toast.
                if (imModel.getSubType() == 406) {
                    if (isAppInBackground()) {
                        String string = String.format(context.getString(R.string.FD_CHAT_WAIT_3), imModel.getMsgInt1());
                        ChatListNotificationBuilder builder = ChatListNotificationBuilder.createPrivate(context,
                                imModel.getMsgWith(), imModel.getSubType(), imModel.getGameStatus(),
                                string, imModel.getCreateTime() / 1000);
                        builder.showNotification();
                    } else {
                        ToastMayBeFri.makeToast(PengpengApplication.getTopActivity(),
                                imModel.getMsgText1(), 3500).show();
                    }
                    return;
                }

                // Subtype 4 raises a notification when the chat is not visibly open. Otherwise it
                // only plays the game sound, and only for gameStatus 1, 4, 6 or 12.
                if (imModel.getSubType() == 4) {
                    if (isAppInBackground() || !isChatOpen(imModel.getMsgWith())) {
                        String text = imModel.getMsgText1();

                        if (imModel.getSubType() == 8) {
                            text = imModel.getMsgText2();
                        }
                        ChatListNotificationBuilder builder = ChatListNotificationBuilder.createPrivate(context,
                                imModel.getMsgWith(), imModel.getSubType(), imModel.getGameStatus(),
                                text, imModel.getCreateTime() / 1000);
                        builder.showNotification();
                    } else {
                        if (imModel.getGameStatus() == 1 || imModel.getGameStatus() == 6 || imModel.getGameStatus() == 4
                                || imModel.getGameStatus() == 12
                                ) {
                            notifyWithSoundAndVibration(null, ImSoundManager.gameSoundId, imModel.isHadAtMe());
                        }
                    }
                    return;
                }

                // Every other subtype raises a notification unless its chat is open in the
                // foreground. Subtype 8 uses msgText2 as the text. createTime is divided by 1000
                // with integer division, so 1500999 becomes 1500.
                if (isAppInBackground() || !isChatOpen(imModel.getMsgWith())) {
                    String text = imModel.getMsgText1();

                    if (imModel.getSubType() == 8) {
                        text = imModel.getMsgText2();
                    }
                    ChatListNotificationBuilder builder = ChatListNotificationBuilder.createPrivate(context,
                            imModel.getMsgWith(), imModel.getSubType(), imModel.getGameStatus(),
                            text, imModel.getCreateTime() / 1000);
                    builder.showNotification();
                }
            }
        }
    }


    public void onEventMainThread(ImMsgPack msgModel) {
        switch (msgModel.getType()) {
            case 0:
                ChatFriendFragment.postMainEvent();
                int subType = 0;
                try {
                    // A missing or non-numeric mType leaves subType at 0, which skips the
                    // game-result branch.
                    subType = Integer.parseInt(msgModel.getMType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (subType == 100 || subType == 101) {
                    // Subtypes 100 and 101 assume a ChatModel payload. When there is a game result
                    // and DND is off, the background case notifies the partner id as subtype 4
                    // with status 8, and the foreground case plays the game sound.
                    ChatModel model = (ChatModel) msgModel.getPayload();
                    GameResultDbModel gameResultDbModel = model.getGameResultDbModel();
                    if (gameResultDbModel != null && !DndSettings.getInstance().isDndActive()) {
                        if (isAppInBackground()) {
                            ChatListNotificationBuilder builder = ChatListNotificationBuilder.createPrivate(context,
                                    gameResultDbModel.getPartnerId(), 4, 8, null, model.getCreateTime() / 1000);
                            builder.showNotification();
                        } else {
                            notifyWithSoundAndVibration(null, ImSoundManager.gameSoundId, model.isHadAtMe());
                        }
                    }
                }

                // The regular private path then runs for the same payload, including result
                // messages.
                if (msgModel.getPayload() != null && msgModel.getPayload() instanceof ChatModel) {
                    showChatNotification((ChatModel) msgModel.getPayload());
                }

                break;
            case -111:
                ChatFriendFragment.postMainEvent();
                if (msgModel != null && msgModel.getPayload() != null && msgModel.getPayload() instanceof ChatModel) {
                    ChatModel model = (ChatModel) msgModel.getPayload();
                    // Only game types 3 and 4 alert here, and only with DND off. The background
                    // case uses status 12, and the foreground case plays the game sound.
                    if ((model.getGameType() == 4
                            || model.getGameType() == 3)
                            && !DndSettings.getInstance().isDndActive()) {
                        if (isAppInBackground()) {
                            ChatListNotificationBuilder builder = ChatListNotificationBuilder.createPrivate(context, model.getMsgWith(), 4, 12, null, model.getCreateTime() / 1000);
                            builder.showNotification();
                        } else {
                            notifyWithSoundAndVibration(null, ImSoundManager.gameSoundId, model.isHadAtMe());
                        }
                    }
                }
                break;
            case -105:
            case -104:
            case -103:
            case 19:
                // The payload must be a ChatModel or null; any other type makes this cast throw.
                ChatModel imModel = (ChatModel) msgModel.getPayload();
                if (imModel != null) {
                    ChatFriendFragment.postMainEvent();
                    // Alerts are given only when the user database holds a member row for this
                    // group and the current user.
                    GroupMemberModel group = UserConfigs.getUserDao().findFirstWhere(GroupMemberModel.class
                            , WhereBuilder.b("groupId", "=", imModel.getGroupId())
                                    .and("uid", "=", UserConfigs.getUserId()));
                    // 曾经在这个群
                    if (group != null) {

                        if (isAppInBackground()) { //从自己发出的消息不做显示
                            // In the background, type -105 packets whose msgWith is the current
                            // user are dropped.
                            if (msgModel.getType() == -105
                                    && UserConfigs.getUserId().equals(imModel.getMsgWith())) {
                                return;
                            }


                            // Unless fromto is 1 and neither global nor group DND is on, only
                            // messages that mention me get a notification. For example, fromto 1
                            // with group DND on and no mention returns here.
                            if (imModel.getFromto() != 1
                                    || DndSettings.getInstance().isDndActive()
                                    || DndSettings.getInstance().isGroupDnd(imModel.getGroupId()))
                                if (!imModel.isHadAtMe()) {
                                    return;
                                }

                            String text = imModel.getMsgText1();

                            if (imModel.getSubType() == 8) {
                                text = imModel.getMsgText2();
                            }

                            ChatListNotificationBuilder builder = ChatListNotificationBuilder.createGroup(context,
                                    imModel.getGroupId(), imModel.getMsgWith(), imModel.getSubType(),
                                    text, imModel.getCreateTime() / 1000);
                            builder.showNotification();

                        } else {
                            // In the foreground nothing happens while this group's chat screen is
                            // open.
                            if (!isGroupChatOpen(imModel.getGroupId())) {
                                if (imModel.getFromto() == 1) { //自己不要
                                    if (imModel.getSubType() == 300 || imModel.getSubType() == 301) { //通知

                                        if (CommonConstant.enabledFlag) {

                                            // The group toast for 300 and 301 is suppressed by
                                            // either DND. setGroupId ties the toast to this group.
                                            if (DndSettings.getInstance().isDndActive() || DndSettings.getInstance().isGroupDnd(imModel.getGroupId())) {

                                            } else {
                                                ChatListModel model2 = new ChatListModel();
                                                model2.setFuid(imModel.getMsgWith());
                                                model2.setType(300);
                                                model2.setGameType(imModel.getGameType());
                                                model2.setGameIcon(imModel.getMsgText6());
                                                model2.setText(imModel.getMsgText4());
                                                model2.setFname(imModel.getMsgText9());
                                                model2.setGroupId(imModel.getGroupId());
                                                ToastNewGame.create(PengpengApplication
                                                        .getTopActivity(), model2).refreshInfo();

                                            }
                                        }
                                    }
                                }

                                // && binds tighter than ||, so a mention overrides both DND
                                // settings for the sound, but fromto must still be 1.
                                if (imModel.getFromto() == 1
                                        && (!DndSettings.getInstance().isDndActive()
                                        && !DndSettings.getInstance().isGroupDnd(imModel.getGroupId())
                                        || imModel.isHadAtMe())
                                        ) { //自己的不提示
                                    // Listed subtypes play the receive sound. Subtype 70 plays
                                    // only when a spy model with an allowed status is present. Any
                                    // other subtype returns silently.
                                    switch (imModel.getSubType()) {
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 7:
                                        case 8:
                                        case 60:
                                        case 61:
                                        case 62:
                                        case 72:
                                        case 74:
                                        case 200:
                                        case 300:

                                            break;
                                        case 70:
                                            if (imModel.getSpyModel() != null) {
                                                if (SpyConstant.isAllowedCode(imModel.getSpyModel().getStatus())) {

                                                } else {
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                            break;

                                        default:
                                            return;
                                    }

                                    notifyWithSoundAndVibration(imModel.getGroupId(), ImSoundManager.receiveSoundId, imModel.isHadAtMe());

                                }
                            }
                        }
                    }
                }
                break;

            case -98:
                // The two logout packets differ only in the code passed to logout: 2 here and 3
                // for -97.
                UserCenter.getInstance().logout(2);
                break;
            case -97:

                UserCenter.getInstance().logout(3);

                break;

            case 67:
                // With no activity on top, the dialog is tried once more after 3000 ms with
                // whatever activity is on top then. Otherwise it is shown at once.
                final List list = (List) msgModel.getPayload();
                if (PengpengApplication.getTopActivity() == null) {
                    soundManager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertUtils.showNewUserGroupDialog(PengpengApplication.getTopActivity(), list);
                        }

                    }, 3000);

                    return;
                } else {
                    if (PengpengApplication.getTopActivity() != null) {
                        AlertUtils.showNewUserGroupDialog(PengpengApplication.getTopActivity(), list);
                    }
                }
                break;

        }

    }

}
