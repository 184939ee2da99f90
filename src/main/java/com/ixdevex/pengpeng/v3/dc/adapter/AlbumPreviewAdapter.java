/*
 * Pages album images in a ViewPager, one zoomable ImageViewTouch per page. Views removed in
 * destroyItem go into recycledViews, and instantiateItem reuses them before creating new ones, so
 * the number of views stays small however long the list is. Each reused view gets its zoom matrix
 * reset before a new image is set. Clicks and single taps go to the one supplied listener; for a
 * single tap the view passed is currentView, the page most recently built by instantiateItem.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.utils.ImageLoaderPP;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片预览适配器
 *
 */
public class AlbumPreviewAdapter extends PagerAdapter implements ImageViewTouch.OnImageViewTouchSingleTapListener {

    Context context;
    List<ImageItem> items;
    View.OnClickListener clickListener;

    /**
     * Pool of page views the pager has released; views still shown by the pager are not in it.
     */
    List<ImageViewTouch> recycledViews = new ArrayList<>();

    int position = 0;
    ImageViewTouch currentView = null;

    public AlbumPreviewAdapter(Context context, List<ImageItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Only ImageViewTouch pages go into the pool; any other object is left alone.
            if (object instanceof ImageViewTouch) {
                ImageViewTouch convertView = (ImageViewTouch) object;
                container.removeView(convertView);
                recycledViews.add(convertView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        this.position = position;

        final ImageViewTouch convertView;
        if (recycledViews.isEmpty()) {
            convertView = new ImageViewTouch(context, null);
        } else {
            // Taking from the front reuses the view that was released earliest.
            convertView = recycledViews.remove(0);
        }

        convertView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        // Resetting clears the pan and zoom that a recycled view kept from its previous page.
        convertView.resetMatrix();


        // When Configs.versionCode equals 64, the image is decoded directly through
        // ImageCacheManager, scaled to 300 by 300. Otherwise ImageLoaderPP loads it from a file
        // URI with a black placeholder drawable.
        if (Configs.versionCode == 64) {
            Bitmap bmp = ImageCacheManager.getInstance().loadScaled(items.get(position).imagePath, 300, 300);
            convertView.setImageBitmap(bmp);

        } else {
            ImageLoaderPP.getInstance().displayImageWithDrawable(convertView, ImageLoaderPP.toFileUri(items.get(position).imagePath), new ColorDrawable(android.graphics.Color.BLACK));
        }

        convertView.setOnClickListener(clickListener);
        convertView.setSingleTapListener(this);
        collection.addView(convertView);
        currentView = convertView;

        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so checking identity is enough to match them.
        return view == object;
    }

    @Override
    public void onSingleTapConfirmed() {
        if (clickListener != null) {
            clickListener.onClick(currentView);
        }
    }
}
