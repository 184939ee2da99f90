/*
 * Builds the check-in dialog from its layout and stores its cards and days in two arrays. The
 * cards hold fixed indexes that the animation code depends on. A task posted at creation starts a
 * chain in which each animation's end listener starts the next step. The last step is a delayed
 * task that marks the days. The animating flag is shared between that chain and BackKeyListener,
 * which reads it to decide whether Back reports success.
 */
package com.ixdevex.pengpeng.checkin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

/**
 * The daily check-in card dialog. Once shown, card 3 folds away, the cards are restyled and card
 * 4 scales in; then the days signed so far are marked. Back reports success once, unless the
 * cards are still moving.
 */
public class CheckinDialogFrag extends DialogFragment {

    /**
     * Must be set before the first Back press, because BackKeyListener calls it without a null
     * check.
     */
    CheckinListener listener;
    boolean backHandled = false;
    /**
     * Becomes true when the fold starts and false only after MarkGradientTask has marked the days.
     * A Back press in between still sets backHandled, so success is then never reported for this
     * dialog.
     */
    boolean animating = false;
    /**
     * The order matters: indexes 0 and 1 are cast to TextView, 2 gets the background, 3 folds and
     * 4 scales in.
     */
    View[] cardViews;
    View[] dayViews;
    /** Days signed in a row, today included. */
    int currentDay;
    Handler handler = new Handler();
    MarkGradientTask markTask;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.checkin_dialog, null);
        cardViews = new View[]{root.findViewById(R.id.checkin_card_days), root.findViewById(R.id.checkin_card_points),
                root.findViewById(R.id.checkin_card_bg), root.findViewById(R.id.checkin_card_cover),
                root.findViewById(R.id.checkin_card_reward)};
        dayViews = new View[]{root.findViewById(R.id.checkin_day_1), root.findViewById(R.id.checkin_day_2),
                root.findViewById(R.id.checkin_day_3), root.findViewById(R.id.checkin_day_4),
                root.findViewById(R.id.checkin_day_5), root.findViewById(R.id.checkin_day_6),
                root.findViewById(R.id.checkin_day_7)};
        dialog.setContentView(root);
        dialog.setOnKeyListener(new BackKeyListener(this));
        // Posted rather than run now, so the fold starts on a later pass of the main loop, after
        // onCreateDialog has returned and the views are in the dialog.
        handler.post(new ScaleCardTask(this));
        return dialog;
    }

    static class ScaleCardTask implements Runnable {
        final CheckinDialogFrag dialog;
        final ScaleAnimation scaleAnimation;

        ScaleCardTask(CheckinDialogFrag dialog) {
            this.dialog = dialog;
            // Grows from nothing to full size about the card's centre. It is built once here and
            // started later by FoldListener on card 4.
            scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setAnimationListener(new ScaleListener(this));
        }

        @Override
        public void run() {
            dialog.animating = true;
            // Shrinks the width from 1 to 0 while the height stays 1, so card 3 narrows to its
            // centre line. setFillAfter keeps it collapsed once the fold ends.
            ScaleAnimation fold = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fold.setDuration(300);
            fold.setFillAfter(true);
            fold.setAnimationListener(new FoldListener(this));
            dialog.cardViews[3].startAnimation(fold);
        }

        static class FoldListener
          implements Animation.AnimationListener
        {
          final CheckinDialogFrag.ScaleCardTask task;

          FoldListener(CheckinDialogFrag.ScaleCardTask task)
          {
            this.task = task;
          }

          @Override
          public void onAnimationEnd(Animation animation)
          {
            ((TextView) this.task.dialog.cardViews[0]).setTextColor(this.task.dialog.getActivity().getResources().getColor(2131296281));
            ((TextView) this.task.dialog.cardViews[1]).setTextColor(this.task.dialog.getActivity().getResources().getColor(2131296281));
            // The other background is chosen only when currentDay exceeds the seven days. For
            // example, 8 > 7 takes the first branch and 7 takes the second.
            if (this.task.dialog.currentDay > this.task.dialog.dayViews.length) {
              this.task.dialog.cardViews[2].setBackgroundResource(2130837761);
            } else {
              this.task.dialog.cardViews[2].setBackgroundResource(2130837760);
            }
            // Starting card 4 only here keeps the restyle and the scale-in strictly after the
            // fold.
            this.task.dialog.cardViews[4].startAnimation(this.task.scaleAnimation);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {}

          @Override
          public void onAnimationStart(Animation animation) {}
        }

        static class ScaleListener
          implements Animation.AnimationListener
        {
          final CheckinDialogFrag.ScaleCardTask task;

          ScaleListener(CheckinDialogFrag.ScaleCardTask task)
          {
            this.task = task;
          }

          @Override
          public void onAnimationEnd(Animation animation)
          {
            this.task.dialog.markTask = this.task.dialog.new MarkGradientTask();
            // The task is kept in markTask and runs 50 ms after card 4 reaches full size.
            this.task.dialog.handler.postDelayed(this.task.dialog.markTask, 50L);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {}

          @Override
          public void onAnimationStart(Animation animation) {}
        }
    }

    class MarkGradientTask implements Runnable {
        @Override
        public void run() {
            for (int i = 0; i < dayViews.length; i++) {
                // Selects the first currentDay days and deselects the rest. For example,
                // currentDay 3 selects indexes 0 to 2, zero or less selects none, and 7 or more
                // selects all.
                dayViews[i].setSelected(i < currentDay);
            }
            animating = false;
        }
    }

    static class BackKeyListener
      implements DialogInterface.OnKeyListener
    {
      final CheckinDialogFrag frag;

      BackKeyListener(CheckinDialogFrag frag)
      {
        this.frag = frag;
      }

      @Override
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
      {
        // Only the first Back press counts, and it reports success only when no
        // animation is running. Returning false keeps the default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!this.frag.backHandled))
        {
          // Set before the animating check, so even a Back press that reports nothing uses up the
          // one report.
          this.frag.backHandled = true;
          if (!this.frag.animating) {
            this.frag.listener.onCheckinSuccess();
          }
        }
        return false;
      }
    }
}
