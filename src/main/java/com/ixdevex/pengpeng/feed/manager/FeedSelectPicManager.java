/*
 * Gathers the images from the device albums on a background thread and hands the combined list to
 * the picture-picking view. The constructor builds picDC before it starts the load, so the view
 * exists before the UI-thread callback uses it. The worker thread writes albumHelper, imageBuckets
 * and imageItems. Only after the whole scan does it post back to the UI thread to pass the list
 * on.
 */
package com.ixdevex.pengpeng.feed.manager;

import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.feed.dc.FeedSelectPicDC;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.mutipick.AlbumHelper;
import com.ixdevex.pengpeng.mutipick.ImageBucket;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedSelectPicManager extends BaseManager {
    public FeedSelectPicDC picDC;
    AlbumHelper albumHelper;
    List<ImageBucket> imageBuckets;

    /**
     * Flat list of images from all buckets. The worker thread fills it, and the UI thread reads it
     * once the scan has finished.
     */
    List<ImageItem> imageItems;

    public FeedSelectPicManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        picDC = new FeedSelectPicDC(this, inflater, parent);
        loadAlbumImages();
    }

    public void loadAlbumImages() {
        // Created lazily and kept across calls, so a second call appends to the items already
        // collected instead of replacing them.
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                albumHelper = AlbumHelper.getInstance();

                albumHelper.init(PengpengApplication.getInstance());
                imageBuckets = albumHelper.getImageBuckets(true);
                if (!Utils.isEmptyList(imageBuckets)) {
                    for (ImageBucket imageBucket : imageBuckets) {
                        if (Utils.isNotEmptyList(imageBucket.imageItems)) {
                            // drop images without a file path
                            for (Iterator<ImageItem> it = imageBucket.imageItems.iterator(); it.hasNext(); ) {
                                if (TextUtils.isEmpty(it.next().imagePath)) {
                                    it.remove();
                                }
                            }
                            // Only the items that survived the filter above are appended, in
                            // bucket order.
                            imageItems.addAll(imageBucket.imageItems);
                        }
                    }
                }
                // View updates must run on the UI thread. This post also happens when no bucket
                // was found, and setAllPics then receives an empty list.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        picDC.setAllPics(imageItems);
                    }
                });

            }
        })
                .start();
    }
}
