package com.ixdevex.pengpeng.chat.dc;

import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.widget.CommonDialog;

/**
 * What a tapped game message of a truth-or-dare game shows (ChatManager.call): the game's icon and
 * title, the sender's question (the message's game text), and a button that opens the game to
 * answer it.
 */
public class ChatTruthDialogContent implements CommonDialog.CommonOnClickListener {
    final ChatManager chatManager;
    final ChatModel chatModel;

    public ChatTruthDialogContent(ChatManager chatManager, ChatModel chatModel) {
        this.chatManager = chatManager;
        this.chatModel = chatModel;
    }

    public CommonDialog fill(CommonDialog dialog) {
        dialog.setTitleStr(chatModel.getMsgText4()).setDesStr(chatModel.getMsgText1())
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.chat_truth_answer, this);
        if (!TextUtils.isEmpty(chatModel.getMsgText6())) {
            dialog.setCommonIcon(chatModel.getMsgText6());
        }
        return dialog;
    }

    @Override
    public void onClick(CommonDialog dialog) {
        chatManager.chatDC.sendGameInvite(chatModel);
    }
}
