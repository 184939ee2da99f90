/*
 * Click handler for a chat image that asks chatDc to show it. It passes the row position read from
 * the clicked view's tag, a key made of the message id and the image source, and the image view.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$8 implements View.OnClickListener {
    final ChatSingleAdapter adapter;
    final ImageView imageView;
    final ChatModel model;

    ChatSingleAdapter$8(ChatSingleAdapter adapter, ChatModel model, ImageView imageView) {
        this.adapter = adapter;
        this.model = model;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The path is used when getMsgText1 is empty or the path is a local file, and getMsgText1
        // is used otherwise; for example, message 7 with empty text gives "7," followed by the
        // path. The view's tag must hold an Integer for the cast to succeed.
        if ((TextUtils.isEmpty(this.model.getMsgText1())) || (Utils.isLocalFile(this.model.getPath()))) {
            this.adapter.chatDc.showImage(((Integer) view.getTag()).intValue(), this.model.getMsgId() + "," + this.model.getPath(), this.imageView);
        } else {
            this.adapter.chatDc.showImage(((Integer) view.getTag()).intValue(), this.model.getMsgId() + "," + this.model.getMsgText1(), this.imageView);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
