/*
 * Shows a list of images full screen as zoomable pages in a HackyViewPager, with the title showing
 * the current position as "n/total". setImages builds the pages and sets a page-selection callback
 * that keeps currentIndex and the title in step, and showBitmap can later put a bitmap into one
 * page. Both title buttons end the activity through removeImage, which returns the remaining image
 * list as an OK result whether or not anything was deleted.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevex.pengpeng.common.ui.PagePointUtil;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.HackyViewPager;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pengpeng.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图
 */

public class FeedBigPicsDC extends TitleBaseDC {

    HackyViewPager viewPager;
    List<View> pageViews;
    int currentIndex = 0;
    /**
     * The list given to setImages, kept by reference, so removeImage removes from the caller's own
     * list.
     */
    private ArrayList<ImageItem> images;

    public FeedBigPicsDC(final BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = LayoutInflater.from(manager.context).inflate(R.layout.feedc_big_pics, null);
        initView();
    }

    /**
     * An out-of-range index, such as the -1 the back button passes, removes nothing but still
     * sends the whole list back under "delete_position" and finishes the activity.
     */
    final void removeImage(final int index) {
        Intent i = new Intent();
        if (index >= 0 && index < images.size()) {
            images.remove(index);
        }
        i.putParcelableArrayListExtra("delete_position", images);
        manager.context.setResult(Activity.RESULT_OK, i);
        manager.context.finish();
    }

    /**
     * Shows a 1-based position: currentIndex 2 with 5 images gives "3/5". Nothing changes while no
     * images are set.
     */
    final void updatePageIndicator() {
        if (images != null && images.size() != 0) {
            title.setCenterText((currentIndex + 1) + "/" + images.size());
        }
    }

    @Override
    public void initView() {
        setCenterTitleRes(0);
        title.setLeftText(R.string.back);
        viewPager = (HackyViewPager) view.findViewById(R.id.viewpager);
        pageViews = new ArrayList<View>();
        title.setRightText(R.string.delete);
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(-1);
            }
        });
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(currentIndex);
            }
        });
    }

    /**
     * Acts only for an existing page, and attaches a new PhotoViewAttacher so the new bitmap can
     * be zoomed like the pages built in setImages.
     */
    public void showBitmap(Bitmap bm, int index) {
        if (pageViews != null && pageViews.size() != 0 && bm != null
                && index >= 0 && index < pageViews.size()) {
            ImageView image = (ImageView) pageViews.get(index).findViewById(R.id.image);
            image.setImageBitmap(bm);
            new PhotoViewAttacher(image);
        }
    }

    /**
     * A null or empty list is ignored. One page is inflated per image and appended to pageViews,
     * so page k shows image k, which showBitmap and removeImage rely on.
     */
    public void setImages(ArrayList<ImageItem> images, int index) {
        if (images != null && images.size() != 0) {
            this.images = images;
            int size = images.size();
            for (int k = 0; k < size; k++) {
                View page = LayoutInflater.from(manager.context).inflate(R.layout.simple_image, null);
                ImageView image = (ImageView) page.findViewById(R.id.image);

                // 优先取缩略图，没有则取原图
                Bitmap bitmap = ImageCacheManager.getInstance().loadFile(
                        TextUtils.isEmpty(images.get(k).thumbnailPath) ? images.get(k).imagePath
                                : images.get(k).thumbnailPath);
                // On a cache miss the page stays blank until showBitmap supplies a bitmap.
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
                pageViews.add(page);
                new PhotoViewAttacher(image);
            }
            // The selection callback is how currentIndex and the title follow swipes.
            new PagePointUtil(context, viewPager, null, pageViews, false, 0, 0).setOnPageSelectListener(new PagePointUtil.OnPageSeletListener() {
                @Override
                public void onPageChosen(int position) {
                    currentIndex = position;
                    updatePageIndicator();
                }
            });
            currentIndex = index;
            viewPager.setCurrentItem(currentIndex);
            // Called directly so the title is set even when selecting the page fires no callback,
            // as when index is already the current item.
            updatePageIndicator();
        }
    }
}
