/*
 * On click, sends the adapter's manager a message built by that manager with code 1002 and the
 * captured ChatModel.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$14 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    final ChatModel model;

    GroupChatAdapter$14(GroupChatAdapter adapter, boolean preventFastClick, ChatModel chatModel) {
        super(preventFastClick);
        this.adapter = adapter;
        this.model = chatModel;
    }

    @Override
    public void onClicked(View view) {
        // Carrying the model as the message object lets the receiver tell which row was clicked.
        this.adapter.manager.sendMessage(this.adapter.manager.obtainMessage(1002, this.model));
    }
}
