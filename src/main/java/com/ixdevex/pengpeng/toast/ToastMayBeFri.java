/*
 * Shows a full-width banner at the top of the screen with the given text. On the first touch it
 * opens FriMayKnowAllActivity when login is complete. Toasts are shown one at a time: show
 * displays at once only when the static currentToast is null, and otherwise appends to
 * pendingToasts. Each hideView run removes the current view and starts the head of that list, so
 * every hide, timed or by cancel, hands over to the next queued toast.
 */
package com.ixdevex.pengpeng.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.ui.FriMayKnowAllActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 在app活动页顶显示的toast，用于显示“可能认识的人”
 */
public class ToastMayBeFri implements OnTouchListener {

    /**
     * Shared by all instances. It is non-null from the first show until the visible toast is
     * hidden, and it decides whether show displays at once or queues.
     */
    private static ToastMayBeFri currentToast = null;

    private final Handler handler;

    private int duration = 2000;

    private View currentView;

    private View contentView;

    /**
     * Set by the first touch event, so later events of the same gesture, such as move or up, do
     * not cancel and jump again.
     */
    private boolean touched = false;

    private int gravity = Gravity.TOP;
    private int positionX;
    private int positionY;

    private float horizontalMargin;
    private float verticalMargin;

    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    private WindowManager windowManager;

    private BaseActivity activity;

    private TextView messageView;

    /**
     * Synchronized because show adds from the caller's thread while hideView reads and removes on
     * the main looper.
     */
    private static List<ToastMayBeFri> pendingToasts = Collections.synchronizedList(new ArrayList<>());

    private final Runnable showRunnable = new Runnable() {

        @Override
        public void run() {
            showView();
        }
    };
    private final Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            hideView();
        }
    };

    public ToastMayBeFri(BaseActivity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
        initLayoutParams();
    }

    public static ToastMayBeFri makeToast(BaseActivity activity, String text, int time) {
        ToastMayBeFri toast = new ToastMayBeFri(activity);
        LinearLayout layout = new LinearLayout(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.toast_maybefri, null);
        // The background is an ARGB colour, black with high alpha. The banner is as wide as the
        // screen in pixels and px_160 tall.
        layout.setBackgroundColor(0xdd000000); //背景图BackgroundColor

        layout.addView(view, activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDimensionPixelOffset(R.dimen.px_160));
        toast.contentView = layout;
        toast.duration = time;

        toast.messageView = (TextView) view.findViewById(R.id.toast_middle_tips);
        toast.messageView.setText(text);

        view.setOnTouchListener(toast);
        layout.setOnTouchListener(toast);
        // The listener is set on all three views, so a touch on the text, its layout or the
        // wrapper reaches onTouch.
        toast.messageView.setOnTouchListener(toast);
        return toast;
    }

    private void initLayoutParams() {
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        // Above API 18 the window uses TYPE_TOAST; on 18 and below it uses TYPE_PHONE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            layoutParams.type = LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = LayoutParams.TYPE_PHONE;
        }

        layoutParams.setTitle("Toast");
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }


    final void showView() {
        // Nothing happens if this view is already shown. Otherwise an earlier view of this toast
        // is hidden first.
        if (currentView != contentView) {
            if (currentView != null) {
                hideView();
            }
            currentView = contentView;
            layoutParams.gravity = gravity;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                layoutParams.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                layoutParams.verticalWeight = 1.0f;
            }
            layoutParams.x = positionX;
            layoutParams.y = positionY;
            layoutParams.verticalMargin = verticalMargin;
            layoutParams.horizontalMargin = horizontalMargin;
            if (currentView.getParent() != null) {
                windowManager.removeView(currentView);
            }

            // If adding fails, the add is retried once as TYPE_TOAST. When the retry also fails,
            // both messages go to StatisticsManager.reportMessage.
            try {
                windowManager.addView(currentView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                String msg = "ToastNewGame.showError|" + e.getMessage();
                try {
                    layoutParams.type = LayoutParams.TYPE_TOAST;
                    windowManager.addView(currentView, layoutParams);
                } catch (Exception e1) {
                    msg += "|" + e1.getMessage();
                    StatisticsManager.reportMessage(activity, msg);
                }
            }
            currentToast = this;
        }
    }

    final void hideView() {
        if (currentView != null) {
            if (currentView.getParent() != null) {
                windowManager.removeView(currentView);
            }
            currentView = null;
            currentToast = null;
        }

        // The queue advances even when no view was visible, for example when the delayed hide of a
        // skipped toast runs.
        if (pendingToasts.size() > 0) {
            ToastMayBeFri toast = pendingToasts.get(0);
            // While the app is in the background, the head toast leaves the queue without being
            // shown, and its hide runs after 2000 ms to move on. For example, with A visible and B
            // and C queued, hiding A removes B, and two seconds later B's hide starts C.
            if (toast.activity.isAppMovedBack()) {
                toast.handler.postDelayed(toast.hideRunnable, 2000);
            } else {
                toast.handler.post(toast.showRunnable);
                if (toast.duration > 0) {
                    toast.handler.postDelayed(toast.hideRunnable, toast.duration);
                }
            }
            // Only the head is taken, so exactly one toast leaves the queue per hide that finds it
            // non-empty.
            pendingToasts.remove(0);
        }
    }

    public void show() {
        // currentToast is set here for the first one, and again when showView runs, so shows
        // called before then are queued behind it.
        if (currentToast == null) {
            currentToast = this;
            handler.post(showRunnable);
            if (duration > 0) {
                handler.postDelayed(hideRunnable, duration);
            }
        } else {
            pendingToasts.add(this);
        }
    }

    public void cancel() {
        // Removing the timed hide first keeps this toast's hide from running twice; a second run
        // would pop and start another queued toast early.
        handler.removeCallbacks(hideRunnable);
        handler.post(hideRunnable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touched) {
            //只响应第一次触摸
            touched = true;
            cancel();
            if (UserConfigs.isLoginComplete())
                JumpUtils.jumpTo(activity, FriMayKnowAllActivity.class);
        }
        // Returning true consumes every touch event on these views, including those after the
        // first.
        return true;
    }
}
