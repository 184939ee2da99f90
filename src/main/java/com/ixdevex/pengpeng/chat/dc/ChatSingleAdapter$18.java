/*
 * Click listener that opens FriApplyActivity for a result, passing the chat partner's uid under
 * the extra key "KEY0".
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.v3.ui.FriApplyActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$18
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  
  ChatSingleAdapter$18(ChatSingleAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // 10002 is passed as the request code, so code that reads the returned result has to match
    // that same number.
    JumpUtils.jumpToForResult(this.adapter.chatManager.context, FriApplyActivity.class, "KEY0", this.adapter.chatUserInfo.getUid(), 10002);
    NBSEventTraceEngine.onClickEventExit();
  }
}
