package com.ixdevex.pengpeng.checkin;

import android.view.animation.Animation;

class CheckinDialogFrag$ScaleCardTask$2
  implements Animation.AnimationListener
{
  final CheckinDialogFrag.ScaleCardTask task;

  CheckinDialogFrag$ScaleCardTask$2(CheckinDialogFrag.ScaleCardTask task)
  {
    this.task = task;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    // The new task is stored on the dialog before posting, so markTask always refers to the latest
    // one. It runs 50 ms after this animation ends.
    this.task.dialog.markTask = this.task.dialog.new MarkGradientTask();
    this.task.dialog.handler.postDelayed(this.task.dialog.markTask, 50L);
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation) {}
}
