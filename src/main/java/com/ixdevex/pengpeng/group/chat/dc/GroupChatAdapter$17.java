/*
 * Opens a profile through JumpUtils.jumpToProfileByUserId, using the context of the adapter's
 * manager and the captured message's getMsgWith() value as the id.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$17 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    /**
     * Captured at binding, so the id comes from the message this row showed.
     */
    final ChatModel model;

    GroupChatAdapter$17(GroupChatAdapter adapter, boolean preventFastClick, ChatModel chatModel) {
        super(preventFastClick);
        this.adapter = adapter;
        this.model = chatModel;
    }

    @Override
    public void onClicked(View view) {
        JumpUtils.jumpToProfileByUserId(this.adapter.manager.context, this.model.getMsgWith());
    }
}
