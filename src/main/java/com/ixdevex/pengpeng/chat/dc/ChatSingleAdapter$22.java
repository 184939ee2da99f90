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
class ChatSingleAdapter$22
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  
  ChatSingleAdapter$22(ChatSingleAdapter paramChatSingleAdapter, ChatModel paramChatModel)
  {
    this.adapter = paramChatSingleAdapter;
    this.model = paramChatModel;
  }
  
  @Override
  public void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    // The removal acts on the model captured in the constructor, not on anything read from the
    // clicked view.
    this.adapter.chatDc.removeChatModel(this.model);
    NBSEventTraceEngine.onClickEventExit();
  }
}
