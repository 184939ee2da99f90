/*
 * Drives a full-screen image pager for chat images. The URL list, start index and source geometry
 * come from the activity's "data" extra. Pages are built lazily by the adapter, which records each
 * image view by position and caches loaded bitmaps softly by URI. The start image animates in from
 * its source rectangle. closing animates the current image back out, and finishing that animation
 * exits the activity.
 */
package com.ixdevex.pengpeng.chat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.v3.ChatImageModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.SmoothFullscreenImageView;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ChatImageManager extends BaseManager implements
		SmoothFullscreenImageView.TransformListener {

	ChatImageModel model;
	SmoothFullscreenImageView[] imageViews;
	PagerAdapter adapter;
	/**
	 * Set only once the first transform-in animation completes. Until then, closeCurrentImage does
	 * nothing and newly built pages may still start the transform-in.
	 */
	boolean transformedIn = false;
	public ChatImageDC imageDc;
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, so a hit can still
	 * yield null.
	 */
	HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Returns null both when the key was never stored and when its bitmap has already been
	 * reclaimed. Keys are the URIs the loader reports, which for local paths is the file-URI form.
	 */
	public Bitmap getCachedBitmap(String url) {
		if (bitmapCache.containsKey(url)) {
			return bitmapCache.get(url).get();
		}
		return null;
	}

	public ChatImageManager(Fragment fragment, LayoutInflater inflater,
			ViewGroup container) {
		super(fragment, inflater, container);
		imageDc = new ChatImageDC(this, inflater, container);

		// The activity must supply a ChatImageModel under "data". A missing extra makes the
		// following model.urls accesses fail.
		model = (ChatImageModel) context.getIntent().getSerializableExtra(
				"data");

		imageDc.showImages(model.urls, getPagerAdapter(), model.position);
		// Sized to the URL count. Slots fill only as the pager instantiates pages, so unvisited
		// positions stay null.
		imageViews = new SmoothFullscreenImageView[model.urls.size()];
	}

	@Override
	public void handleMessage(Message msg) {
	}

	public PagerAdapter getPagerAdapter() {
		// Built once and reused, so every caller shares the same adapter instance.
		if (adapter == null)
			adapter = new PagerAdapter() {

				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					container.removeView((View) object);
				}

				@Override
				public int getCount() {
					return model.urls.size();
				}

				@Override
				public int getItemPosition(Object object) {
					// A page is matched back to its URL through the tag on its image view. If the
					// URL is no longer in the list, POSITION_NONE makes the pager drop and rebuild
					// that page.
					int position = model.urls.indexOf(((View) object).findViewById(R.id.image).getTag(R.id.url));
					if(position == -1) {
						return PagerAdapter.POSITION_NONE;
					}
					return position;
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					final View view = context.getLayoutInflater().inflate(
							R.layout.fragment_image_item, container, false);
					final SmoothFullscreenImageView image = (SmoothFullscreenImageView) view
							.findViewById(R.id.image);
					// Records the view by position so closeCurrentImage can reach the page on
					// screen.
					imageViews[position] = image;

					final ProgressBar bar = (ProgressBar) view
							.findViewById(R.id.progress);
					image.setSingleTapListener(imageDc);
					image.setOnLongClickListener(imageDc);

					final String url = model.urls.get(position);
					// An empty URL leaves the page blank, with no tag and no loading.
					if (!TextUtils.isEmpty(url)) {
						image.setTag(R.id.url, url);
						image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
						// Zoom is limited to between 1x (fit to screen) and 2.9x.
						image.setZoomRange(1f, 2.9f);
						// Remote URLs load directly. Anything else is treated as a local path and
						// turned into a file URI first.
						if (url.startsWith("http")) {
							bar.setVisibility(View.VISIBLE);
							ImageLoaderPP.getInstance().loadImageInto(url,
									image, new SimpleImageLoadingListener() {

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											bar.setVisibility(View.GONE);
											bitmapCache.put(imageUri,
													new SoftReference<Bitmap>(
															loadedImage));
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											// A failed load hides the progress bar, shows a toast
											// and exits the whole viewer, not just this page.
											bar.setVisibility(View.GONE);
											imageDc.showToast(context
													.getString(R.string.img_not_found));
											((ChatImageActivity) context)
													.exit();
										}
									});
						} else {
							bar.setVisibility(View.VISIBLE);
							ImageLoaderPP.getInstance().loadImageInto(
									ImageLoaderPP.toFileUri(url), image,
									new SimpleImageLoadingListener() {

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											bar.setVisibility(View.GONE);
											bitmapCache.put(imageUri,
													new SoftReference<Bitmap>(
															loadedImage));
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											bar.setVisibility(View.GONE);
											imageDc.showToast(context
													.getString(R.string.im_detail_loaded_failed));
											((ChatImageActivity) context)
													.exit();
										}
									});
						}
					}

					container.addView(view);
					image.setOnTransformListener(ChatImageManager.this);
					// Only the initially selected page, and only before the first transform-in
					// finishes, animates in from the source geometry. Pages built later appear
					// without animation.
					if (!transformedIn && position == model.position) {
						image.setOriginalInfo(model.width, model.height,
								model.posX, model.posY);
						image.transformIn();
					}
					return view;
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
			};

		return adapter;

	}

	public void closeCurrentImage() {
		if (transformedIn) {
			// Uses the pager's current index, which assumes that page has already been
			// instantiated.
			SmoothFullscreenImageView image = imageViews[imageDc
					.getCurrentPosition()];
			image.setOriginalInfo(model.width, model.height, model.posX,
					model.posY);
			// The background turns transparent before the transform-out animation, so the screen
			// underneath shows while the image shrinks back.
			imageDc.getView().setBackgroundColor(Color.TRANSPARENT);
			image.transformOut();
		}
	}

	@Override
	public void onTransformComplete(SmoothFullscreenImageView.AnimState state) {
		// Finishing the transform-out closes the activity. Finishing the transform-in sets the
		// flag and switches to a black backdrop.
		if (state == SmoothFullscreenImageView.AnimState.TRANSFORM_OUT) {
			((ChatImageActivity) context).exit();
		} else if (state == SmoothFullscreenImageView.AnimState.TRANSFORM_IN) {
			transformedIn = true;
			imageDc.getView().setBackgroundColor(Color.BLACK);
		}
	}
}
