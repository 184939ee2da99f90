/*
 * Chat topic preview holder that only passes its view and manager to TopicBtnHolder, swapping the
 * argument order to match that constructor.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.TopicBtnHolder;

/**
 * 话题预览holder
 *
 */
public class ChatSayTopicHolder extends TopicBtnHolder {
    public ChatSayTopicHolder(View view,BaseManager manager) {
        super(manager,view);
    }
}
