package com.ixdevex.pengpeng.group.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

/**
 * A click on a part of a chat row (avatar, bubble, picture, resend icon), with fast repeats held
 * back; onViewClick is told whether the row is a received one (shown on the left).
 */
public abstract class ChatSigleViewListener extends OnFastClickListener {

    protected final ChatModel model;
    /** The picture the click is about, when there is one. */
    protected final View imageView;

    public ChatSigleViewListener() {
        this(false, null, null);
    }

    public ChatSigleViewListener(boolean animEnable) {
        this(animEnable, null, null);
    }

    public ChatSigleViewListener(boolean animEnable, ChatModel model) {
        this(animEnable, model, null);
    }

    public ChatSigleViewListener(boolean animEnable, ChatModel model, View imageView) {
        super(animEnable);
        this.model = model;
        this.imageView = imageView;
    }

    @Override
    public void onClicked(View view) {
        onViewClick(view, model != null && model.getFromto() == 1);
    }

    public abstract void onViewClick(View view, boolean isLeft);
}
