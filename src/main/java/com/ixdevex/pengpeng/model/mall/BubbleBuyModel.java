/*
 * Bought-bubble entry whose getModelId returns bubbleId, so it is null until setBubbleId or a
 * direct field write.
 */
package com.ixdevex.pengpeng.model.mall;

public class BubbleBuyModel extends PerSettingChildModel {
    public String bubbleId;

    @Override
    public String getModelId() {
        return bubbleId;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public String getBubbleId() {
        return bubbleId;
    }
}
