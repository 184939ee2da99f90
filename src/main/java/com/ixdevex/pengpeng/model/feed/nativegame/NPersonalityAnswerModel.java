/*
 * Answer data for NPersonality posts: the winner's UID, a pt_option value and a text, all strings.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

/**
 * 人格
 */
public class NPersonalityAnswerModel extends NBaseAnswerModel {

    public String winnerUid;
    /**
     * Kept as a string; nothing here checks it against the question's option list.
     */
    public String pt_option;
    public String text;

    public String getPt_option() {
        return pt_option;
    }

    public String getText() {
        return text;
    }

    public String getWinnerUid() {
        return winnerUid;
    }

    public void setPt_option(String pt_option) {
        this.pt_option = pt_option;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWinnerUid(String winnerUid) {
        this.winnerUid = winnerUid;
    }
}
