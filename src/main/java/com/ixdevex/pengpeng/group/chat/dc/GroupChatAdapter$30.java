/*
 * On click, forwards the bound ChatModel to the adapter's messageListener through onLinkClick.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$30 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    final ChatModel model;

    GroupChatAdapter$30(GroupChatAdapter adapter, boolean preventFastClick, ChatModel chatModel) {
        super(preventFastClick);
        this.adapter = adapter;
        this.model = chatModel;
    }

    @Override
    public void onClicked(View view) {
        // The whole model is passed, so the listener can read any of its fields rather than one
        // value chosen here.
        this.adapter.messageListener.onLinkClick(this.model);
    }
}
