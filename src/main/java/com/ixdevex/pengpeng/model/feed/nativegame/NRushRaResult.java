/*
 * Pairs two results of the same type, self and other, each with a uid, a uname, a result list and
 * a sumTime.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

public class NRushRaResult {

    public NRushRaResultSelf self;
    public NRushRaResultSelf other;

    public NRushRaResultSelf getOther() {
        return other;
    }

    public NRushRaResultSelf getSelf() {
        return self;
    }

    public void setOther(NRushRaResultSelf other) {
        this.other = other;
    }

    public void setSelf(NRushRaResultSelf self) {
        this.self = self;
    }
}
