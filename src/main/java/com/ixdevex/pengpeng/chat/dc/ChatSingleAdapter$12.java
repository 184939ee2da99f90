/*
 * Click listener that opens a URI taken from a string resource with a standard VIEW intent, so the
 * system picks an app to show it.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$12
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  
  ChatSingleAdapter$12(ChatSingleAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // Resources are read through the adapter's context, while the activity below is started from
    // chatManager's context.
    Uri uri = Uri.parse(this.adapter.context.getResources().getString(2131166631));
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    this.adapter.chatManager.context.startActivity(intent);
    NBSEventTraceEngine.onClickEventExit();
  }
}
