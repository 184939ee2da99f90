/*
 * Click listener that sends its captured chat model through the adapter's chatDc, with trace calls
 * around the send.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$24
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  
  ChatSingleAdapter$24(ChatSingleAdapter paramChatSingleAdapter, ChatModel paramChatModel)
  {
    this.adapter = paramChatSingleAdapter;
    this.model = paramChatModel;
  }
  
  @Override
  public void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    // sendChatModel is used here, while the retry listener calls resendChatModel for the same kind
    // of model.
    this.adapter.chatDc.sendChatModel(this.model);
    NBSEventTraceEngine.onClickEventExit();
  }
}
