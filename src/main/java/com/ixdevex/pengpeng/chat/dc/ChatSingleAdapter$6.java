/*
 * Click handler that opens the URL stored in a chat message's getMsgText11 field through the
 * adapter's jumpToUrl.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.text.TextUtils;
import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$6 implements View.OnClickListener {
    final ChatSingleAdapter adapter;
    final ChatModel model;

    ChatSingleAdapter$6(ChatSingleAdapter adapter, ChatModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // TextUtils.isEmpty is true for null or empty text, so in that case the click does nothing
        // beyond the tracing calls.
        if (!TextUtils.isEmpty(this.model.getMsgText11())) {
            this.adapter.jumpToUrl(this.model.getMsgText11());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
