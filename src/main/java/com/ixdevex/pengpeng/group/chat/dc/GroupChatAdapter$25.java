/*
 * Forwards a click to the adapter's messageListener.onMessageClick with the ChatModel captured
 * when the listener was built.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$25 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    final ChatModel model;

    GroupChatAdapter$25(GroupChatAdapter adapter, boolean preventFastClick, ChatModel chatModel) {
        super(preventFastClick);
        this.adapter = adapter;
        this.model = chatModel;
    }

    @Override
    public void onClicked(View view) {
        // The whole model is passed, leaving the message listener to read whichever fields it
        // needs.
        this.adapter.messageListener.onMessageClick(this.model);
    }
}
