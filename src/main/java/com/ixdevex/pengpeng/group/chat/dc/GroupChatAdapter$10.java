/*
 * Opens a fixed address through an ACTION_VIEW intent started from the context of the adapter's
 * manager.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$10 extends OnFastClickListener {
    final GroupChatAdapter adapter;

    GroupChatAdapter$10(GroupChatAdapter adapter, boolean preventFastClick) {
        super(preventFastClick);
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View view) {
        Uri uri = Uri.parse("http://download.example");
        // The action string equals Intent.ACTION_VIEW, so the system chooses an app able to show
        // the parsed URI.
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        this.adapter.manager.context.startActivity(intent);
    }
}
