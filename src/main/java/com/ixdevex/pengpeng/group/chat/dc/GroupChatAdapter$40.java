/*
 * Long-press listener for a message row that passes the pressed view, its message model and the
 * captured map to the adapter's showMessageMenu. It returns false, so the long press is not
 * reported as consumed.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ImBaseModel;

import java.util.Map;

class GroupChatAdapter$40 implements View.OnLongClickListener {
    final GroupChatAdapter adapter;
    final ImBaseModel model;
    final Map map;

    GroupChatAdapter$40(GroupChatAdapter adapter, ImBaseModel model, Map map) {
        this.adapter = adapter;
        this.model = model;
        this.map = map;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showMessageMenu(v, model, map);
        return false;
    }
}
