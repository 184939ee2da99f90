/*
 * Runs the press-and-hold voice recording button: a touch on the mic icon starts recording,
 * sliding onto the cancel icon arms cancellation, and lifting the finger either cancels or
 * finishes. The holder records no audio itself; it sends messages 40 (start), 41 (cancel) and 42
 * (finish) to the BaseManager, and only updates icons, hint text and an mm:ss timer. A one-second
 * runnable started in the constructor drives the timer through tick, which counts only while
 * recording is true and ends the recording once it passes 60 seconds.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.R;

/**
 * 发送语音按钮热区holder
 *
 */
public class ChatSayVoiceHolder extends ChatSayBaseHolder {
    //语音热区
    RelativeLayout touchArea;
    //麦克风按钮
    ImageView micIcon;
    //向上取消按钮
    ImageView pressIcon;
    //录音时间
    TextView timeText;
    //提示文字
    TextView hintText;
    //触点
    ViewPosition pressPosition;
    /**
     * Both positions are captured lazily on the first touch, when the icons have been laid out and
     * have non-zero sizes.
     */
    ViewPosition micPosition;
    //是否录音中
    boolean recording = false;
    //录音时长
    private int seconds = 0;
    /**
     * Time of the last accepted press, used by isClickTooFast; its starting value of 0 lets the
     * first press through.
     */
    private long startTime = 0;
    private int clickIntervalMs = 1000;
    //计时器
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            tick();
            // Reschedules itself every second, so the runnable keeps running whether or not a
            // recording is in progress.
            manager.postDelayed(this, 1000);
        }
    };
    BaseManager manager;

    public ChatSayVoiceHolder(View view, BaseManager manager) {
        super(view);
        this.manager = manager;
        bindViews(view);
        // Started once here; tick does nothing while no recording is running.
        manager.post(timerTask);
    }

    final void tick() {
        if (recording) {
            // Example: at 75 seconds, minute is 1 and second is 15, shown as 01:15; single digits
            // get a leading zero.
            seconds++;
            int minute = seconds / 60;
            int second = seconds % 60;
            String minuteStr = String.valueOf(minute).length() <= 1 ? "0" + String.valueOf(minute) : String
                    .valueOf(minute);
            String secondStr = String.valueOf(second).length() <= 1 ? "0" + String.valueOf(second) : String
                    .valueOf(second);
            timeText.setText(minuteStr + ":" + secondStr);

            // The check follows the increment, so the limit fires on the tick that reaches 61
            // seconds, after 01:01 is shown.
            if (seconds > 60) {
                manager.showToast(manager.context.getResources().getString(2131165339));
                finishRecord();
            }
        }
    }

    /**
     * 绑定各view，设置监听，为holder创建视图做准备
     */
    public void bindViews(View view) {
        touchArea = (RelativeLayout) view.findViewById(R.id.chat_say_voice_panel);
        timeText = (TextView) view.findViewById(R.id.chat_voice_time_tv);
        hintText = (TextView) view.findViewById(R.id.chat_voice_hint_tv);
        micIcon = (ImageView) view.findViewById(R.id.chat_voice_hand_iv);
        pressIcon = (ImageView) view.findViewById(R.id.chat_voice_hand_cancel_iv);
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (micPosition == null) {
                    micPosition = new ViewPosition(micIcon);
                }
                if (pressPosition == null) {
                    pressPosition = new ViewPosition(pressIcon);
                }


                // Every branch returns true, so the view keeps receiving the MOVE and UP events of
                // the gesture even when a press is ignored.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press outside the mic icon, or too soon after the last accepted one,
                        // is consumed without starting a recording.
                        if (!isInside(motionEvent.getX(), motionEvent.getY())) {
                            return true;
                        }
                        if (isClickTooFast()) {
                            return true;
                        }
                        startRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!recording) {
                            return true;
                        }
                        // Over the cancel icon, the icon and hint switch to the release-to-cancel
                        // state; elsewhere they switch back.
                        if (pressPosition.contains(motionEvent)) {
                            pressIcon.setBackgroundResource(2130838783);
                            hintText.setText(2131166927);
                        } else {
                            pressIcon.setBackgroundResource(2130838782);
                            hintText.setText(2131166929);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting over the cancel icon cancels; any other lift goes to
                        // finishRecord, which sends the finish message only if a recording was
                        // running.
                        if (recording && pressPosition.contains(motionEvent)) {
                            cancelRecord();
                        } else {
                            finishRecord();
                        }
                        break;
                    // A gesture taken over by the system cancels the recording rather than
                    // finishing it.
                    case MotionEvent.ACTION_CANCEL:
                        if (recording) {
                            cancelRecord();
                        }
                        break;
                }
                return true;
            }
        });
    }

    public boolean isInside(float x, float y) {
        return micPosition.contains(x, y);
    }

    /**
     * Restores the idle look and clears recording and seconds; it sends no message, so callers
     * send their own.
     */
    public void reset() {
        recording = false;
        pressIcon.setBackgroundResource(2130838782);
        pressIcon.setVisibility(View.INVISIBLE);
        micIcon.setBackgroundResource(2130838784);
        timeText.setText("00:00");
        timeText.setVisibility(View.INVISIBLE);
        hintText.setText(2131166928);
        seconds = 0;
    }

    /**
     * Returns false and stores the time when more than clickIntervalMs has passed since the last
     * accepted press; otherwise it shows a toast and returns true. A rejected press does not move
     * startTime, so with presses at 0, 800 and 1100 ms only the first and last are accepted.
     */
    public boolean isClickTooFast() {
        if (System.currentTimeMillis() - startTime > clickIntervalMs) {
            startTime = System.currentTimeMillis();
            LogInfo.log("ChatSayVoiceHolder", "点击正常=====");
        } else {
            LogInfo.log("ChatSayVoiceHolder", "点击太快了=");
            manager.showToast(2131166926);
            return true;
        }
        return false;
    }

    public void startRecord() {
        recording = true;
        hintText.setText(2131166929);
        micIcon.setBackgroundResource(2130838785);
        pressIcon.setVisibility(View.VISIBLE);
        pressIcon.setBackgroundResource(2130838782);
        timeText.setVisibility(View.VISIBLE);
        sendStartMsg();
        LogInfo.log("ChatSayVoiceHolder", " 开始录音 ");
    }

    public void cancelRecord() {
        // reset runs before the message, so recording is already false when the manager gets
        // message 41.
        reset();
        sendCancelMsg();
        LogInfo.log("ChatSayVoiceHolder", " 取消录音 ");
    }

    public void finishRecord() {
        // The finish message goes out only for a running recording; reset runs either way.
        if (recording) {
            sendFinishMsg();
        }
        reset();
        LogInfo.log("ChatSayVoiceHolder", " 录音完成 ");
    }

    public void sendStartMsg() {
        manager.sendEmptyMessage(40);
    }

    public void sendFinishMsg() {
        manager.sendEmptyMessage(42);
    }

    public void sendCancelMsg() {
        manager.sendEmptyMessage(41);
    }

    /**
     * Snapshot of a view's bounds taken from getX, getY, width and height; contains treats points
     * on any edge as outside.
     */
    class ViewPosition {
        public float left;
        public float top;
        public float width;
        public float height;

        public ViewPosition(View view) {
            capture(view);
        }

        public void capture(View view) {
            if (view != null) {
                LogInfo.log("ChatSayVoiceHolder", " x " + view.getX() + " top " + view.getTop());
                // Each field is filled only while it is still zero, so later capture calls keep
                // the first non-zero values.
                if (left == 0) {
                    left = view.getX();
                }
                if (top == 0) {
                    top = view.getY();
                }
                if (width == 0) {
                    width = view.getWidth();
                }
                if (height == 0) {
                    height = view.getHeight();
                }
            }
        }

        public boolean contains(float x, float y) {
            return x > left && x < left + width && y > top && y < top + height;
        }

        /**
         * Compares the event's coordinates, which are relative to the view that received the
         * touch, with the stored bounds.
         */
        public boolean contains(MotionEvent event) {
            return event.getX() > left && event.getX() < left + width && event.getY() > top && event.getY() < top + height;
        }

    }
}
