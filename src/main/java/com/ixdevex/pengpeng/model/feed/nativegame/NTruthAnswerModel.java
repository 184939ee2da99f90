/*
 * Answer data for NTruth posts: a winner UID, a voice reference with voiceTime, and a text. It
 * also has the gender, image size and tod_anonymous strings that NDareAnswerModel has. All values
 * are strings, including voiceTime and the image sizes.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

/**
 * 真心话
 */
public class NTruthAnswerModel extends NBaseAnswerModel {

    public String winnerUid;
    public String voice; // 真心话
    /**
     * A string like every field here; parse it before using it as a number.
     */
    public String voiceTime;
    public String userGender; // 大冒险、真心话
    public String imageHeight; // 大冒险、真心话
    public String imageWidth; // 大冒险、真心话
    public String tod_anonymous; // 大冒险、真心话
    /**
     * Answer text, like the text on NPersonalityAnswerModel; NDareAnswerModel has no text field.
     */
    public String text;

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getText() {
        return text;
    }

    public String getTod_anonymous() {
        return tod_anonymous;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public String getWinnerUid() {
        return winnerUid;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTod_anonymous(String tod_anonymous) {
        this.tod_anonymous = tod_anonymous;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public void setWinnerUid(String winnerUid) {
        this.winnerUid = winnerUid;
    }
}
