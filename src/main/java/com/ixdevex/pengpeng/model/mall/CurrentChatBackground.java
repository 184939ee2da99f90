/*
 * The chat background in current use, adding its id, name and logo to CurrentBuyModel's buy type,
 * expiry and platform.
 */
package com.ixdevex.pengpeng.model.mall;

public class CurrentChatBackground extends CurrentBuyModel {

    /**
     * 正在使用的聊天室背景ID
     */
    public String backgroundId;
    /**
     * 正在使用的聊天室背景名称
     */
    public String backgroundName;
    /**
     * 正在使用的聊天室背景Logo
     */
    public String backgroundLogo;

    public String getBackgroundId() {
        return backgroundId;
    }

    /**
     * Callers holding a CurrentBuyModel reference get backgroundId from getModelId, null until
     * set, instead of the base's empty string.
     */
    @Override
    public String getModelId() {
        return backgroundId;
    }

    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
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

    /**
     * Only calls the parent setter, so platform is set exactly as in CurrentBuyModel.
     */
    @Override
    public void setPlatform(String platform) {
        super.setPlatform(platform);
    }
}
