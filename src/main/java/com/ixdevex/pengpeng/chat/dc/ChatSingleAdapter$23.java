/*
 * Click listener that removes its captured chat message through the adapter's chatDc, with trace
 * calls around the removal.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$23
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  
  ChatSingleAdapter$23(ChatSingleAdapter paramChatSingleAdapter, ChatModel paramChatModel)
  {
    this.adapter = paramChatSingleAdapter;
    this.model = paramChatModel;
  }
  
  @Override
  public void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    // The model was bound when the listener was built, so the removal targets that message even if
    // the view has since been reused.
    this.adapter.chatDc.removeChatModel(this.model);
    NBSEventTraceEngine.onClickEventExit();
  }
}
