/*
 * Holds the parameters for loading one image: its URL, an optional Bitmap.Config for decoding, and
 * a minimum width and height. The two shorter constructors delegate to the four-argument one with
 * both sizes set to zero, and the one-argument form also passes a null config. The fields are
 * public and are also exposed through getters and setters.
 */
package com.ixdevex.pplib.model.dao.request;

import android.graphics.Bitmap;

public class ImageRequestModel {

	public String url;

	public Bitmap.Config decodeConfig = null;

	public int minWidth = 0;
	public int minHeight = 0;

	public ImageRequestModel(String strUrl) {
		this(strUrl, null, 0, 0);
		this.url = strUrl;
	}

	public ImageRequestModel(String strUrl, Bitmap.Config config) {
		this(strUrl, config, 0, 0);
		this.url = strUrl;
		this.decodeConfig = config;
	}

	public ImageRequestModel(String strUrl, Bitmap.Config config, int width, int height) {
		super();
		this.url = strUrl;
		this.decodeConfig = config;
		this.minWidth = width;
		this.minHeight = height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap.Config getDecodeConfig() {
		return decodeConfig;
	}

	public void setDecodeConfig(Bitmap.Config decodeConfig) {
		this.decodeConfig = decodeConfig;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

}
