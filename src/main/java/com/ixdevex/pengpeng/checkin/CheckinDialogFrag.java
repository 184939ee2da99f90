package com.ixdevex.pengpeng.checkin;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.ixdevex.pengpeng.R;

/**
 * The daily check-in card dialog. Once shown, card 3 folds away, the cards are restyled and card
 * 4 scales in; then the days signed so far are marked. Back reports success once, unless the
 * cards are still moving.
 */
public class CheckinDialogFrag extends DialogFragment {

    CheckinListener listener;
    boolean backHandled = false;
    boolean animating = false;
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
        dialog.setOnKeyListener(new CheckinDialogFrag$1(this));
        handler.post(new ScaleCardTask(this));
        return dialog;
    }

    static class ScaleCardTask implements Runnable {
        final CheckinDialogFrag dialog;
        final ScaleAnimation scaleAnimation;

        ScaleCardTask(CheckinDialogFrag dialog) {
            this.dialog = dialog;
            scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setAnimationListener(new CheckinDialogFrag$ScaleCardTask$2(this));
        }

        @Override
        public void run() {
            dialog.animating = true;
            ScaleAnimation fold = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            fold.setDuration(300);
            fold.setFillAfter(true);
            fold.setAnimationListener(new CheckinDialogFrag$ScaleCardTask$1(this));
            dialog.cardViews[3].startAnimation(fold);
        }
    }

    class MarkGradientTask implements Runnable {
        @Override
        public void run() {
            for (int i = 0; i < dayViews.length; i++) {
                dayViews[i].setSelected(i < currentDay);
            }
            animating = false;
        }
    }
}
