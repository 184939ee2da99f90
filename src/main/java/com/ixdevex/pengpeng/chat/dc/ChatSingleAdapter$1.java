/*
 * Click listener that sends the user to the chat partner's jump URL through the adapter's
 * jumpToUrl, with the trace engine's enter and exit calls around the work so the click is
 * recorded.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$1
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  
  ChatSingleAdapter$1(ChatSingleAdapter paramChatSingleAdapter)
  {
    this.adapter = paramChatSingleAdapter;
  }
  
  @Override
  public void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    // The URL is read from adapter.chatUserInfo when the click happens, not when the listener is
    // built, so a later change to the partner info is picked up.
    this.adapter.jumpToUrl(this.adapter.chatUserInfo.getJumpUrl());
    NBSEventTraceEngine.onClickEventExit();
  }
}
