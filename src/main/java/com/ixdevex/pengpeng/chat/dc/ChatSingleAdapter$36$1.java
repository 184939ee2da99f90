/*
 * Confirm callback of the alert raised for action 1006, which only then sends that action for the
 * menu's message through the adapter.
 */
package com.ixdevex.pengpeng.chat.dc;

import com.ixdevex.pengpeng.widget.CommonDialog;

class ChatSingleAdapter$36$1 implements CommonDialog.CommonOnClickListener {
    final ChatSingleAdapter$36 listener;

    ChatSingleAdapter$36$1(ChatSingleAdapter$36 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(CommonDialog dialog) {
        this.listener.adapter.sendMessage(this.listener.model, 1006);
    }
}
