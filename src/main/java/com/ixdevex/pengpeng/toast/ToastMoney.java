/*
 * Shows coin gain or loss notices as floating windows, one at a time. All instances share one
 * static Handler on the main looper. show sends message 1, which displays the toast at once if
 * currentToast is null and otherwise appends it to pendingToasts. Message 2, sent after the
 * toast's duration or by cancel, hides the toast and starts the next one in the queue. The queue
 * and currentToast change only inside that handler.
 */
package com.ixdevex.pengpeng.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.ArrayList;
import java.util.List;

public class ToastMoney implements OnTouchListener {

    /**
     * Created by the first constructor call, from that context's main looper, and reused by every
     * later instance.
     */
    static private Handler handler = null;
    /**
     * Display time in milliseconds, used as the delay of message 2; this class never changes it
     * from 1000.
     */
    private int duration = 1000;

    private View currentView;

    private View contentView;

    private int gravity = Gravity.CENTER;
    private int positionX;
    private int positionY;

    private float horizontalMargin;
    private float verticalMargin;

    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    private WindowManager windowManager;

    private Context context;

    /**
     * A plain list, read and changed only in handleMessage on the main looper.
     */
    static List<ToastMoney> pendingToasts = new ArrayList<>();
    static ToastMoney currentToast = null;
    public ToastMoney(Context context) {
        this.context = context;

        initLayoutParams();
    }

    public static ToastMoney makeToast(Context context, int count, String whereFrom) {
        ToastMoney toast = new ToastMoney(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_money, null);

        TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
        TextView textMoney = (TextView) view.findViewById(R.id.textMoney);


        // For example, count 5 reads "+5" followed by the coins string and -3 reads "-3" followed
        // by it, while 0 leaves the layout's title text.
        if (count > 0) {
            textTitle.setText("+" + String.valueOf(count) + context.getString(R.string.coins));
        } else if (count < 0) {
            textTitle.setText(String.valueOf(count) + context.getString(R.string.coins));
        }
        // A null or empty source keeps the layout's own text in that view.
        if (!TextUtils.isEmpty(whereFrom)) {
            textMoney.setText(whereFrom);
        }
        LogInfo.log("ToastMoney.count=" + count + ",reason=" + whereFrom);

        // Colour 0 is fully transparent, so only the layout's own drawing shows.
        view.setBackgroundColor(0);
        toast.contentView = view;

        return toast;
    }

    private static void initHandler(Context context) {
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 2 comes from the timed hide or from cancel, which drops the timed one. It
                // hides the given toast and hands over to the next queued toast, or clears
                // currentToast when the queue is empty.
                switch (msg.what) {
                    case 1:
                        // Message 1 comes from show. The toast is displayed only when no toast is
                        // current; otherwise it waits in order of arrival.
                        ToastMoney toast = (ToastMoney) msg.obj;
                        if (ToastMoney.currentToast == null) {
                            toast.showView();
                            ToastMoney.currentToast = toast;
                            // The hide message carries the toast object, so cancel can remove
                            // exactly this toast's message.
                            sendMessageDelayed(obtainMessage(2, toast), toast.getDuration());
                        } else {
                            pendingToasts.add(toast);
                        }
                        break;
                    case 2:
                        ((ToastMoney) msg.obj).hideView();
                        if (pendingToasts.size() > 0) {
                            ToastMoney next = pendingToasts.get(0);
                            pendingToasts.remove(0);
                            next.showView();
                            ToastMoney.currentToast = next;
                            sendMessageDelayed(obtainMessage(2, next), next.getDuration());
                        } else {
                            ToastMoney.currentToast = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initLayoutParams() {
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // Uses the app's ToastRewardAddCoins animation style rather than the platform toast
        // animation.
        layoutParams.windowAnimations = R.style.ToastRewardAddCoins;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            layoutParams.type = LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = LayoutParams.TYPE_PHONE;
        }


        layoutParams.setTitle("ToastMoney");
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Every instance passes through here in its constructor, so the handler exists before show
        // can be called.
        if (handler == null) {
            initHandler(context);
        }
    }


    final void showView() {
        // No earlier view is hidden here, because the handler has already hidden the previous
        // toast before it calls showView for the next one.
        if (currentView != contentView) {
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

            // If adding fails, the add is retried once as TYPE_TOAST, and a second failure is
            // ignored.
            try {
                windowManager.addView(currentView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    layoutParams.type = LayoutParams.TYPE_TOAST;
                    windowManager.addView(currentView, layoutParams);
                } catch (Exception ignored) {

                }

            }
        }
    }

    final void hideView() {
        if (currentView != null) {
            if (currentView.getParent() != null) {
                windowManager.removeView(currentView);
            }
            currentView = null;
        }
    }

    public int getDuration() {
        return duration;
    }

    public void show() {
        // show may be called from any thread; the queue work happens when the main looper handles
        // the message.
        handler.sendMessage(handler.obtainMessage(1, this));
    }

    public void cancel() {
        // Removing this toast's pending message 2 first keeps its timed hide from firing a second
        // handover later.
        handler.removeMessages(2, this);
        handler.sendMessage(handler.obtainMessage(2, this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        cancel();
        // Returning false lets the touch continue to other handlers after the cancel.
        return false;
    }
}
