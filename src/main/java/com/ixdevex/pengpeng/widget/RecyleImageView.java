/*
 * Clears its bitmap when removed from the window, so a detached view no longer holds the image it
 * showed.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyleImageView extends ImageView {

	public RecyleImageView(Context context) {
		super(context);
	}

	public RecyleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDetachedFromWindow() {
		setImageBitmap(null);
		super.onDetachedFromWindow();
	}

}
