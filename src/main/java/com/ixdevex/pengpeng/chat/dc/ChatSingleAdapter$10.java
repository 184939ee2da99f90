/*
 * Click listener bound to one chat message that asks the adapter's chatDc to resend it. The
 * message is captured in the constructor, so each row needs its own listener instance.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$10
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  /**
   * The message this listener acts on; it is fixed for the listener's lifetime.
   */
  final ChatModel model;
  
  ChatSingleAdapter$10(ChatSingleAdapter paramChatSingleAdapter, ChatModel paramChatModel)
  {
    this.adapter = paramChatSingleAdapter;
    this.model = paramChatModel;
  }
  
  @Override
  public void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    this.adapter.chatDc.resendChatModel(this.model);
    NBSEventTraceEngine.onClickEventExit();
  }
}
