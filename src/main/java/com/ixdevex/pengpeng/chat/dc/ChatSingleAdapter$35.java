/*
 * Long-press handler that opens the adapter's action menu for a message together with its extras
 * map.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ImBaseModel;

import java.util.Map;

class ChatSingleAdapter$35 implements View.OnLongClickListener {
    final ChatSingleAdapter adapter;
    final Map extras;
    final ImBaseModel model;

    ChatSingleAdapter$35(ChatSingleAdapter adapter, ImBaseModel model, Map extras) {
        this.adapter = adapter;
        this.model = model;
        this.extras = extras;
    }

    @Override
    public boolean onLongClick(View view) {
        this.adapter.showActionMenu(view, this.model, this.extras);
        // Returning true consumes the long press, so a normal click is not also delivered.
        return true;
    }
}
