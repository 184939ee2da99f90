/*
 * Opens an image preview. It reads display flags, the current selection, the image list and the
 * start position from the launching intent and hands them to an AlbumPreviewManager. When the
 * intent carries a selection but no image list, it shows a loading state, scans images through
 * AlbumHelper and supplies the preview data when the scan ends; otherwise it supplies the data at
 * once. initData and the returned view do not wait for the scan.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.mutipick.AlbumHelper;
import com.ixdevex.pengpeng.mutipick.ImageBucket;
import com.ixdevex.pengpeng.v3.manager.AlbumPreviewManager;

import java.util.List;

public class AlbumPreviewFragment extends UBaseFragment {

    AlbumPreviewManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        manager = new AlbumPreviewManager(this, inflater, container);
        final boolean isImageOrigin = this.getActivity().getIntent().getBooleanExtra("KEY4", false);
        final boolean isOpacityEffect = this.getActivity().getIntent().getBooleanExtra("KEY5", false);
        final boolean isShowCategory = this.getActivity().getIntent().getBooleanExtra("KEY7", true);
        // A single bucket is shared with the loader callback, which fills in its imageItems later.
        // The captured locals are final because the anonymous listener uses them.
        final ImageBucket bucket = new ImageBucket();
        final String albumPath = getActivity().getIntent().getStringExtra("KEY6");
        if (getActivity() != null
                && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().getSerializable("KEY0") != null) {

            @SuppressWarnings("unchecked")
            final List selectedItems = (List) getActivity().getIntent().getExtras().getSerializable("KEY0");
            // KEY2 may be absent, and a null list is what starts the scan below.
            @SuppressWarnings("unchecked") List<ImageItem> imageItems = (List<ImageItem>) getActivity().getIntent().getExtras().getSerializable("KEY2");
            final int maxCount = getActivity().getIntent().getExtras().getInt("KEY1", 10);
            // Defaults to 0, the first image.
            final int position = getActivity().getIntent().getExtras().getInt("KEY3");
            bucket.imageItems = imageItems;
            if (bucket.imageItems == null) { //本地缓存中没查找到
                manager.showLoading();
                AlbumHelper.getInstance().startAllImagesThread(new AlbumHelper.ImageBucketListener() {
                    @Override
                    public void onBucketsLoaded(List<ImageBucket> imageBuckets) {

                    }

                    @Override
                    public void onAllLoaded(List<ImageBucket> buckets, List<ImageItem> allImages) {
                        // With an album path, the first bucket whose first image path begins with
                        // that path is used; for example, path /sdcard/DCIM matches a bucket
                        // starting with /sdcard/DCIM/a.jpg. If no bucket matches, imageItems stays
                        // null. With no path, or with null buckets, all images are used.
                        if (!TextUtils.isEmpty(albumPath) && buckets != null) {
                            for (ImageBucket imageBucket : buckets) {
                                if (imageBucket.imageItems != null
                                        && imageBucket.imageItems.size() > 0
                                        && imageBucket.imageItems.get(0).imagePath != null
                                        && imageBucket.imageItems.get(0).imagePath.startsWith(albumPath)) {
                                    bucket.imageItems = imageBucket.imageItems;
                                    break;
                                }
                            }
                        } else {
                            bucket.imageItems = allImages;
                        }
                        // The loading dismissal and the preview update go through manager.post
                        // instead of running directly inside the loader callback.
                        manager.post(new Runnable() {
                            @Override
                            public void run() {
                                manager.dismissLoading();
                                manager.setPreviewData(selectedItems, bucket, maxCount, position, isImageOrigin, isOpacityEffect, isShowCategory);
                            }
                        });
                    }

                    @Override
                    public void onThumbnailCreated(ImageItem item) {

                    }
                }, false, false);
            } else {
                manager.setPreviewData(selectedItems, bucket, maxCount, position, isImageOrigin, isOpacityEffect, isShowCategory);
            }
        } else {
            // Without a selection, the preview gets an empty bucket, limit 10 and position 0.
            manager.setPreviewData(null, bucket, 10, 0, isImageOrigin, isOpacityEffect, isShowCategory);
        }

        // Runs right away, even while a scan is still pending.
        manager.initData();

        return manager.albumPreviewDc.getView();
    }
}
