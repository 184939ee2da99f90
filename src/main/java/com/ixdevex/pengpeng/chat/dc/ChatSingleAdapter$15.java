/*
 * Runnable that sets equal left and right padding on a FriUnKnownHolder's action button from a
 * dimension resource, with zero top and bottom padding.
 */
package com.ixdevex.pengpeng.chat.dc;

class ChatSingleAdapter$15
  implements Runnable
{
  final ChatSingleAdapter adapter;
  final ChatSingleAdapter.FriUnKnownHolder holder;
  
  ChatSingleAdapter$15(ChatSingleAdapter adapter, ChatSingleAdapter.FriUnKnownHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public void run()
  {
    // getDimensionPixelOffset converts the dimension to whole pixels by truncating.
    int padding = this.adapter.chatManager.context.getResources().getDimensionPixelOffset(2131099754);
    this.holder.actionButton.setPadding(padding, 0, padding, 0);
  }
}
