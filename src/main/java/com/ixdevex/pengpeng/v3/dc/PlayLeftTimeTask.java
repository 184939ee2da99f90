/*
 * Countdown tick: it recomputes the remaining seconds, posts them as an event while the tip page
 * is selected, refreshes the header text, then reposts itself after tickInterval seconds.
 */
package com.ixdevex.pengpeng.v3.dc;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.v3.PlayLeftTime;

class PlayLeftTimeTask implements Runnable {
    private final PlayDC playDc;

    PlayLeftTimeTask(PlayDC playDc) {
        this.playDc = playDc;
    }

    @Override
    public void run() {
        playDc.leftTimeMillis = playDc.getLeftTimeMill();
        if (playDc.hasRegister) {
            EventUtils.post(new PlayLeftTime(playDc.leftTimeMillis));
        }
        playDc.refreshLeftTime();
        playDc.manager.postDelayed(this, playDc.tickInterval * 1000);
    }
}
