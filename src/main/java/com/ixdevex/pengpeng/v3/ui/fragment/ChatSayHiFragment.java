/*
 * Shows the greetings list through a ChatSayHiManager and reloads it on each chat-received event
 * while the fragment is resumed.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.ChatSayHiManager;
import com.ixdevex.ppim.im.ImMsgPack;

public class ChatSayHiFragment extends BaseFragment {

    ChatSayHiManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manager = new ChatSayHiManager(this, inflater, container);
        return manager.dataController.getView();
    }

    /**
     * 聊天接收,刷新打招呼
     *
     * @param message
     */
    public void onEventMainThread(final ChatReceivedEvent message) {
        manager.initData();
    }

    public void onEventMainThread(ImMsgPack model) {
        manager.onEventMainThread(model);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only between onResume and onPause. Posting ChatReceivedEvent right
        // after registering makes this fragment's own handler reload the data on every resume.
        EventUtils.register(this);
        EventUtils.post(new ChatReceivedEvent());
    }
}
