/*
 * Send model for posts whose question and answer are NDareQuestionModel and NDareAnswerModel,
 * adding a game session, type and title to the FeedSendBaseModel fields. These public fields and
 * getters carry no fastjson annotations, so they serialize alongside the inherited loc and text.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

import com.ixdevex.pengpeng.model.feed.FeedSendBaseModel;

public class FeedNDareContentModel extends FeedSendBaseModel {

    public String gameSessionID;
    public String gameType;
    public String title;
    public NDareQuestionModel question;
    /**
     * Carries winner, gender, image size and image fields, all as strings.
     */
    public NDareAnswerModel answer;

    public NDareAnswerModel getAnswer() {
        return answer;
    }

    public String getGameSessionID() {
        return gameSessionID;
    }

    public String getGameType() {
        return gameType;
    }

    public NDareQuestionModel getQuestion() {
        return question;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswer(NDareAnswerModel answer) {
        this.answer = answer;
    }

    public void setGameSessionID(String gameSessionID) {
        this.gameSessionID = gameSessionID;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setQuestion(NDareQuestionModel question) {
        this.question = question;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
