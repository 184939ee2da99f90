package com.ixdevex.pengpeng.chat.dc;

class ChatSingleAdapter$17
  implements Runnable
{
  final ChatSingleAdapter adapter;
  final ChatSingleAdapter.FriCanTipHolder holder;
  
  ChatSingleAdapter$17(ChatSingleAdapter paramChatSingleAdapter, ChatSingleAdapter.FriCanTipHolder paramFriCanTipHolder)
  {
    this.adapter = paramChatSingleAdapter;
    this.holder = paramFriCanTipHolder;
  }
  
  @Override
  public void run()
  {
    // Same horizontal-only padding as the FriUnKnownHolder button, but read from a different
    // dimension resource.
    int i = this.adapter.chatManager.context.getResources().getDimensionPixelOffset(2131099755);
    this.holder.tipButton.setPadding(i, 0, i, 0);
  }
}
