/*
 * Immutable carrier of the five parts of a link share. The constructor sets every field once, and
 * after that they are only read through getters.
 */
package com.ixdevex.pengpeng.model.fb;

/**
 * What a Facebook link share carries: title, caption, description, link and picture url.
 */
public class FBShareModel {

    private String name;
    private String caption;
    private String description;
    private String link;
    private String picture;

    /**
     * The arguments come in the order name, caption, description, link, picture. All five are
     * Strings, so swapping two still compiles without warning.
     */
    public FBShareModel(String name, String caption, String description, String link, String picture) {
        this.name = name;
        this.caption = caption;
        this.description = description;
        this.link = link;
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getPicture() {
        return picture;
    }
}
