/*
 * Gives a short two-pulse vibration alert through the system vibrator, and does nothing if that
 * service is unavailable.
 */
package com.ixdevex.pengpeng.dao.im;

import android.content.Context;
import android.os.Vibrator;

public class ImVibratorManager {
    private Context context;
    private Vibrator vibrator;

    /**
     * 构造
     *
     * @param context
     */
    public ImVibratorManager(Context context) {
        this.context = context;

        try {
            this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 震动提示
     */
    public void vibrate() {
        if (null != this.vibrator) {
            try {
                // The pattern starts at once, buzzes 100 ms, pauses 200 ms and buzzes 300 ms; -1
                // means it does not repeat.
                this.vibrator.vibrate(new long[]{0, 100, 200, 300}, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
