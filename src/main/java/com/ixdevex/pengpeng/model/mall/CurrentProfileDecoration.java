/*
 * The profile decoration in current use, adding id, name and logo to CurrentBuyModel's buy type,
 * expiry and platform.
 */
package com.ixdevex.pengpeng.model.mall;

public class CurrentProfileDecoration extends CurrentBuyModel {
    /**
     * 装饰品ID
     */
    public String decorationId;
    /**
     * 装饰品名称
     */
    public String decorationName;
    /**
     * 装饰品logo
     */
    public String decorationLogo;

    /**
     * Returns decorationId so code working with any CurrentBuyModel gets this item's id; it is
     * null, not the base's empty string, until set.
     */
    @Override
    public String getModelId() {
        return decorationId;
    }

    public String getDecorationId() {
        return decorationId;
    }

    public void setDecorationId(String decorationId) {
        this.decorationId = decorationId;
    }

    public String getDecorationName() {
        return decorationName;
    }

    public void setDecorationName(String decorationName) {
        this.decorationName = decorationName;
    }

    public String getDecorationLogo() {
        return decorationLogo;
    }

    public void setDecorationLogo(String decorationLogo) {
        this.decorationLogo = decorationLogo;
    }
}
