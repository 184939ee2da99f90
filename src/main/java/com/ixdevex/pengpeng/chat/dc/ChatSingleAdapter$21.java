/*
 * Fast-click listener that plays its captured message's voice clip through chatDc. The animEnable
 * flag is passed straight to the OnFastClickListener constructor.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class ChatSingleAdapter$21
  extends OnFastClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  
  ChatSingleAdapter$21(ChatSingleAdapter adapter, boolean animEnable, ChatModel model)
  {
    super(animEnable);
    this.adapter = adapter;
    this.model = model;
  }
  
  @Override
  public void onClicked(View view)
  {
    this.adapter.chatDc.playVoice(this.model);
  }
}
