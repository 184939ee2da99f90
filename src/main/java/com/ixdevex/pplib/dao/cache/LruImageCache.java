/*
 * Two-level Volley image cache. Reads try the shared memory LRU first and then the disk cache,
 * copying disk hits into memory, and writes go to both.
 */
package com.ixdevex.pplib.dao.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class LruImageCache implements ImageLoader.ImageCache {
	private Context context;

	public LruImageCache(Context context) {
		this.context = context;
		initCaches();
	}

	private DiskLruImageCache diskCache;
    MemLruImageCache memCache;

	/**
	 * A failure is printed and leaves the field null.
	 */
	private void initCaches() {
		try {
			diskCache = new DiskLruImageCache(context);
			memCache = MemLruImageCache.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Bitmap getBitmap(String url) {
		if (null != url) {
			Bitmap bitmap = memCache.getBitmap(url);
			if (null != bitmap) {
				return bitmap;
			}
			// Disk access locks on the disk cache object, which putBitmap locks as well.
			synchronized (this.diskCache) {
				bitmap = this.diskCache.getBitmap(url);
				if (null != bitmap) {
                    this.memCache.putBitmap(url, bitmap);
					return bitmap;
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// Null bitmaps are dropped, so nothing is written to either level.
		if (null != bitmap) {
			memCache.putBitmap(url, bitmap);
			synchronized (diskCache) {
				diskCache.putBitmap(url, bitmap);
			}
		}
	}
}
