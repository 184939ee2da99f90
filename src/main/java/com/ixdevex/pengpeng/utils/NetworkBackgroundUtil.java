/*
 * Puts an image into a view's background. A file already on disk is decoded at once through the
 * image cache. Otherwise a path of "null" sends the url through a Volley image loader, and any
 * other path starts a download to that path; the downloaded file is then decoded. Decoded bitmaps
 * go through applyBitmap and failures through applyDefaultBackground. Both first compare the
 * view's tag with this request's key. A nine-patch bitmap keeps its stretch areas, and its padding
 * is read from the chunk by the nested parser.
 */
package com.ixdevex.pengpeng.utils;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sets a view's background from a local file or from a URL. Each load call makes a new instance
 * tied to one view. The view's tag under tagKey holds the path of the latest request, or its url
 * when the path is the "null" placeholder, so results
 * that arrive for older requests are dropped.
 */
public class NetworkBackgroundUtil implements Downloader.DownloaderListener {

	/**
	 * The target view; its tag under tagKey is the state shared between this instance and any
	 * later load on the same view.
	 */
	private View view;
	private String url, path;
	private int defaultImageId;
	/**
	 * View.setTag(int, Object) requires a resource id as key, so an existing drawable id serves as
	 * a key that does not clash with other tags.
	 */
	private int tagKey = R.drawable.transparent;

	/**
	 * Instances are made only by load, which fills every field before any loading starts.
	 */
	private NetworkBackgroundUtil() {
	}

	/**
	 * Returns without touching the view when the tag no longer equals this request's key, because
	 * a newer load on the same view has replaced it.
	 */
	final void applyBitmap(Bitmap bitmap) {
		if (view.getTag(tagKey).equals("null".equals(path) ? url : path)) {
			if (bitmap != null) {
				byte[] ninePatchChunk = bitmap.getNinePatchChunk();
				// Only a valid chunk gets a NinePatchDrawable; any other bitmap becomes a plain
				// BitmapDrawable, and both are scaled to the display density.
				if (bitmap.getNinePatchChunk() != null && NinePatch.isNinePatchChunk(ninePatchChunk)) {
					// parsePadding returns null when the chunk's first byte is zero, and throws
					// when a div count is zero or odd.
					NinePatchDrawable patchy = new NinePatchDrawable(view.getResources(), bitmap, ninePatchChunk, NinePatchChunkUtil.parsePadding(ninePatchChunk), null);
					patchy.setTargetDensity(view.getResources().getDisplayMetrics());
					view.setBackgroundDrawable(patchy);
				} else {
					BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
					drawable.setTargetDensity(view.getResources().getDisplayMetrics());
					view.setBackgroundDrawable(drawable);
				}
			} else {
				// A null bitmap only logs, so the background stays as it was, which on the
				// download path is the default already shown.
				LogInfo.log("图片加载失败,path=" + path + ",url=" + url + ",mDefaultImageId=" + defaultImageId);
			}
		}
	}

	/**
	 * Does nothing if container, url or path is null. For example, load(v, u, "null", id) tags v
	 * with u and fetches u through Volley, while load(v, u, "/x.png", id) tags v with "/x.png" and
	 * uses or downloads that file.
	 */
	public static void load(View container, String url, String path, int defaultImageId) {
		if (container != null && url != null && path != null) {
			NetworkBackgroundUtil util = new NetworkBackgroundUtil();
			util.view = container;
			util.url = url;
			util.path = path;
			util.defaultImageId = defaultImageId;
			// The tag must be set before any loading, because every callback compares against it.
			util.view.setTag(util.tagKey, "null".equals(util.path) ? util.url : util.path);
			// An existing file is decoded on the calling thread, and no default is shown first.
			if (Utils.fileExists(util.path)) {
				util.applyBitmap(ImageCacheManager.getInstance().loadFile(util.path));
			} else {
				util.loadImage();
			}
		}
	}

	/**
	 * A defaultImageId of 0 means no default, and a stale request never changes the view. If the
	 * resource cannot be set, a transparent color is used instead.
	 */
	final void applyDefaultBackground() {
		if (defaultImageId != 0 && view.getTag(tagKey).equals("null".equals(path) ? url : path)) {
			try {
				if (defaultImageId == R.drawable.transparent) {
					Drawable d = new ColorDrawable(view.getResources().getColor(R.color.transparent));
					view.setBackgroundDrawable(d);
				} else {
					view.setBackgroundResource(defaultImageId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Drawable d = new ColorDrawable(view.getResources().getColor(R.color.transparent));
				view.setBackgroundDrawable(d);
			}
		}
	}

	/**
	 * For a "null" path the default appears only when Volley reports an error or an empty bitmap.
	 * For any other path the default is shown at once and then replaced when the download
	 * succeeds.
	 */
	public void loadImage() {
		if ("null".equals(path)) {
			ImageCacheManager.getInstance().getRectLoader().get(url, imageListener);
		} else {
			applyDefaultBackground();
			Downloader.startDownload(PengpengApplication.getInstance(), url, path, this);
		}

	}

	/**
	 * Volley's ImageLoader calls onResponse right away with a null bitmap when the image is not
	 * cached, which shows the default until a later call brings the bitmap.
	 */
	private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			applyDefaultBackground();
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if (response != null) {
				if (response.getBitmap() == null) {
					applyDefaultBackground();
				} else {
					applyBitmap(response.getBitmap());
				}
			}
		}

	};

	/**
	 * Reads a serialized nine-patch chunk in this order: a flag byte, three count bytes, 8 skipped
	 * bytes, four padding ints, 4 skipped bytes, then the x divs, y divs and colors as ints.
	 */
	static class NinePatchChunkUtil {

		@SuppressWarnings("unused")
		public int[] xDivs;

		@SuppressWarnings("unused")
		public int[] yDivs;

		@SuppressWarnings("unused")
		public int[] colors;

		public final Rect padding = new Rect();

		public static Rect parsePadding(byte[] chunk) {
			// The chunk is read in the platform's native byte order.
			ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
			byte wasDivRead = buffer.get();
			if (wasDivRead == 0) {
				return null;
			}

			NinePatchChunkUtil nc = new NinePatchChunkUtil();
			nc.xDivs = new int[buffer.get()];
			nc.yDivs = new int[buffer.get()];
			nc.colors = new int[buffer.get()];

			// Divs come in start and end pairs, so a count must be even and nonzero: 2 passes,
			// while 0 or 3 throws a RuntimeException. The colors count is not checked.
			checkDivCount(nc.xDivs.length);
			checkDivCount(nc.yDivs.length);

			/* skip 64 bits we aren't using */
			buffer.getInt();
			buffer.getInt();

			// The padding is stored left, right, top, bottom, which is not the left, top, right,
			// bottom order of Rect's constructor.
			nc.padding.left = buffer.getInt();
			nc.padding.right = buffer.getInt();
			nc.padding.top = buffer.getInt();
			nc.padding.bottom = buffer.getInt();

			/* skip 32 bits we aren't using */
			buffer.getInt();

			// The divs and colors are read into the fields, but only the padding is returned.
			readDivs(nc.xDivs, buffer);
			readDivs(nc.yDivs, buffer);
			readDivs(nc.colors, buffer);

			return nc.padding;
		}

		private static void checkDivCount(int length) {
			if (length == 0 || (length & 0x01) != 0) {
				throw new RuntimeException("invalid nine-patch: " + length);
			}
		}

		private static void readDivs(int[] out, ByteBuffer in) {
			for (int i = 0, n = out.length; i < n; i++) {
				out[i] = in.getInt();
			}
		}
	}


	/**
	 * Runs only for a successful download whose key still equals the view's tag. That tag is the
	 * path on this branch, so a superseded download is ignored and a failed one leaves the default
	 * in place.
	 */
	@Override
	public void onDownloadResult(String key, String url, boolean result) {
		if (result && view.getTag(tagKey) != null && view.getTag(tagKey).toString().equals(key)) {
			applyBitmap(ImageCacheManager.getInstance().loadFile(key));
		}
	}
	
	
	
}
