/*
 * On click, runs ChatManager.checkAppUpdate with the context of the adapter's manager; no message
 * data is kept, so one instance can serve any row.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.chat.ChatManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$12 extends OnFastClickListener {
    final GroupChatAdapter adapter;

    GroupChatAdapter$12(GroupChatAdapter adapter, boolean preventFastClick) {
        super(preventFastClick);
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View view) {
        ChatManager.checkAppUpdate(this.adapter.manager.context);
    }
}
