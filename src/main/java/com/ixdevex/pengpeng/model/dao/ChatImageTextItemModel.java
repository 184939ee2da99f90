/*
 * Holder for an image URL, a link URL and a title, with public fields, plain accessors and two
 * constructors.
 */
package com.ixdevex.pengpeng.model.dao;

public class ChatImageTextItemModel {
    public String imgurl;
    public String title;
    public String weburl;


    /**
     * Leaves all three fields null, for code that fills them afterwards.
     */
    public ChatImageTextItemModel(){

    }

    /**
     * The argument order is image URL, web URL, then title, which differs from the field order, so
     * positional calls must follow this signature.
     */
    public ChatImageTextItemModel(String imgurl, String weburl, String title) {
        this.imgurl = imgurl;
        this.weburl = weburl;
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
}
