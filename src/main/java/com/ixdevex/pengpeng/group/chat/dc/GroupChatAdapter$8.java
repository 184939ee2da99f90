/*
 * Click listener that builds message code 1002 with the chat model through the manager's
 * obtainMessage and sends it back to the manager. The manager's handling of code 1002 decides what
 * the click does.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$8 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    final ChatModel model;

    GroupChatAdapter$8(GroupChatAdapter adapter, boolean fastClick, ChatModel model) {
        super(fastClick);
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClicked(View v) {
        adapter.manager.sendMessage(adapter.manager.obtainMessage(1002, model));
    }
}
