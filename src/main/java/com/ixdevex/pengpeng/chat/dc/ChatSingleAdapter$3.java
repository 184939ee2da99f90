/*
 * Fast-click listener that posts message code 1002 with its captured chat model to chatManager,
 * the same as the other code-1002 listener.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class ChatSingleAdapter$3
  extends OnFastClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  
  ChatSingleAdapter$3(ChatSingleAdapter adapter, ChatModel model)
  {
    super();
    this.adapter = adapter;
    this.model = model;
  }
  
  @Override
  public void onClicked(View view)
  {
    // The model travels as the message object, and no work is done on it here.
    this.adapter.chatManager.sendMessage(this.adapter.chatManager.obtainMessage(1002, this.model));
  }
}
