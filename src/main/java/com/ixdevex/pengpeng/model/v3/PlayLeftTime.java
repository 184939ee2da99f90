/*
 * Wraps one long leftTime value, which is set through the constructor.
 */
package com.ixdevex.pengpeng.model.v3;

public class PlayLeftTime {
    public long leftTime;

    public PlayLeftTime(long leftTime){
        this.leftTime = leftTime;
    }
}
