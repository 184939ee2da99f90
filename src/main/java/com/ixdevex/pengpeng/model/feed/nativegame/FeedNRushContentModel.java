/*
 * Send model for posts whose question and answer are NRushQuestionModel and NRushAnswerModel,
 * adding a game session, type and title to the FeedSendBaseModel fields. These public fields and
 * getters carry no fastjson annotations, so they serialize with the inherited loc and text.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

import com.ixdevex.pengpeng.model.feed.FeedSendBaseModel;

public class FeedNRushContentModel extends FeedSendBaseModel {

    public String gameSessionID;
    public String gameType;
    public String title;
    public NRushQuestionModel question;
    /**
     * Holds ra_showAll and an ra_result with self and other entries.
     */
    public NRushAnswerModel answer;

    public NRushAnswerModel getAnswer() {
        return answer;
    }

    public String getGameSessionID() {
        return gameSessionID;
    }

    public String getGameType() {
        return gameType;
    }

    public NRushQuestionModel getQuestion() {
        return question;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswer(NRushAnswerModel answer) {
        this.answer = answer;
    }

    public void setGameSessionID(String gameSessionID) {
        this.gameSessionID = gameSessionID;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setQuestion(NRushQuestionModel question) {
        this.question = question;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
