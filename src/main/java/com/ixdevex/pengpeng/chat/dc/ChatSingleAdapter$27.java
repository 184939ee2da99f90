/*
 * Click listener for the first of two thumbnails on a game-result card. When the pager holds more
 * than one page, it updates the card for index 0 through ChatSingleAdapter.access$4200 and then
 * moves the pager to page 0.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$27
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  final ChatPersViewPager pager;
  final GameResultModel model;
  final ChatSingleAdapter.PersResultHolder holder;
  /**
   * Image view for the first thumbnail; it is passed together with the second so both can be
   * updated at once.
   */
  final ImageView firstView;
  final ImageView secondView;
  
  ChatSingleAdapter$27(ChatSingleAdapter paramChatSingleAdapter, ChatPersViewPager paramChatPersViewPager, GameResultModel paramGameResultModel, ChatSingleAdapter.PersResultHolder paramPersResultHolder, ImageView paramImageView1, ImageView paramImageView2)
  {
    this.adapter = paramChatSingleAdapter;
    this.pager = paramChatPersViewPager;
    this.model = paramGameResultModel;
    this.holder = paramPersResultHolder;
    this.firstView = paramImageView1;
    this.secondView = paramImageView2;
  }
  
  @Override
  public void onClick(View paramView)
  {
    NBSEventTraceEngine.onClickEventEnter(paramView, this);
    // For a single page the count is 1 and the click does nothing. The card state is updated
    // before setCurrentItem, so the views are right when the page changes.
    if (this.pager.getAdapter().getCount() > 1)
    {
      ChatSingleAdapter.access$4200(this.adapter, this.model, this.holder, 0, this.firstView, this.secondView);
      this.pager.setCurrentItem(0);
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
