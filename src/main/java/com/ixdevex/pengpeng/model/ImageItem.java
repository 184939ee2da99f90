package com.ixdevex.pengpeng.model;

import java.io.Serializable;

/**
 * One picture of the phone's gallery (AlbumHelper), as picked for a feed or an avatar.
 * selectOrder is 0 when not picked, else its place in the pick.
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;
    /** The later of the dates the picture was added and modified. */
    public long lasttime;
    public int selectOrder;
}
