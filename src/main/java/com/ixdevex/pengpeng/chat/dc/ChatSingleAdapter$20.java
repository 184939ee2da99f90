/*
 * Click listener that opens the link stored in the message's msgText11 through the adapter's
 * jumpToUrl.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.text.TextUtils;
import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$20
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  
  ChatSingleAdapter$20(ChatSingleAdapter adapter, ChatModel model)
  {
    this.adapter = adapter;
    this.model = model;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // TextUtils.isEmpty is true for both null and "", so a message with no link does nothing on
    // click except the trace calls.
    if (!TextUtils.isEmpty(this.model.getMsgText11())) {
      this.adapter.jumpToUrl(this.model.getMsgText11());
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
