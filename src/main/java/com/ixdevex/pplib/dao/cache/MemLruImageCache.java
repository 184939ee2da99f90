/*
 * In-memory Volley image cache limited to 4 MiB of bitmap bytes, evicting the least recently used
 * entries first. It is reached through the synchronized getInstance singleton, and reads and
 * writes lock on the shared LruCache.
 */
package com.ixdevex.pplib.dao.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class MemLruImageCache implements ImageLoader.ImageCache {
    public MemLruImageCache(Context context) {
        this.context = context;
        initCache();
    }

    private Context context;
    private static MemLruImageCache instance;

    public static synchronized MemLruImageCache getInstance(Context context) {
        if (null == instance) {
            instance = new MemLruImageCache(context);
        }
        return instance;
    }

    private int maxSize;
    /**
     * Static, so every instance shares one LruCache, and each constructor call replaces it with a
     * new empty one.
     */
    private static LruCache<String, Bitmap> cache;

    private void initCache() {
        {
            // The limit is in bytes because sizeOf reports bytes: a 512x512 ARGB_8888 bitmap takes
            // 1 MiB, so four fit before eviction starts.
            maxSize = 4 * 1024 * 1024;
            cache = new LruCache<String, Bitmap>(maxSize) {
                protected int bitmapSize(String key, Bitmap bitmap) {
                    // Byte count on API 12 and later; before that, row bytes times height gives
                    // the same figure.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                        return bitmap.getByteCount();
                    } else {
                        return bitmap.getRowBytes() * bitmap.getHeight();
                    }
                }

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return bitmapSize(key, value);
                }
            };
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        if (null == url) {
            return null;
        }
        synchronized (cache) {
            Bitmap bitmap = cache.get(url);
            // A recycled bitmap still held by the cache counts as a miss.
            if (null != bitmap && !bitmap.isRecycled()) {
                return bitmap;
            } else {
                return null;
            }
        }
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Null bitmaps are skipped because LruCache rejects null values.
        if (null != bitmap) {
            synchronized (cache) {
                cache.put(url, bitmap);
            }
        }
    }

}
