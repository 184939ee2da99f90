/*
 * Describes one profile decoration on offer, with its id, logo, name and preview as strings, and
 * reports decorationId as its model id by overriding getModelId.
 */
package com.ixdevex.pengpeng.model.mall;

/**
 * 主页背景
 */

public class ProfileDecorateModel  extends DecorateBaseModel {

    public String decorationId;
    public String decorationLogo;
    public String decorationName;
    public String decorationPreview;

    public String getDecorationId() {
        return decorationId;
    }

    public String getDecorationLogo() {
        return decorationLogo;
    }

    public String getDecorationName() {
        return decorationName;
    }

    public String getDecorationPreview() {
        return decorationPreview;
    }


    /**
     * Returns decorationId, so code working through the base type identifies this decoration by
     * it; the result is null until decorationId is set.
     */
    @Override
    public String getModelId() {
        return decorationId;
    }

    public void setDecorationId(String decorationId) {
        this.decorationId = decorationId;
    }

    public void setDecorationLogo(String decorationLogo) {
        this.decorationLogo = decorationLogo;
    }

    public void setDecorationName(String decorationName) {
        this.decorationName = decorationName;
    }

    public void setDecorationPreview(String decorationPreview) {
        this.decorationPreview = decorationPreview;
    }
}
