/*
 * Click listener that plays the voice clip of its captured chat message through the adapter's
 * chatDc, with trace calls around it.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$19
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  
  ChatSingleAdapter$19(ChatSingleAdapter adapter, ChatModel model)
  {
    this.adapter = adapter;
    this.model = model;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // The model is the one bound when the row was built, so a recycled view needs a new listener
    // or it plays the old message.
    this.adapter.chatDc.playVoice(this.model);
    NBSEventTraceEngine.onClickEventExit();
  }
}
