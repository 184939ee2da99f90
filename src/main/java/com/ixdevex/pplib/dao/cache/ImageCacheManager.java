/*
 * Holds one app-wide set of image caches and Volley image loaders, which init sets up and callers
 * then share. init picks the loaders' cache by CacheType and gives the rect and circle loaders the
 * same request queue and that cache. The load methods read raw resources and local files through a
 * separate process-wide memory cache, keyed by hashKey. On a miss they decode the image and store
 * it there.
 */
package com.ixdevex.pplib.dao.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ixdevex.pplib.dao.RequestManager;
import com.ixdevex.pplib.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ImageCacheManager {
	/**
	 * DISK backs the loaders with DiskLruImageCache. MEMORY, like any other value, gives
	 * LruImageCache, which itself puts memory in front of disk.
	 */
	public static enum CacheType {
		MEMORY, DISK
	}

	/**
	 * Creates the instance lazily on the first call, and init must run on it before any loader or
	 * load method is used.
	 */
	public static ImageCacheManager getInstance() {
		if (null == instance) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	private static ImageCacheManager instance;
	/**
	 * Cache shared by both Volley loaders and chosen in init; putCache writes to it directly.
	 */
	private ImageLoader.ImageCache cache;
	/**
	 * The MemLruImageCache singleton, used by the load and put methods with hashed keys.
	 */
	private ImageLoader.ImageCache memCache;
	private Context context;

	private ImageLoader rectLoader;
	private ImageLoader circleLoader;

	/**
	 * Set to whichever loader a getter last handed out; init starts it at the circle loader.
	 */
	private ImageLoader currentLoader;

	public ImageLoader getCircleLoader() {
		this.currentLoader = circleLoader;
		return circleLoader;
	}

	public ImageLoader getRectLoader() {
		this.currentLoader = rectLoader;
		return rectLoader;
	}

	/** The loader that hands pictures out as fetched (a chat picture keeps its shape). */
	public ImageLoader getImageLoader() {
		return rectLoader;
	}

	/**
	 * Maps a key to the decimal text of its String.hashCode, so memCache entries use short numeric
	 * keys; resource ids are turned into their decimal string first.
	 */
	public static String hashKey(String key) {
		return String.valueOf(key.hashCode());
	}

	/**
	 * Looks the id up in memCache and on a miss decodes the raw resource, caches it and returns
	 * it. Any failure, including a call before init while memCache is still null, is printed and
	 * yields null.
	 */
	public Bitmap loadResource(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// Sample size 2 keeps every second pixel in each direction, so a 200x100 resource decodes
		// to 100x50, a quarter of the memory.
		options.inSampleSize = 2;

		Bitmap bit = null;
		try {
			bit = memCache.getBitmap(hashKey(String.valueOf(resId)));
			if (null == bit) {
				InputStream is = context.getResources().openRawResource(resId);
				try {
					bit = NBSBitmapFactoryInstrumentation.decodeStream(is, null, options);
				} finally {
					// The stream is closed even when decoding throws; the outer catch then reports
					// the error.
					is.close();
				}
				if (null != bit) {
					putResource(resId, bit);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bit;
	}

	public Bitmap loadFile(String path) {
		Bitmap bit = null;
		try {
			// Empty or null paths return null without touching the cache.
			if (!TextUtils.isEmpty(path)) {
				bit = memCache.getBitmap(hashKey(path));
				if (null == bit) {
					bit = NBSBitmapFactoryInstrumentation.decodeFile(path);
					// A failed decode gives null, which MemLruImageCache.putBitmap ignores, so the
					// next call tries decoding again.
					putBitmap(path, bit);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bit;
	}

	/**
	 * Cached by path alone, so a later call for the same path returns the first cached bitmap
	 * whatever width and height it asks for.
	 */
	public Bitmap loadScaled(String path, int width, int height) {
		Bitmap bit = null;
		try {
			if (!TextUtils.isEmpty(path)) {
				bit = memCache.getBitmap(hashKey(path));
				if (null == bit) {
					bit = ImageUtils.decodeSampledBitmap(path, width, height);
					putBitmap(path, bit);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bit;
	}

	public void putResource(int resId, Bitmap bit) {
		try {
			memCache.putBitmap(hashKey(String.valueOf(resId)), bit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Errors are printed, so a failure can leave fields unset; memCache is assigned last.
	 */
	public void init(Context context, CacheType type) {
		try {
			switch (type) {
			case DISK:
				cache = new DiskLruImageCache(context);
				break;
			case MEMORY:
				cache = new LruImageCache(context);
			// MEMORY and any other value both end here with an LruImageCache.
			default:
				cache = new LruImageCache(context);
				break;
			}
			this.context = context;
			RequestQueue requestQueue = RequestManager.getSecondaryQueue(context);
			// Both loaders get the same queue and the same cache instance.
			rectLoader = new ImageLoader(requestQueue, cache, ImageLoader.ImageType.RECT);
			circleLoader = new ImageLoader(requestQueue, cache, ImageLoader.ImageType.CIRCLE);
			currentLoader = circleLoader;
			memCache = MemLruImageCache.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void putBitmap(String key, Bitmap bitmap) {
		try {
			memCache.putBitmap(hashKey(key), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores into the loaders' cache with the key as given, not passed through hashKey.
	 */
	public void putCache(String key, Bitmap bitmap) {
		try {
			cache.putBitmap(key, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
