/*
 * Clicking passes the bound message's getMsgWith() value and the adapter to
 * GroupChatAdapter.access$4300.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$21 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    /**
     * Final reference to the ChatModel supplied at construction; the listener reads from it but
     * never replaces it.
     */
    final ChatModel model;

    GroupChatAdapter$21(GroupChatAdapter adapter, boolean preventFastClick, ChatModel chatModel) {
        super(preventFastClick);
        this.adapter = adapter;
        this.model = chatModel;
    }

    @Override
    public void onClicked(View view) {
        GroupChatAdapter.access$4300(this.adapter, this.model.getMsgWith());
    }
}
