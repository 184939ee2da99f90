package com.ixdevex.pplib.dao.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;
import java.io.IOException;

/**
 * Bitmaps kept on disk under the app's cache directory, keyed by url; the least recently used files
 * go once the directory passes its size limit.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {
	private static final long MAX_SIZE = 20 * 1024 * 1024;

	private LruDiskCache cache;

	public DiskLruImageCache(Context context) throws IOException {
		cache = new LruDiskCache(new File(context.getCacheDir(), "images"), new HashCodeFileNameGenerator(), MAX_SIZE);
	}

	@Override
	public Bitmap getBitmap(String url) {
		File file = cache.get(url);
		return null == file ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		try {
			cache.save(url, bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
