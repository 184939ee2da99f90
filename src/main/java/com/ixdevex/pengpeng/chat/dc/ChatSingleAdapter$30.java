/*
 * Click handler for a game result entry that opens a URL taken from the adapter's shared
 * chatUserInfo, choosing it by the result's isMeAnswer flag; ChatSingleAdapter$31 makes the
 * opposite choice.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

//点击匹配结果
@NBSInstrumented
class ChatSingleAdapter$30 implements View.OnClickListener {
    final ChatSingleAdapter adapter;
    final GameResultModel model;

    ChatSingleAdapter$30(ChatSingleAdapter adapter, GameResultModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // A set flag opens the self URL and a cleared flag opens the peer URL.
        if (this.model.isMeAnswer()) {
            this.adapter.jumpToUrl(this.adapter.chatUserInfo.getSelfUrl());
        } else {
            this.adapter.jumpToUrl(this.adapter.chatUserInfo.getPeerUrl());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
