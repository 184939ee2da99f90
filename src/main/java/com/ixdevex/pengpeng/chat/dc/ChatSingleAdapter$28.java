/*
 * Click listener for the second thumbnail on a game-result card. When the pager has at least two
 * pages, it updates the card for index 1 through ChatSingleAdapter.access$4200 and then moves the
 * pager to page 1.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$28
  implements View.OnClickListener
{
  final ChatSingleAdapter adapter;
  final ChatPersViewPager pager;
  final GameResultModel model;
  final ChatSingleAdapter.PersResultHolder holder;
  final ImageView firstView;
  final ImageView secondView;
  
  ChatSingleAdapter$28(ChatSingleAdapter paramChatSingleAdapter, ChatPersViewPager paramChatPersViewPager, GameResultModel paramGameResultModel, ChatSingleAdapter.PersResultHolder paramPersResultHolder, ImageView paramImageView1, ImageView paramImageView2)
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
    // With an int count, ">= 2" is the same test as the first thumbnail's "> 1". Page 1 exists
    // only from two pages up, so a one-page pager ignores the tap.
    if (this.pager.getAdapter().getCount() >= 2)
    {
      ChatSingleAdapter.access$4200(this.adapter, this.model, this.holder, 1, this.firstView, this.secondView);
      // The card is updated before the page change, in the same order as for the first thumbnail.
      this.pager.setCurrentItem(1);
    }
    NBSEventTraceEngine.onClickEventExit();
  }
}
