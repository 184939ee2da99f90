/*
 * One chat-room background item, adding id, name, logo and preview to DecorateBaseModel's price,
 * duration, expiry and status fields. getModelId returns backgroundId, so generic decoration code
 * calling getModelId gets this id instead of the base's empty string; it is null until set. Unlike
 * BubbleListModel, this class carries no @Table annotation.
 */
package com.ixdevex.pengpeng.model.mall;

public class ChatDecorateModel extends DecorateBaseModel {
    public String backgroundId;
    public String backgroundName;
    public String backgroundLogo;
    public String backgroundPreview;

    public String getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
    }

    @Override
    public String getModelId() {
        return backgroundId;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    public String getBackgroundLogo() {
        return backgroundLogo;
    }

    public void setBackgroundLogo(String backgroundLogo) {
        this.backgroundLogo = backgroundLogo;
    }

    public String getBackgroundPreview() {
        return backgroundPreview;
    }

    public void setBackgroundPreview(String backgroundPreview) {
        this.backgroundPreview = backgroundPreview;
    }
}
