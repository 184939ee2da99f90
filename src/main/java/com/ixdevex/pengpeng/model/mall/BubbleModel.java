/*
 * Bubble currently bought or in use, built on CurrentBuyModel's buy type, expiry and platform;
 * getModelId returns bubbleId in place of the parent's empty string. Like BubbleListModel it has
 * id, name, logo and text color, but carries bubbleMiniUrl in place of bubbleUrl.
 */
package com.ixdevex.pengpeng.model.mall;

public class BubbleModel extends CurrentBuyModel {
    public String bubbleId;
    public String bubbleName;
    public String bubbleLogo;
    public String textColor;
    public String bubbleMiniUrl;

    @Override
    public String getModelId() {
        return bubbleId;
    }

    public String getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public String getBubbleName() {
        return bubbleName;
    }

    public void setBubbleName(String bubbleName) {
        this.bubbleName = bubbleName;
    }

    public String getBubbleLogo() {
        return bubbleLogo;
    }

    public void setBubbleLogo(String bubbleLogo) {
        this.bubbleLogo = bubbleLogo;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBubbleMiniUrl() {
        return bubbleMiniUrl;
    }

    public void setBubbleMiniUrl(String bubbleMiniUrl) {
        this.bubbleMiniUrl = bubbleMiniUrl;
    }
}
