package com.ixdevex.pengpeng.feed.dc;

/**
 * Guards the detail screen's jumps against double taps: a jump clears the flag, and
 * FeedDetailManager sets it again when message 104 arrives 500 ms later.
 */
public class InfoCollection {

    private static final InfoCollection instance = new InfoCollection();

    private boolean jump = true;

    public static InfoCollection getInstance() {
        return instance;
    }

    public boolean canJump() {
        return jump;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }
}
