/*
 * Plain holder for one photo album: its name, image list, count, last-modified time and selection
 * flag, all filled in by callers.
 */
package com.ixdevex.pengpeng.mutipick;

import com.ixdevex.pengpeng.model.ImageItem;

import java.util.List;

/**
 * 封装相册内相片信息 一个相册接一个bucket
 */
public class ImageBucket {
    public int count = 0;
    public List<ImageItem> imageItems;
    public boolean selected;
    public String bucketName;
    public long lastModified;
}
