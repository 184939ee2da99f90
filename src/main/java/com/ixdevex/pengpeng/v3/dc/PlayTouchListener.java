/*
 * Forwards every touch on the wrapper layout to PlayDC's pager and returns whether the pager
 * handled it.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.MotionEvent;
import android.view.View;

class PlayTouchListener implements View.OnTouchListener {
    private final PlayDC playDc;

    PlayTouchListener(PlayDC playDc) {
        this.playDc = playDc;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return playDc.viewPager.dispatchTouchEvent(event);
    }
}
