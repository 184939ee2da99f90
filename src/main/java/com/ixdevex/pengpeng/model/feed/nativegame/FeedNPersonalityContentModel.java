/*
 * Send model for posts whose question and answer are NPersonalityQuestionModel and
 * NPersonalityAnswerModel, adding a game session, type and title to the FeedSendBaseModel fields.
 * None of these fields are excluded from fastjson output, unlike the inherited gameContentID,
 * showLBS and scope.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

import com.ixdevex.pengpeng.model.feed.FeedSendBaseModel;

public class FeedNPersonalityContentModel extends FeedSendBaseModel {

    public String gameSessionID;
    public String gameType;
    public String title;
    /**
     * Adds option and optionResult lists and a title to the base question fields.
     */
    public NPersonalityQuestionModel question;
    public NPersonalityAnswerModel answer;

    public NPersonalityAnswerModel getAnswer() {
        return answer;
    }

    public String getGameSessionID() {
        return gameSessionID;
    }

    public String getGameType() {
        return gameType;
    }

    public NPersonalityQuestionModel getQuestion() {
        return question;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswer(NPersonalityAnswerModel answer) {
        this.answer = answer;
    }

    public void setGameSessionID(String gameSessionID) {
        this.gameSessionID = gameSessionID;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setQuestion(NPersonalityQuestionModel question) {
        this.question = question;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
