/*
 * Shows a background bitmap scaled through an image matrix so that it covers the whole view. The
 * bitmap keeps its aspect ratio, sits centred across the width and starts at the top. The scale is
 * worked out again whenever a new image is set and whenever a layout changes the view's width.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixdevex.pplib.utils.LogInfo;

public class ChatBgImageView extends ImageView {

	/**
	 * Despite its name this keeps the last laid-out width (right - left).
	 */
	private int lastHeight = 0;

	/**
	 * The bitmap the matrix is built from. It is null when the drawable is not a BitmapDrawable,
	 * and then the scaler does nothing.
	 */
	private Bitmap bitmap;

	public ChatBgImageView(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ChatBgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ChatBgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Rescales only when the width really changed, not on every layout pass.
		if (changed && lastHeight != right - left) {
			lastHeight = right - left;
			new BgScaler().run();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.bitmap = bm;
		new BgScaler().run();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (drawable != null && drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = null;
		}
		new BgScaler().run();
	}

	@Override
	public void setImageResource(int resId) {
		setImageDrawable(getResources().getDrawable(resId));
	}

	final class BgScaler implements Runnable {

		@Override
		public final void run() {
			// A missing or zero-width bitmap is skipped so the width ratio below never divides by
			// zero.
			if (bitmap == null || bitmap.getWidth() == 0) {
				return;
			}

			Matrix matrix = new Matrix();
			float scaleW = ChatBgImageView.this.getMeasuredWidth() * 1.0f / bitmap.getWidth();
			float scaleH = ChatBgImageView.this.getMeasuredHeight() * 1.0f / bitmap.getHeight();

			LogInfo.logMessage("scaleW[" + scaleW + "], scaleH[" + scaleH + "] measured width[" + ChatBgImageView.this.getMeasuredWidth() + "] measured height["
					+ ChatBgImageView.this.getMeasuredHeight() + "] bitmap.width[" + bitmap.getWidth() + "] bitmap.height[" + bitmap.getHeight() + "]");

			// Takes the larger ratio so both sides cover the view. For a 400x800 view and a
			// 400x400 bitmap, scaleW is 1 and scaleH is 2, so the scale is 2.
			if (scaleW > scaleH) {
				matrix.setScale(scaleW, scaleW);
			} else {
				matrix.setScale(scaleH, scaleH);
			}

			// This is the scaled bitmap width. In the example it is 800, so the shift is (400 -
			// 800) / 2 = -200, which centres the overflow. Extra height runs off the bottom.
			float tFloat = Math.max(scaleW, scaleH) * bitmap.getWidth();
			matrix.postTranslate((ChatBgImageView.this.getMeasuredWidth() - tFloat) / 2, 0);

			ChatBgImageView.this.setImageMatrix(matrix);

		}
	}
}
