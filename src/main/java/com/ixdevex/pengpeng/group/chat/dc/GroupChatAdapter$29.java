/*
 * Fast-click listener tied to one GroupChatAdapter, with its preventFastClick flag handed to the
 * OnFastClickListener constructor.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$29 extends OnFastClickListener {
    final GroupChatAdapter adapter;

    GroupChatAdapter$29(GroupChatAdapter adapter, boolean preventFastClick) {
        super(preventFastClick);
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View view) {
    }
}
