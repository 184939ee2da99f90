/*
 * Same shape as the four typed native-game send models, but with question and answer typed to the
 * base classes. It is not their superclass; each of them declares its own copies of these fields.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

import com.ixdevex.pengpeng.model.feed.FeedSendBaseModel;

/**
 * 原生动态 model
 */
public class FeedNativeGameContentModel extends FeedSendBaseModel {

    public String gameSessionID;
    public String gameType;
    public String title;
    /**
     * Only num, text and image are reachable through this type.
     */
    public NBaseQuestionModel question;
    /**
     * NBaseAnswerModel declares no fields, so an answer held as this type exposes none.
     */
    public NBaseAnswerModel answer;

    public NBaseAnswerModel getAnswer() {
        return answer;
    }

    public String getGameSessionID() {
        return gameSessionID;
    }

    public String getGameType() {
        return gameType;
    }

    public NBaseQuestionModel getQuestion() {
        return question;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswer(NBaseAnswerModel answer) {
        this.answer = answer;
    }

    public void setGameSessionID(String gameSessionID) {
        this.gameSessionID = gameSessionID;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setQuestion(NBaseQuestionModel question) {
        this.question = question;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
