/*
 * Loads one chat image into an ImageView through the shared Volley ImageLoader. It asks first for
 * the resized URL and falls back to the original URL if that fails. The view is tagged with the
 * URL, and both listeners drop responses once the view carries another URL. That way a reused row
 * does not show a stale picture. A successful first load resizes the view from the bitmap. The
 * fallback rescales the bitmap for the 300 or 600 size and writes it to the image cache before
 * showing the copy read back from there.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pengpeng.R;

public class ChatImageDownloader {

	ImageView imageView;
	String url;
	String sizeSuffix;
	Context context;

	public ChatImageDownloader(ImageView imageView, String url, Context context) {
		super();
		this.imageView = imageView;
		this.url = url;
		this.context = context;
		// Both listeners compare this tag with url; rebinding the view to another downloader makes
		// older responses be ignored.
		this.imageView.setTag(R.id.tag_bitmap_url, this.url);
	}

	public void loadImage(String sizeSuffix) {
		// Stored before the request starts because retryListener reads it when it picks the scale
		// size.
		this.sizeSuffix = sizeSuffix;
		ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
		imageLoader.get(UrlUtils.resizeImageUrl(url, sizeSuffix), mainListener);
	}

	private ImageListener mainListener = new ImageListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// On any error the unresized original URL is fetched, and retryListener handles that
			// result.
			ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
			imageLoader.get(url, retryListener);
		}

		@Override
		public void onResponse(ImageContainer container, boolean isImmediate) {
			if(container == null || imageView.getTag(R.id.tag_bitmap_url) == null || !url.equals(imageView.getTag(R.id.tag_bitmap_url).toString())) {
				return;
			}
			// Volley calls onResponse right away with a null bitmap when the image is not cached,
			// so the placeholder shows while the download runs.
			if (container.getBitmap() == null) {
				imageView.setImageResource(R.drawable.chat_img_defalt_default);
			} else {
				// size the view to half the bitmap's pixel size, in dp
				Bitmap bitmap = container.getBitmap();
				// Integer division happens before the density multiply. A 601x400 bitmap at
				// density 3 gives 300*3 = 900 by 200*3 = 600 pixels.
				int picWidth = (int) (bitmap.getWidth()/2 * context.getResources().getDisplayMetrics().density);
				int picHeight = (int)(bitmap.getHeight()/2 * context.getResources().getDisplayMetrics().density);
				imageView.setImageBitmap(container.getBitmap());
				try {
					// Uses LinearLayout parameters; if this throws, the trace is printed and the
					// bitmap stays shown at its current size.
					imageView.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight));
				}catch (Exception e){
					e.printStackTrace();
				}
				LogInfo.logWithTag("personalhaoshi","CHat Item Pic Width "+picWidth +"  height "+picHeight);

			}
		}

	};

	/**
	 * Errors on the fallback are ignored, so the view keeps the placeholder or whatever it already
	 * shows.
	 */
	ImageListener retryListener = new ImageListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

		}

		@Override
		public void onResponse(ImageContainer container, boolean isImmediate) {
			if (container != null && imageView.getTag(R.id.tag_bitmap_url) != null && url.equals(imageView.getTag(R.id.tag_bitmap_url).toString())) {
				if (container.getBitmap() == null) {
					imageView.setImageResource(R.drawable.chat_img_defalt_default);
				} else {
					// Only the _300_300 and _600_600 suffixes show an image here. The scaled copy
					// is saved under the MD5 of the resized URL that failed and is then read back
					// from that file.
					if("_300_300".equals(sizeSuffix)) {
						String s = Configs.imageCacheDir + MD5.hash(UrlUtils.resizeImageUrl(url, sizeSuffix));
						ImageUtils.saveScaledBitmap(container.getBitmap(), s, 300);
						Bitmap b = ImageCacheManager.getInstance().loadFile(s);
						imageView.setImageBitmap(b);
					} else if("_600_600".equals(sizeSuffix)) {
						String s = Configs.imageCacheDir + MD5.hash(UrlUtils.resizeImageUrl(url, sizeSuffix));
						ImageUtils.saveScaledBitmap(container.getBitmap(), s, 600);
						Bitmap b = ImageCacheManager.getInstance().loadFile(s);
						imageView.setImageBitmap(b);
					}
				}
			}
		}
	};
}
