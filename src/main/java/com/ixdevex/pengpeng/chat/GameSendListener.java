/*
 * Handles the server reply to accepting a game invitation. On success code "N000000" it sends an
 * IM packet to the partner and refreshes the friend tips and friendship state. It also marks
 * matching chat messages in memory and in the store, then inserts and processes a game record. For
 * login type 7 it schedules a bind-phone prompt. Any other code only shows a failure toast.
 */
package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.v3.utils.AlertUtils;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.utils.StringEscapeUtils;

class GameSendListener implements DaoResponse.Listener<String> {

    final ChatManager manager;

    GameSendListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(String data) {
        manager.dismissLoading();
        if ("N000000".equals(new Json(data).getString("code"))) {
            ImMsgPack im = new ImMsgPack();
            // The packet goes to the chat partner and carries the local uid in its extra field.
            im.setMType(String.valueOf(52));
            im.setExtra(UserConfigs.getUid());
            im.setTo(manager.userInfo.getUid());
            Json json = new Json();
            json.putObject("c", StringEscapeUtils.escapeJava("ok"));// chat
            // content
            json.putInt("upt", 1);// actionType

            im.setJson(json);
            ImMsg.send(im);
            manager.refreshGuideFloater();
            manager.requestFriendInfo(manager.userInfo.getUid());
            manager.chatDC.hideFriendTip();
            manager.chatDC.hideRequestTip();
            manager.chatDC.showFriendTip();
            // Friendship is set to 3 after the tip views are swapped. The tip refresh therefore
            // does not see the updated value.
            manager.userInfo.setFriendShip(3);
            // Only ChatModel entries change. Subtype 51 is marked read, and subtype 11 with game
            // type 0 gets game status 2.
            for (ImBaseModel model : manager.messages) {
                if (model instanceof ChatModel) {
                    if (((ChatModel) model).getSubType() == 51) {
                        ((ChatModel) model).setReadFlag(true);
                    }

                    if (((ChatModel) model).getSubType() == 11 && ((ChatModel) model)
                            .getGameType() == 0) {
                        ((ChatModel) model).setGameStatus(2);// 游客游戏入口状态
                    }
                }
            }
            // Persists the status changes already applied to the in-memory list.
            manager.chatEngine.updateGameMessages(manager.userInfo.getUid());
            // 插入一条聊天记录
            ChatModel cm = manager.chatEngine.insertGameMessage(manager.userInfo.getUid());
            manager.processGameInviteResponse(cm);
            // 游戏初始化成功后弹出绑定手机号框：
            if (UserConfigs.getLoginType() == 7) {
                // Delayed 500 ms on the manager's handler. The dialog attaches to whatever
                // activity is on top at that moment.
                manager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertUtils.showBindPhoneDialog(PengpengApplication.getTopActivity());
                    }
                }, 500);
            }
        } else {
            manager.showToast(R.string.game_request_fail);
        }
    }
}
