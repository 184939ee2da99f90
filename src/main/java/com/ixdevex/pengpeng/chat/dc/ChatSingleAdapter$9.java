/*
 * Click handler that posts message 1002 to the adapter's chatManager through obtainMessage and
 * sendMessage, with the bound chat message as the message's object. The superclass is built with
 * its no-argument constructor.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class ChatSingleAdapter$9 extends OnFastClickListener {
    final ChatSingleAdapter adapter;
    final ChatModel model;

    ChatSingleAdapter$9(ChatSingleAdapter adapter, ChatModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClicked(View view) {
        this.adapter.chatManager.sendMessage(this.adapter.chatManager.obtainMessage(1002, this.model));
    }
}
