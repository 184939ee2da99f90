package com.ixdevex.pengpeng.model.feed.feedtype;

/**
 * A web page shared in a feed (feed type 4): its title, cover image and address.
 */
public class WebContent {

    public String title;
    public String image;
    public String webUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
