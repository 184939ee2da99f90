/*
 * Answer data for NDare posts, with every value held as a string, including image width and
 * height, so callers must parse numbers themselves. NTruthAnswerModel declares its own copies of
 * userGender, imageHeight, imageWidth and tod_anonymous instead of sharing them through
 * NBaseAnswerModel.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

public class NDareAnswerModel extends NBaseAnswerModel {

    public String winnerUid; // 大冒险
    public String userGender; // 大冒险、真心话
    public String imageHeight; // 大冒险、真心话
    public String imageWidth; // 大冒险、真心话
    /**
     * Image reference for the answer; NTruthAnswerModel has sizes but no image field.
     */
    public String image; // 大冒险
    public String tod_anonymous; // 大冒险、真心话

    public String getImage() {
        return image;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getTod_anonymous() {
        return tod_anonymous;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getWinnerUid() {
        return winnerUid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setTod_anonymous(String tod_anonymous) {
        this.tod_anonymous = tod_anonymous;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setWinnerUid(String winnerUid) {
        this.winnerUid = winnerUid;
    }
}
