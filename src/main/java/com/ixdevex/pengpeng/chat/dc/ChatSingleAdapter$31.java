/*
 * Click handler for a game result entry that opens a URL from the adapter's chatUserInfo,
 * mirroring ChatSingleAdapter$30 with the choice by isMeAnswer reversed.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

//点击匹配结果
@NBSInstrumented
class ChatSingleAdapter$31 implements View.OnClickListener {
    final ChatSingleAdapter adapter;
    final GameResultModel model;

    ChatSingleAdapter$31(ChatSingleAdapter adapter, GameResultModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // A set flag opens the peer URL and a cleared flag the self URL, so for one result the two
        // handlers always open different sides.
        if (this.model.isMeAnswer()) {
            this.adapter.jumpToUrl(this.adapter.chatUserInfo.getPeerUrl());
        } else {
            this.adapter.jumpToUrl(this.adapter.chatUserInfo.getSelfUrl());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
