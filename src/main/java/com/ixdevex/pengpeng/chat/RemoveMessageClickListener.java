/*
 * Dialog click callback that removes the given chat message through ChatManager.removeMessages
 * once the user confirms in a CommonDialog.
 */
package com.ixdevex.pengpeng.chat;

import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.widget.CommonDialog;

class RemoveMessageClickListener implements CommonDialog.CommonOnClickListener {

    final ChatManager manager;
    final ImBaseModel model;

    RemoveMessageClickListener(ChatManager manager, ImBaseModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public void onClick(com.ixdevex.pengpeng.widget.CommonDialog commonDialog) {
        manager.removeMessages(model);
    }
}
