package com.ixdevex.pengpeng.common.anim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.toast.ToastMoney;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.preload.multi.MGameLevelInfo;

/**
 * The points notices: a gain or cost of points shown as "+5 reason" / "-5 reason" over the
 * screen or a view, and the dialog for a new game level.
 */
public class PengAnimationUtils {

    /** Delay of showDelayedToast, after the purchase's own toast. */
    private static final long DELAY_MS = 800;

    private static String pointsText(int points, String reason) {
        return (points > 0 ? "+" + points : String.valueOf(points)) + (reason == null ? "" : " " + reason);
    }

    /** Shows the points change in the middle of the screen. */
    public static void showToast(Context context, int points, String reason) {
        ToastMoney.makeToast(context, points, reason).show();
    }

    /** Shows the points change over the middle of the anchor view. */
    public static void showToastAnchored(Context context, int points, String reason, View anchor) {
        Toast toast = Toast.makeText(context, pointsText(points, reason), Toast.LENGTH_SHORT);
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + anchor.getHeight() / 2);
        } else {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /** As showToastAnchored, a moment later, so it follows the purchase's own toast. */
    public static void showDelayedToast(final BaseManager manager, final int points, final String reason, final View anchor) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showToastAnchored(manager.context, points, reason, anchor);
            }
        }, DELAY_MS);
    }

    /** The coins spent, over the anchor view. */
    public static void showCostAnimation(BaseManager manager, int points, String reason, View anchor) {
        showToastAnchored(manager.context, points, reason, anchor);
    }

    /**
     * A dialog for the level reached, with the next level's goal when there is one. Its share
     * button carries the dialog's content view as tag and calls shareListener; closeListener is
     * called when the dialog goes away.
     */
    public static void showNewLevelDialog(Context context, MGameLevelInfo current, MGameLevelInfo next,
                                          final View.OnClickListener shareListener, final View.OnClickListener closeListener) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xffffffff);

        TextView levelText = new TextView(context);
        levelText.setTextColor(0xff333333);
        levelText.setText(current == null ? "" : current.getLevelDesc());
        content.addView(levelText);
        if (current != null && current.getWelcome() != null) {
            TextView welcome = new TextView(context);
            welcome.setTextColor(0xff333333);
            welcome.setText(current.getWelcome());
            content.addView(welcome);
        }
        if (next != null) {
            TextView nextText = new TextView(context);
            nextText.setTextColor(0xff666666);
            nextText.setText(context.getString(R.string.utils_next_level, next.getLevelDesc()));
            content.addView(nextText);
        }

        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        Button share = new Button(context);
        share.setText(R.string.utils_share);
        share.setTag(content);
        root.addView(share);

        final AlertDialog dialog = new AlertDialog.Builder(context).setView(root).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (closeListener != null) {
                    closeListener.onClick(root);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
