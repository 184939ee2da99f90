/*
 * Counts a chat page event and then opens GroupInfoActivity for the adapter's group, expecting a
 * result.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.content.Intent;
import android.view.View;

import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.ui.GroupInfoActivity;

class GroupChatAdapter$20 extends OnFastClickListener {
    final GroupChatAdapter adapter;

    GroupChatAdapter$20(GroupChatAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View view) {
        // Counting comes first, so the event is recorded even if the launch below fails.
        this.adapter.countEvent("e_chat_page_sign_click");
        Intent intent = new Intent(this.adapter.manager.context, GroupInfoActivity.class);
        intent.putExtra("from_type", 4375);
        intent.putExtra("KEY0", this.adapter.groupInfo.getGroupId());
        // Request code 2457 is what the calling activity's onActivityResult must match to pick up
        // the reply.
        this.adapter.manager.context.startActivityForResult(intent, 2457);
    }
}
