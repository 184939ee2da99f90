/*
 * Click listener that opens the chat partner's profile page by uid, using the context it was
 * constructed with.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.Context;
import android.view.View;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$2
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  /**
   * Must be a BaseActivity at click time. Any other Context makes the cast below throw
   * ClassCastException.
   */
  final Context context;
  
  ChatSingleAdapter$2(ChatSingleAdapter adapter, Context context)
  {
    this.adapter = adapter;
    this.context = context;
  }
  
  @Override
  public void onClick(View view)
  {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // The uid is read from adapter.chatUserInfo at click time.
    JumpUtils.jumpToProfileByUserId((BaseActivity)this.context, this.adapter.chatUserInfo.getUid());
    NBSEventTraceEngine.onClickEventExit();
  }
}
