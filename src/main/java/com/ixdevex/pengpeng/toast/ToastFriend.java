/*
 * Shows a toast-like floating view through the window manager, with a text, an optional icon and
 * its own duration. makeToast first cancels the toast held in the static currentToast, then
 * inflates the content. show posts the show step and a timed hide to the main looper, and a touch
 * on the content cancels the toast. showView and hideView run on that looper and keep currentToast
 * pointing at the visible toast.
 */
package com.ixdevex.pengpeng.toast;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

public class ToastFriend implements OnTouchListener {

    /**
     * Holds the toast most recently shown or being shown; show and showView set it, and hideView
     * clears it.
     */
    private static ToastFriend currentToast = null;

    private final Handler handler;

    /**
     * Milliseconds before the timed hide, overwritten by makeToast. Zero or less means no timed
     * hide, so only cancel or a touch removes the view.
     */
    private int duration = 2000;

    private View currentView;

    private View contentView;

    /**
     * Gravity, position and margins are copied into layoutParams on each showView. With the
     * default CENTER gravity, neither fill branch applies.
     */
    private int gravity = Gravity.CENTER;
    private int positionX;
    private int positionY;

    private float horizontalMargin;
    private float verticalMargin;

    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    private WindowManager windowManager;

    private Context context;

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

    public ToastFriend(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        initLayoutParams();
    }

    public static ToastFriend makeToastFromResource(Context context, int resId, int duration) {
        String text = context.getString(resId);

        // Icon 0 skips the icon branch in makeToast, so the icon view keeps what the layout sets.
        return makeToast(context, text, 0, duration);
    }


    public static ToastFriend makeToast(Context context, String text, int icon, int duration) {
        // cancelCurrent only posts the hide. Because the new toast's show is posted later to the
        // same main looper, the old view is removed before this one appears.
        cancelCurrent();
        ToastFriend toast = new ToastFriend(context);
        LinearLayout layout = new LinearLayout(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_friend, null);
        layout.setBackgroundColor(Color.TRANSPARENT); //背景图BackgroundColor
        if (icon > 0) { ((ImageView) view.findViewById(R.id.toast_friend_icon)).setImageResource(icon);
        }

        ((TextView) view.findViewById(R.id.toast_friend_text)).setText(text);
        layout.addView(view);
        toast.contentView = layout;
        toast.duration = duration;
        // Both the inflated view and its wrapper forward touches, so a touch anywhere on the toast
        // cancels it.
        view.setOnTouchListener(toast);
        layout.setOnTouchListener(toast);
        return toast;
    }

    public static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
        }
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
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }


    final void showView() {
        // Showing the same content again does nothing. Otherwise hideView first clears any earlier
        // view, which also clears currentToast until the end of this block.
        if (currentView != contentView) {
            hideView();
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

            // If adding fails, the add is retried once as TYPE_TOAST. If that also fails, the view
            // stays unattached while currentToast still points here.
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
    }

    public void show() {
        currentToast = this;
        handler.post(showRunnable);
        if (duration > 0) {
            // For example, duration 2000 removes the view two seconds after the post. cancel adds
            // another hide post but leaves this one queued, and a hide that finds no view does
            // nothing.
            handler.postDelayed(hideRunnable, duration);
        }
    }

    public void cancel() {
        handler.post(hideRunnable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        cancel();
        // Returning false lets the touch continue to other handlers after the cancel.
        return false;
    }
}
