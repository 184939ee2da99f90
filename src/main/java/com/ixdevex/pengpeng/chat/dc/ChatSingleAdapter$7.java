package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

/**
 * Click handler built on OnFastClickListener that forwards the bound chat message to
 * chatDc.onModelClick, passing the fastClick flag unchanged to the superclass.
 */
class ChatSingleAdapter$7 extends OnFastClickListener {
    final ChatSingleAdapter adapter;
    final ChatModel model;

    ChatSingleAdapter$7(ChatSingleAdapter adapter, boolean fastClick, ChatModel model) {
        super(fastClick);
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClicked(View view) {
        this.adapter.chatDc.onModelClick(this.model);
    }
}
