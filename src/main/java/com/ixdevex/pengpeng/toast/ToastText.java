/*
 * Shows a short text message in a floating toast-type window, centred unless setPosition changes
 * it, that hides after a set time or on touch. makeText builds the toast after dismissing the one
 * now on screen, and show posts the show and the timed hide to the main looper. A static field
 * holds the attached toast so dismiss can reach it. Unlike ToastNewGame there is no queue: a new
 * toast replaces the old one.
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

public class ToastText implements View.OnTouchListener {
    /**
     * The toast attached now, set by showWindow and cleared by hideWindow on the main looper.
     */
    private static ToastText currentToast;

    private WindowManager windowManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds until the timed hide; makeText overwrites it, and zero or less means there is
     * no timed hide.
     */
    private int duration = 2000;
    private int gravity = Gravity.CENTER;
    private float horizontalMargin;
    private float verticalMargin;
    private int offsetX;
    private int offsetY;
    private View containerLayout;
    private View shownView;

    private TextView messageText;

    private Context context;

    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    private final Runnable showRunnable = new TextShowRunnable(ToastText.this);
    private final Runnable hideRunnable = new TextHideRunnable(ToastText.this);


    /**
     * Sets up window parameters only; without makeText there is no view, and showWindow does
     * nothing since shownView and containerLayout are both null.
     */
    public ToastText(Context context) {
        this.context = context;
        initLayoutParams();
    }

    public static ToastText makeTextFromRes(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    /**
     * dismiss posts the old toast's hide before this toast's show can be posted, so on the main
     * looper the old window is removed first.
     */
    public static ToastText makeText(Context context, String msg, int duration) {
        dismiss();
        ToastText toastText = new ToastText(context);
        LinearLayout layout = new LinearLayout(context);
        View v = LayoutInflater.from(context).inflate(2130903569, null);
        // The container is fully transparent, so only the inflated view is visible.
        layout.setBackgroundColor(0x00000000);
        layout.addView(v);
        toastText.containerLayout = layout;
        toastText.duration = duration;

        toastText.messageText = (TextView) v.findViewById(R.id.tv_toast_text);
        toastText.messageText.setText(msg);

        v.setOnTouchListener(toastText);
        layout.setOnTouchListener(toastText);
        toastText.messageText.setOnTouchListener(toastText);
        return toastText;
    }

    public static void dismiss() {
        if (currentToast != null) {
            currentToast.hide();
        }
    }

    /**
     * Same window setup as ToastNewGame: wrap content, no focus, outside touches pass through, and
     * TYPE_TOAST above API 18, otherwise TYPE_PHONE.
     */
    private void initLayoutParams() {
        WindowManager.LayoutParams params = layoutParams;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //参数
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.setTitle("Toast");
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Attaches containerLayout at the stored position and marks it current; if it is already
     * attached this does nothing.
     */
    final void showWindow() {
        if (shownView != containerLayout) {
            hideWindow();
            shownView = containerLayout;
            final int gravity = this.gravity;
            layoutParams.gravity = gravity;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                layoutParams.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                layoutParams.verticalWeight = 1.0f;
            }
            layoutParams.x = offsetX;
            layoutParams.y = offsetY;
            layoutParams.verticalMargin = verticalMargin;
            layoutParams.horizontalMargin = horizontalMargin;
            if (shownView.getParent() != null) {
                windowManager.removeView(shownView);
            }

            // A failed add is retried once as TYPE_TOAST, and that type is kept for later shows.
            try {
                windowManager.addView(shownView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                String exceptionMsg = "ToastNewGame.showError|" + e.getMessage();
                try {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    windowManager.addView(shownView, layoutParams);
                } catch (Exception e1) {
                    exceptionMsg += "|" + e1.getMessage();
                }
            }

            currentToast = this;
        }

    }

    /**
     * Detaches the view if it is attached and clears currentToast; a second call finds shownView
     * null and does nothing.
     */
    final void hideWindow() {
        if (shownView != null) {
            if (shownView.getParent() != null) {
                windowManager.removeView(shownView);
            }
            shownView = null;
            currentToast = null;
        }
    }

    /**
     * Takes effect at the next showWindow, which copies these values into layoutParams.
     */
    public void setPosition(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.offsetX = xOffset;
        this.offsetY = yOffset;
    }

    /**
     * Needs an instance from makeText, which sets messageText.
     */
    public void setText(String text) {
        messageText.setText(text);
    }

    /**
     * With a duration of 3000 the window is added on the next main-loop turn and removed about
     * 3000 ms later; with 0 it stays until hide, dismiss or a touch.
     */
    public void show() {
        handler.post(showRunnable);
        if (duration > 0) {
            handler.postDelayed(hideRunnable, duration);
        }
    }

    /**
     * Posts the hide instead of running it, so the removal always runs on the main looper
     * whichever thread calls this.
     */
    public void hide() {
        handler.post(hideRunnable);
    }

    /**
     * Hides on every touch event but returns false, so the view's own touch handling still runs;
     * hides after the first find nothing attached.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hide();
        return false;
    }
}
