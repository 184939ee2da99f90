/*
 * Click listener that starts an app update check through ChatManager, using chatManager's context.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.chat.ChatManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$14
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  
  ChatSingleAdapter$14(ChatSingleAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // checkAppUpdate is called statically on ChatManager; only the context comes from this
    // adapter.
    ChatManager.checkAppUpdate(this.adapter.chatManager.context);
    NBSEventTraceEngine.onClickEventExit();
  }
}
