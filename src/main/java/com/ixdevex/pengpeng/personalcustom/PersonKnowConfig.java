/*
 * Scales fixed reference coordinates to the real size of a drawing area. configure picks one of
 * two reference designs by type and converts the face centre, marker width and ten anchor points
 * from reference pixels to target pixels. It also sets the stroke width and vertical offset from
 * screen density. Type 0, or any read before configure, keeps the field defaults.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;

public class PersonKnowConfig {
	public int refWidth;
	public int refHeight;
	float density;
	private int faceX;
	private int faceY;
	/**
	 * Ten (x, y) anchor points in target pixels, indexed as [point][0 for x, 1 for y].
	 */
	public float[][] points = new float[10][2];
	public float yOffset = 30f;
	public int markerWidth = 204;
	public float strokeWidth = 30;// 图层线宽

	public PersonKnowConfig(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	// 类型2的图片布局
	private void applyLayoutType2(int fW, int fH) {
		refWidth = 599;
		refHeight = 491;
		faceX = fW * 301 / refWidth;
		faceY = fH * 266 / refHeight;
		markerWidth = fW * 182 / refWidth;
		strokeWidth = 15 * density;
		points[0][0] = fW * 491 / refWidth;
		points[0][1] = fH * 250 / refHeight;
		points[1][0] = fW * 470 / refWidth;
		points[1][1] = fH * 358 / refHeight;
		points[2][0] = fW * 386 / refWidth;
		points[2][1] = fH * 445 / refHeight;
		points[3][0] = fW * 112 / refWidth;
		points[3][1] = fH * 445 / refHeight;
		points[4][0] = fW * 30 / refWidth;
		points[4][1] = fH * 356 / refHeight; 
		points[5][0] = fW * 30 / refWidth;
		points[5][1] = fH * 252 / refHeight;
		points[6][0] = fW * 35 / refWidth;
		points[6][1] = fH * 147 / refHeight;
		points[7][0] = fW * 112 / refWidth;
		points[7][1] = fH * 60 / refHeight;
		points[8][0] = fW * 372 / refWidth;
		points[8][1] = fH * 60 / refHeight;
		points[9][0] = fW * 462 / refWidth;
		points[9][1] = fH * 147 / refHeight;
		// With density 2, yOffset becomes -15 * 2 + 0.5 = -29.5, replacing the default of 30.
		yOffset = -15f * density + 0.5f;
	}

	// 类型1的图片布局
	private void applyLayoutType1(int fW, int fH) {
		refWidth = 720;
		refHeight = 669;
		// Integer arithmetic truncates before the value is stored. Example: fW 1080 gives faceX =
		// 1080 * 365 / 720 = 547.
		faceX = fW * 365 / refWidth;
		faceY = fH * 337 / refHeight;
		markerWidth = fW * 204 / refWidth;
		strokeWidth = 15 * density;
		points[0][0] = fW * 560 / refWidth;
		points[0][1] = fH * 280 / refHeight;
		points[1][0] = fW * 550 / refWidth;
		points[1][1] = fH * 410 / refHeight;
		points[2][0] = fW * 500 / refWidth;
		points[2][1] = fH * 505 / refHeight;
		points[3][0] = fW * 100 / refWidth;
		points[3][1] = fH * 505 / refHeight;
		points[4][0] = fW * 40 / refWidth;
		points[4][1] = fH * 400 / refHeight;
		points[5][0] = fW * 65 / refWidth;
		points[5][1] = fH * 280 / refHeight;
		points[6][0] = fW * 60 / refWidth;
		points[6][1] = fH * 175 / refHeight;
		points[7][0] = fW * 170 / refWidth;
		points[7][1] = fH * 80 / refHeight;
		points[8][0] = fW * 460 / refWidth;
		points[8][1] = fH * 80 / refHeight;
		points[9][0] = fW * 525 / refWidth;
		points[9][1] = fH * 175 /refHeight;
		yOffset = -15f * density + 0.5f;
	}

	public int getFaceX() {
		return faceX;
	}

	public void configure(int type, int fW, int fH) {
		switch (type) {
		case 0:
			break;
		case 1:
			applyLayoutType1(fW, fH);
			break;
		case 2:
			applyLayoutType2(fW, fH);
			break;
		}
	}

	public int getFaceY() {
		return faceY;
	}

}
