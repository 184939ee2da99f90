/*
 * Click listener that asks the adapter's chatManager to load the topic history, with trace calls
 * around the call.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$16
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  
  ChatSingleAdapter$16(ChatSingleAdapter paramChatSingleAdapter)
  {
    this.adapter = paramChatSingleAdapter;
  }
  
  @Override
  public void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    // The click passes nothing; loadTopicHistory works only from chatManager's own state.
    this.adapter.chatManager.loadTopicHistory();
    NBSEventTraceEngine.onClickEventExit();
  }
}
