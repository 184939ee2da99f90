/*
 * Carries an image-and-text feed post for sending. The locally picked ImageItem entries stay in
 * imageList, which is kept out of the JSON. images holds string entries and imagesSize holds the
 * width and height of each picture. setImageSizeList fills imagesSize by reading only the headers
 * of files from a list of paths, and toString serializes the object with fastjson.
 */
package com.ixdevex.pengpeng.model.feed;

import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.feed.feedtype.ImageSize;
import com.ixdevex.pengpeng.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FeedAddImageTextModel extends FeedSendBaseModel {

    /**
     * Excluded from fastjson output, so toString never includes the picked items.
     */
    @JSONField(serialize = false)
    public List<ImageItem> imageList;

    public List<String> images;

    public List<ImageSize> imagesSize;

    public List<ImageItem> getImageList() {
        return imageList;
    }

    public List<String> getImages() {
        return images;
    }

    public List<ImageSize> getImagesSize() {
        return imagesSize;
    }

    @Override
    public LBSModel getLoc() {
        return loc;
    }

    public void setImageList(List<ImageItem> imageList) {
        this.imageList = imageList;
    }

    @JSONField(serialize = false)
    public void setImageSizeList(List<String> imagePathList) {
        // When the utility reports the list as empty or null, imagesSize is left as it was rather
        // than cleared.
        if (Utils.isListNotEmpty(imagePathList)) {
            // Otherwise a fresh list replaces the old one, with one entry per path in the same
            // order, so entry i describes path i.
            imagesSize = new ArrayList<>();
            for (String imagePath : imagePathList) {
                ImageSize size = new ImageSize();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Asks the decoder for bounds only, so no pixel memory is allocated and the size
                // comes back in outWidth and outHeight.
                options.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);

                size.setHeight(options.outHeight);
                size.setWidth(options.outWidth);
                imagesSize.add(size);
            }
        }
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setImagesSize(List<ImageSize> imagesSize) {
        this.imagesSize = imagesSize;
    }

    @Override
    public void setLoc(LBSModel loc) {
        this.loc = loc;
    }

    @Override
    public String toString() {
        // Output covers images, imagesSize and the inherited fields, but never imageList.
        return JSON.toJSONString(this);
    }
}
