/*
 * Shows a focusable PopupWindow holding a LinearLayout of text items. addActionItem appends one
 * TextView per item, and that view's click handler carries the item's position and action id. On a
 * click the handler calls the listener, then dismisses the popup. show measures the track at its
 * natural size, places it relative to the anchor's screen position, and shows it at those absolute
 * coordinates.
 */
package com.ixdevex.pengpeng.widget.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small popup menu shown over an anchor view: a row (orientation 0) or a column of action items.
 * A click on an item dismisses the popup and reports its position and action id.
 */
public class QuickAction {

    private final Context context;
    private final PopupWindow popup;
    private final LinearLayout track;
    private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
    private OnActionItemClickListener listener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        track.setBackgroundColor(0xE0333333);
        // With a background drawable set and outside touches enabled, a touch outside the popup
        // dismisses it.
        popup = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem action) {
        // The position is the count before adding, so items are numbered 0, 1, 2 in the order they
        // were added.
        final int pos = actionItems.size();
        final int actionId = action.getActionId();
        actionItems.add(action);
        // 10dp of padding is 30px at density 3.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        TextView item = new TextView(context);
        item.setText(action.getTitle());
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(QuickAction.this, pos, actionId);
                }
                // The popup is dismissed after the listener runs, and even when no listener is
                // set.
                popup.dismiss();
            }
        });
        track.addView(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /** Any style other than 0 animates the popup in and out. */
    public void setAnimStyle(int animStyle) {
        popup.setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
        if (popup.isShowing()) {
            // update applies the new animation to a popup that is already on screen.
            popup.update();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /** Shows the popup centred above the anchor (kept inside the screen), or below it when there is no room above. */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Measuring without limits gives the track's natural size before it is shown, which the
        // position maths below needs.
        track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = track.getMeasuredWidth();
        int height = track.getMeasuredHeight();
        // With the anchor at x 500 and 100px wide, a 300px popup and a 720px root, the centred x
        // is 500 + (100 - 300) / 2 = 400; the cap is 720 - 300 = 420, so x stays 400. An anchor at
        // 680 gives 580, which is capped to 420.
        int x = Math.min(location[0] + (anchor.getWidth() - width) / 2, anchor.getRootView().getWidth() - width);
        int y = location[1] - height;
        if (y < 0) {
            // There is no room above the anchor, so the popup goes just under its bottom edge.
            y = location[1] + anchor.getHeight();
        }
        // max(0, x) keeps the left edge on screen when the popup is wider than the space to the
        // anchor's left.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }
}
