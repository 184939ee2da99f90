/*
 * Base for items the user currently holds: buy type, expiry and platform, all kept as strings.
 * getModelId returns an empty string here, and subclasses such as BubbleModel override it to
 * return their own id field.
 */
package com.ixdevex.pengpeng.model.mall;

public class CurrentBuyModel {
    public String buyType;
    public String expireTime;
    public String platform;

    public String getModelId() {
        return "";
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
