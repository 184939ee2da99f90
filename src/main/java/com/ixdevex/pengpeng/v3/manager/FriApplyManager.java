/*
 * Backs the friend-request screen, whose title-bar clicks arrive through onClicked: Cancel goes
 * back. Send builds an IM message carrying the typed verification text to targetUserId, marks that
 * chat read locally, closes with RESULT_OK and posts AddFriRequestSuc. setTargetUserId must be
 * called before Send, since the recipient and the chat marked read both come from it.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.v3.AddFriRequestSuc;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.FriApplyDC;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.utils.StringEscapeUtils;

public class FriApplyManager extends BaseManager {

    public FriApplyDC dataController;
    private String targetUserId;

    public FriApplyManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);

        dataController = new FriApplyDC(this,inflater,container);

    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case R.id.llPpLeft: // the title bar's Cancel, which FriApplyDC passes on by its id
                backOnKeyDown();
                break;
            case R.id.llPpRight: // the title bar's Send
                // While disconnected nothing is sent and the screen stays open; the user only sees
                // a toast.
                if (!ImMsg.isConnected()) {
                    showToast(R.string.v3_tip_net_error);
                    return;
                }
                String verifyString = dataController.getVerifyString();
                ImMsgPack msgPack = new ImMsgPack();
                msgPack.setType(0);
                msgPack.setMType(String.valueOf(51));
                msgPack.setExtra(UserConfigs.getUid());
                msgPack.setTo(targetUserId);
                Json json = new Json();
                // The verification text is Java-escaped before it is stored under key c, so quotes
                // and line breaks travel as escape sequences.
                json.putObject("c", StringEscapeUtils.escapeJava(verifyString));
                json.putInt("upt",1);
                msgPack.setJson(json);

                ImMsg.send(msgPack);

                ChatEngine chatEngine = new ChatEngine(this);
                ChatModel chatModel = new ChatModel();
                chatModel.setGameStatus(1);
                chatModel.setMsgWith(targetUserId);
                // The local chat with the target is marked read right after sending, without
                // waiting for any reply.
                chatEngine.markMessageRead(chatModel);

                chatEngine.markChatRead(targetUserId);// 标记人员列表为已读

                context.setResult(Activity.RESULT_OK);
                context.finishAnimation();

                // The FriMayKnow managers have onFriendAdded methods that take this event type.
                EventUtils.post(new AddFriRequestSuc(targetUserId));

                break;
        }
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }
}
