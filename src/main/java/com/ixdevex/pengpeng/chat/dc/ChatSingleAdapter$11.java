/*
 * Fast-click listener that posts message code 1002 to the adapter's chatManager with the captured
 * chat model attached, rather than acting on the model itself.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class ChatSingleAdapter$11
  extends OnFastClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  
  ChatSingleAdapter$11(ChatSingleAdapter adapter, ChatModel model)
  {
    super();
    this.adapter = adapter;
    this.model = model;
  }
  
  @Override
  public void onClicked(View view)
  {
    // The model goes along as the message object, so whoever handles code 1002 receives this row's
    // message.
    this.adapter.chatManager.sendMessage(this.adapter.chatManager.obtainMessage(1002, this.model));
  }
}
