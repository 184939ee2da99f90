package com.ixdevex.pengpeng.chat.dc;

class ChatSingleAdapter$15
  implements Runnable
{
  final ChatSingleAdapter adapter;
  final ChatSingleAdapter.FriUnKnownHolder holder;
  
  ChatSingleAdapter$15(ChatSingleAdapter paramChatSingleAdapter, ChatSingleAdapter.FriUnKnownHolder paramFriUnKnownHolder)
  {
    this.adapter = paramChatSingleAdapter;
    this.holder = paramFriUnKnownHolder;
  }
  
  @Override
  public void run()
  {
    // Sets horizontal padding only: the same pixel offset on the left and right, with top and
    // bottom forced to zero.
    int i = this.adapter.chatManager.context.getResources().getDimensionPixelOffset(2131099754);
    this.holder.actionButton.setPadding(i, 0, i, 0);
  }
}
