/*
 * Reports an image click to messageListener.onImageClick with a position taken from the view's
 * tag, a source string and the captured ImageView.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class GroupChatAdapter$35 extends OnFastClickListener {
    final GroupChatAdapter adapter;
    final ImageView imageView;
    final ChatModel model;

    GroupChatAdapter$35(GroupChatAdapter adapter, boolean preventFastClick, ChatModel chatModel, ImageView imageView) {
        super(preventFastClick);
        this.adapter = adapter;
        this.model = chatModel;
        this.imageView = imageView;
    }

    @Override
    public void onClicked(View view) {
        // Uses getPath() when getMsgText1() is empty or the file at getPath() exists, otherwise
        // getMsgText1(); for message id 7 with /p.jpg on disk the string is 7,/p.jpg, and with the
        // file missing and getMsgText1() equal to u it is 7,u.
        if (TextUtils.isEmpty(this.model.getMsgText1()) || Utils.fileExists(this.model.getPath())) {
            // view.getTag() must hold an Integer, since it is cast and unboxed to form the
            // position argument.
            this.adapter.messageListener.onImageClick(((Integer) view.getTag()).intValue(), this.model.getMsgId() + "," + this.model.getPath(), this.imageView);
        } else {
            this.adapter.messageListener.onImageClick(((Integer) view.getTag()).intValue(), this.model.getMsgId() + "," + this.model.getMsgText1(), this.imageView);
        }
    }
}
