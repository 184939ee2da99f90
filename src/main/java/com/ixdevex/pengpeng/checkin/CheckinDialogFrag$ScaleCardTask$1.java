package com.ixdevex.pengpeng.checkin;

import android.view.animation.Animation;
import android.widget.TextView;

class CheckinDialogFrag$ScaleCardTask$1
  implements Animation.AnimationListener
{
  final CheckinDialogFrag.ScaleCardTask task;

  CheckinDialogFrag$ScaleCardTask$1(CheckinDialogFrag.ScaleCardTask task)
  {
    this.task = task;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    ((TextView) this.task.dialog.cardViews[0]).setTextColor(this.task.dialog.getActivity().getResources().getColor(2131296281));
    ((TextView) this.task.dialog.cardViews[1]).setTextColor(this.task.dialog.getActivity().getResources().getColor(2131296281));
    // A currentDay beyond dayViews.length picks the other background for card 2.
    if (this.task.dialog.currentDay > this.task.dialog.dayViews.length) {
      this.task.dialog.cardViews[2].setBackgroundResource(2130837761);
    } else {
      this.task.dialog.cardViews[2].setBackgroundResource(2130837760);
    }
    // Card 4 starts scaling only after cards 0 to 2 have been restyled in this callback.
    this.task.dialog.cardViews[4].startAnimation(this.task.scaleAnimation);
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation) {}
}
