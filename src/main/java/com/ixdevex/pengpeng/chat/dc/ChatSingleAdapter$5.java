/*
 * Click handler that forwards the bound chat message to chatDc.onModelClick, between the tracing
 * engine's enter and exit calls.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$5 implements View.OnClickListener {
    final ChatSingleAdapter adapter;
    final ChatModel model;

    ChatSingleAdapter$5(ChatSingleAdapter adapter, ChatModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The model used here is the one captured when the row was bound, not one read from the
        // clicked view.
        this.adapter.chatDc.onModelClick(this.model);
        NBSEventTraceEngine.onClickEventExit();
    }
}
