/*
 * On click, passes the captured message's getMsgText11() value and the adapter to
 * GroupChatAdapter.access$4100.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$23 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    final ChatModel model;

    GroupChatAdapter$23(GroupChatAdapter adapter, boolean preventFastClick, ChatModel chatModel) {
        super(preventFastClick);
        this.adapter = adapter;
        this.model = chatModel;
    }

    @Override
    public void onClicked(View view) {
        // The same access$4100 also receives groupInfo.getMyId() from another listener of this
        // adapter, so it takes values from either source.
        GroupChatAdapter.access$4100(this.adapter, this.model.getMsgText11());
    }
}
