/*
 * On each click, reads groupInfo.getMyId() afresh from the adapter and passes it, with the
 * adapter, to GroupChatAdapter.access$4100.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$1 extends OnFastClickListener {
    final GroupChatAdapter adapter;

    GroupChatAdapter$1(GroupChatAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View view) {
        GroupChatAdapter.access$4100(this.adapter, this.adapter.groupInfo.getMyId());
    }
}
