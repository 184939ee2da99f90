/*
 * Mutable width and height pair, and the no-argument constructor leaves both at 0.
 */
package com.ixdevex.pengpeng.model.feed.feedtype;

import java.io.Serializable;

/**
 * Width and height of a feed image, in pixels.
 */
public class ImageSize implements Serializable {

    public int width;
    public int height;

    public ImageSize() {
    }

    /**
     * The order is width then height, so new ImageSize(640, 480) describes a landscape image.
     */
    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
