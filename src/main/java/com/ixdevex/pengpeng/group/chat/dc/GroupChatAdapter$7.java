/*
 * Click listener that sends a chat picture again through the DC's sendImageMessage. It passes the
 * clicked view's tag, a "msgId,source" string and the captured image view.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$7 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    final ChatModel model;
    final ImageView view;

    GroupChatAdapter$7(GroupChatAdapter adapter, boolean fastClick, ChatModel model, ImageView view) {
        super(fastClick);
        this.adapter = adapter;
        this.model = model;
        this.view = view;
    }

    @Override
    public void onClicked(View v) {
        // The text is used as the source only when it is non-empty and Utils.isUrl rejects the
        // path. For example, message 12 with text "a.jpg" gives "12,a.jpg"; otherwise the path is
        // appended.
        if (!TextUtils.isEmpty(model.getMsgText1()) && !Utils.isUrl(model.getPath())) {
            // The clicked view's tag must hold an Integer, or the cast fails.
            adapter.dc.sendImageMessage((Integer) v.getTag(), model.getMsgId() + "," + model.getMsgText1(), view);
        } else {
            adapter.dc.sendImageMessage((Integer) v.getTag(), model.getMsgId() + "," + model.getPath(), view);
        }
    }
}
