/*
 * Runnable that sets equal horizontal padding on a FriCanTipHolder's tip button from a dimension
 * resource and clears the vertical padding.
 */
package com.ixdevex.pengpeng.chat.dc;

class ChatSingleAdapter$17
  implements Runnable
{
  final ChatSingleAdapter adapter;
  final ChatSingleAdapter.FriCanTipHolder holder;
  
  ChatSingleAdapter$17(ChatSingleAdapter adapter, ChatSingleAdapter.FriCanTipHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public void run()
  {
    // This uses a different dimension resource from the action-button padding runnable.
    int padding = this.adapter.chatManager.context.getResources().getDimensionPixelOffset(2131099755);
    this.holder.tipButton.setPadding(padding, 0, padding, 0);
  }
}
