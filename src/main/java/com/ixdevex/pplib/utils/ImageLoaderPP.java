/*
 * Wraps the ImageLoader library singleton. init configures its caches and downloader once; the
 * display methods then ask it to load a URL into an ImageView with fade-in or circle displayers
 * and optional placeholder images. Most display methods record the requested URL as a view tag and
 * skip the call when the view already holds a request for that same URL. This keeps recycled list
 * rows from reloading. ImageLoaderPP is itself a lazily created singleton and keeps no state
 * besides those per-view tags.
 */
package com.ixdevex.pplib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pplib.config.PpDebug;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

public class ImageLoaderPP {

    // 资源 id，作为 View 的 tag key 记录最后加载的 url
    private final int imageTagKey = 2130972709;
    private static ImageLoaderPP instance = null;


    public static ImageLoaderPP getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each building an instance.
        if (instance == null) {
            synchronized (ImageLoaderPP.class) {
                if (instance == null) {
                    instance = new ImageLoaderPP();
                }
            }
        }
        return instance;
    }

    public static String toFileUri(String path) {
        return "file://" + path;
    }

    public static String toDrawableUri(int dwId) {
        return "drawable://" + dwId;
    }

    /**
     * The same resId is shown for a null or empty URI, for a failed load and while loading. Images
     * fade in over 300 ms after a 100 ms delay and are turned to match their EXIF orientation.
     */
    public DisplayImageOptions createDisplayOptions(int resId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(resId).showImageOnFail(resId).
                showImageOnLoading(resId).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).delayBeforeLoading(100).build();
        return options;
    }

    /**
     * Must run once before any display or load call, since they all go through ImageLoader.getInstance().
     */
    public void init(Context applicationContext) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(applicationContext);
        DiskCache diskCache;
        try {
            // Prefers a size-bounded disk cache of 50 MB and at most 100 files in the image
            // folder. If that cache can't be opened (IOException), the same folder is used with no
            // size bound.
            diskCache = new LruDiskCache(new File(PpConfigs.imageDir), null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(new File(PpConfigs.imageDir));
        }
        // Keeps one decoded size per image in a 6 MB in-memory LRU and runs the newest queued task
        // first (LIFO), so the most recently requested images load before older ones. Downloads
        // get 5 s to connect and 30 s to read.
        builder.threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(6 * 1024 * 1024))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileCount(100)
                .diskCache(diskCache)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(applicationContext, 5 * 1000, 30 * 1000));
        if (PpDebug.imageLoaderDebug) {
            builder.writeDebugLogs();
        }
        ImageLoaderConfiguration config = builder.build();
        // Installs the configuration on the library-wide ImageLoader singleton that every method
        // below calls.
        ImageLoader.getInstance().init(config);
    }

    public void displayImage(ImageView iv, String url) {

        // Nothing happens for a null view or URL, or when this view's tag already holds the same
        // URL. A repeat call for a view that is loading or showing that URL therefore does no
        // work.
        if (iv != null && url != null && !url.equals(iv.getTag(imageTagKey))) {
            // The tag is set before loading, so a second call made while the first is still in
            // flight is also skipped.
            iv.setTag(imageTagKey, url);
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
                    displayer(new FadeInBitmapDisplayer(300)).delayBeforeLoading(100).build();
            ImageLoader.getInstance().displayImage(url, iv, options);
        }

    }

    public void displayImageWithResId(ImageView iv, String url, int resId) {

        if (iv != null && url != null && !url.equals(iv.getTag(imageTagKey))) {
            iv.setTag(imageTagKey, url);
            ImageLoader.getInstance().displayImage(url, iv, createDisplayOptions(resId));
        }

    }

    public void displayImageWithListener(ImageView iv, String url, int resId, final SimpleImageLoadingListener listener) {

        if (iv != null && url != null && !url.equals(iv.getTag(imageTagKey))) {
            iv.setTag(imageTagKey, url);
            // Only onLoadingComplete is passed on to the caller's listener; started, failed and
            // cancelled events stop in this wrapper. listener must be non-null by the time a load
            // completes.
            ImageLoader.getInstance().displayImage(url, iv, createDisplayOptions(resId), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
        }

    }

    public void displayImageWithDrawable(ImageView iv, String url, Drawable drawable) {

        if (iv != null && url != null && !url.equals(iv.getTag(imageTagKey))) {
            iv.setTag(imageTagKey, url);
            // Same as displayImageWithResId, but a Drawable object is the placeholder for the
            // empty, failed and loading states.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(drawable).showImageOnFail(drawable).
                    showImageOnLoading(drawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).delayBeforeLoading(100).build();
            ImageLoader.getInstance().displayImage(url, iv, options);
        }

    }

    public void displayImageOrTag(ImageView iv, String url, boolean isOrTag) {

        // Uses the circle displayer with no fade. Unlike the tag-checked methods, this one never
        // skips a repeat URL.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
                delayBeforeLoading(100).displayer(new CircleBitmapDisplayer()).build();

        if (iv != null && url != null) {
            // When isOrTag is true the tag is left alone, so later tag-checked calls on this view
            // still compare against the older URL. When false the tag is updated first, so those
            // later calls skip this URL.
            if (isOrTag) {
                ImageLoader.getInstance().displayImage(url, iv, options);
            } else {
                iv.setTag(imageTagKey, url);
                ImageLoader.getInstance().displayImage(url, iv, options);
            }
        }
    }


    /**
     * Both true flags pause loading during a fling as well as a touch scroll. The call replaces
     * any scroll listener already set on the list.
     */
    public void attachPauseOnScroll(ListView lv) {
        //滚动时候的监听，滚动时暂停加载图片
        lv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * 传入url，自己处理加载成功失败后的结果
     */
    public void loadImage(String url, int resId, ImageLoadingListener listener) {
        // Loads the bitmap with no view, so the result reaches the caller only through listener.
        // No tag check applies.
        ImageLoader.getInstance().loadImage(url, createDisplayOptions(resId), listener);

    }

    /**
     * 加载、下载图片
     */
    public void loadImageInto(String url, ImageView imageView, ImageLoadingListener listener) {
        // Has no null check, no tag check and no displayer, so every call starts a load. listener
        // receives all loading events.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(100).build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }


    /**
     * 显示圆形图片
     */
    public void displayCircleImage(ImageView iv, String url) {
        // Circle-cropped display with the same null and repeat-URL rules as displayImage, and no
        // placeholders.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(100).displayer(new CircleBitmapDisplayer()).build();
        if (iv != null && url != null && !url.equals(iv.getTag(imageTagKey))) {
            iv.setTag(imageTagKey, url);
            ImageLoader.getInstance().displayImage(url, iv, options);
        }
    }

    /**
     * 显示圆形图片
     */
    public void displayCircleImageWithResId(ImageView iv, String url, int resId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                showImageForEmptyUri(resId).showImageOnFail(resId).showImageOnLoading(resId).considerExifParams(true).delayBeforeLoading(100).displayer(new CircleBitmapDisplayer()).build();
        if (iv != null) {
            if (url != null && !url.equals(iv.getTag(imageTagKey))) {
                iv.setTag(imageTagKey, url);
                ImageLoader.getInstance().displayImage(url, iv, options);
            }else if (url == null){
                iv.setTag(imageTagKey, null);
                ImageLoader.getInstance().displayImage(url, iv, options);
            }

        }
    }
}
