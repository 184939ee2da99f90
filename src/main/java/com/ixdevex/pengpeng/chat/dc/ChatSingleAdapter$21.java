package com.ixdevex.pengpeng.chat.dc;

import android.view.View;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;

class ChatSingleAdapter$21
  extends OnFastClickListener
{
  final ChatSingleAdapter adapter;
  final ChatModel model;
  
  ChatSingleAdapter$21(ChatSingleAdapter paramChatSingleAdapter, boolean paramBoolean, ChatModel paramChatModel)
  {
    // The boolean goes straight to the OnFastClickListener constructor. Playback is the same as in
    // the plain click handler.
    super(paramBoolean);
    this.adapter = paramChatSingleAdapter;
    this.model = paramChatModel;
  }
  
  @Override
  public void onClicked(View paramView)
  {
    this.adapter.chatDc.playVoice(this.model);
  }
}
