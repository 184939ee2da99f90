/*
 * Click listener, identical in behaviour to the one in GroupChatAdapter$5, that calls the DC's
 * startGame with the captured message; the boolean goes unchanged to OnFastClickListener.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$6 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    final ChatModel model;

    GroupChatAdapter$6(GroupChatAdapter adapter, boolean fastClick, ChatModel model) {
        super(fastClick);
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClicked(View v) {
        adapter.dc.startGame(model);
    }
}
