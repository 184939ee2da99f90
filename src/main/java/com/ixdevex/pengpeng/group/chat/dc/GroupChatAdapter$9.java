/*
 * Click listener that opens a profile through the adapter's openProfile, passing the message's
 * getMsgWith value. The boolean goes unchanged to OnFastClickListener.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$9 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    final ChatModel model;

    GroupChatAdapter$9(GroupChatAdapter adapter, boolean fastClick, ChatModel model) {
        super(fastClick);
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClicked(View v) {
        adapter.openProfile(model.getMsgWith());
    }
}
