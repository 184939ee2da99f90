/*
 * Delayed reload task, scheduled by getLeftTimeMill one minute after the countdown reaches its
 * end.
 */
package com.ixdevex.pengpeng.v3.dc;

class PlayRefreshTask implements Runnable {
    private final PlayDC playDc;

    PlayRefreshTask(PlayDC playDc) {
        this.playDc = playDc;
    }

    @Override
    public void run() {
        playDc.requestPlayData();
    }
}
