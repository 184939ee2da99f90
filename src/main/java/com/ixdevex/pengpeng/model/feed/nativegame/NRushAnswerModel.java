/*
 * Answer data for NRush posts: the winner's UID, a ra_showAll string and an ra_result holding two
 * NRushRaResultSelf entries.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

public class NRushAnswerModel extends NBaseAnswerModel {

    /**
     * Typed as a string, so callers compare its text rather than a boolean.
     */
    public String ra_showAll; // 心跳冲刺
    public NRushRaResult ra_result; // 心跳冲刺
    public String winnerUid;

    public NRushRaResult getRa_result() {
        return ra_result;
    }

    public String getRa_showAll() {
        return ra_showAll;
    }

    public String getWinnerUid() {
        return winnerUid;
    }

    public void setRa_result(NRushRaResult ra_result) {
        this.ra_result = ra_result;
    }

    public void setRa_showAll(String ra_showAll) {
        this.ra_showAll = ra_showAll;
    }

    public void setWinnerUid(String winnerUid) {
        this.winnerUid = winnerUid;
    }

}
