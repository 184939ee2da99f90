/*
 * Send model for posts whose question and answer are NTruthQuestionModel and NTruthAnswerModel,
 * adding a game session, type and title to the FeedSendBaseModel fields. These public fields and
 * getters carry no fastjson annotations, so they serialize with the inherited loc and text.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

import com.ixdevex.pengpeng.model.feed.FeedSendBaseModel;

public class FeedNTruthContentModel extends FeedSendBaseModel {

    public String gameSessionID;
    public String gameType;
    public String title;
    public NTruthQuestionModel question;
    /**
     * Holds voice and voiceTime alongside the gender, image size, tod_anonymous and text strings.
     */
    public NTruthAnswerModel answer;

    public NTruthAnswerModel getAnswer() {
        return answer;
    }

    public String getGameSessionID() {
        return gameSessionID;
    }

    public String getGameType() {
        return gameType;
    }

    public NTruthQuestionModel getQuestion() {
        return question;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswer(NTruthAnswerModel answer) {
        this.answer = answer;
    }

    public void setGameSessionID(String gameSessionID) {
        this.gameSessionID = gameSessionID;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setQuestion(NTruthQuestionModel question) {
        this.question = question;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
