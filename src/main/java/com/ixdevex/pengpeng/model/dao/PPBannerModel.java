package com.ixdevex.pengpeng.model.dao;

/**
 * One banner of the chat list, as the banner list request returns it (parsed by fastjson).
 * type "autoShare" shares it, "jump" opens the page given by name, any other opens weburl.
 */
public class PPBannerModel {
    public String imgurl;
    public String name;
    public String weburl;
    public String type;
    public String url;
    public String sharePlatform;
    public String showTitle;
    public String showText;
    public String showImageUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getShowImageUrl() {
        return showImageUrl;
    }

    public void setShowImageUrl(String showImageUrl) {
        this.showImageUrl = showImageUrl;
    }
}
