/*
 * Page-change listener for a game-result pager that keeps the card in step when the user swipes.
 * Selecting page 0 or 1 calls ChatSingleAdapter.access$4200 with that index and both thumbnail
 * views.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatSingleAdapter$29
  implements ViewPager.OnPageChangeListener
{
  final ChatSingleAdapter adapter;
  final GameResultModel model;
  final ChatSingleAdapter.PersResultHolder holder;
  final ImageView firstView;
  final ImageView secondView;
  
  ChatSingleAdapter$29(ChatSingleAdapter paramChatSingleAdapter, GameResultModel paramGameResultModel, ChatSingleAdapter.PersResultHolder paramPersResultHolder, ImageView paramImageView1, ImageView paramImageView2)
  {
    this.adapter = paramChatSingleAdapter;
    this.model = paramGameResultModel;
    this.holder = paramPersResultHolder;
    this.firstView = paramImageView1;
    this.secondView = paramImageView2;
  }
  
  /**
   * Scroll-state and scroll-offset events are ignored; only a settled page selection changes the
   * card.
   */
  @Override
  public void onPageScrollStateChanged(int paramInt) {}
  
  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {}
  
  @Override
  public void onPageSelected(int paramInt)
  {
    NBSEventTraceEngine.onPageSelectedEnter(paramInt, this);
    // Only positions 0 and 1 are handled. Any other position falls to default and leaves the card
    // unchanged, so a pager with more pages does not update for them.
    switch (paramInt)
    {
    case 0:
      // This passes the same arguments as the first thumbnail's click listener, so a tap and a
      // swipe both lead to the same card state.
      ChatSingleAdapter.access$4200(this.adapter, this.model, this.holder, 0, this.firstView, this.secondView);
      break;
    case 1:
      ChatSingleAdapter.access$4200(this.adapter, this.model, this.holder, 1, this.firstView, this.secondView);
      break;
    default:
      break;
    }
    NBSEventTraceEngine.onPageSelectedExit();
  }
}
