/*
 * Draws a horizontal progress bar as three stacked TextViews in a FrameLayout: a background track,
 * a progress fill and a text label. The track width widht comes from widthPx, or from the measured
 * width when the view is a chat view or fills its parent. setProgress sizes the fill as a share of
 * widht and places the label either inside the fill, right-aligned, or in a fixed slot at the left
 * when the fill is narrow. Width changes from measuring only resize the track, so the fill follows
 * once setProgress runs again.
 */
package com.ixdevex.pengpeng.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

@SuppressLint("NewApi")
public class ProgressView extends FrameLayout {

	/**
	 * Default label text, applied to the label in initParams.
	 */
	private String proTxt = "50";
	private int progress;
	private int max = 100;
	private TextView tvBack;
	private TextView tvPro;
	private TextView tvProTxt;
	/**
	 * Track width in pixels; setProgress scales the fill against it.
	 */
	private int widht = 300;
	private boolean isChatView;
	/**
	 * Fill width in pixels above which the label moves inside the fill.
	 */
	private int minTxtWidth = Integer.parseInt("37");
	int widthPx = 300;
	float proTextSize = 12;

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		tvBack = new TextView(getContext());
		tvPro = new TextView(getContext());
		tvProTxt = new TextView(getContext());
		initParams();
		this.addView(tvBack);
		this.addView(tvPro);
		this.addView(tvProTxt);

	}

	@SuppressLint("NewApi")
	private void initParams() {
		// Halves widthPx with integer division before scaling by density: 300 at density 2.0 gives
		// 150 * 2.0 = 300 px, and 301 also gives 300.
		widht = (int) (widthPx / 2 * getResources().getDisplayMetrics().density);
		tvBack.setBackgroundResource(com.ixdevex.pengpeng.R.drawable.progress);
		tvPro.setBackgroundResource(com.ixdevex.pengpeng.R.drawable.progress_pro);
		tvProTxt.setGravity(Gravity.RIGHT | Gravity.TOP);
		tvProTxt.setTextColor(Color.WHITE);
		setProTxt(proTxt);
		tvProTxt.setTextSize(proTextSize);
	}

	/**
	 * Runs after each measure pass; only the track is resized here, the fill keeps its width until
	 * the next setProgress.
	 */
	private void measure() {
		if(isChatView) {
			widht = this.getMeasuredWidth();
		}
		FrameLayout.LayoutParams param = null;
		if(fillParent) {
			param = new FrameLayout.LayoutParams(this.getMeasuredWidth(), -1);
			widht = this.getMeasuredWidth();
		} else {
			param = new FrameLayout.LayoutParams(widht,-1);
		}

		tvBack.setLayoutParams(param);
	}

	/**
	 * Read by measure; when true the track always matches the measured width.
	 */
	private boolean fillParent = false;

	public int getMax() {
		return max;
	}

	public int getMinTxtWidth() {
		return minTxtWidth;
	}

	public float getProTextSize() {
		return proTextSize;
	}

	public String getProTxt() {
		return proTxt;
	}

	public int getProgress() {
		return progress;
	}

	public TextView getTvBack() {
		return tvBack;
	}

	public TextView getTvPro() {
		return tvPro;
	}

	public TextView getTvProTxt() {
		return tvProTxt;
	}

	public int getWidthPx() {
		return widthPx;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measure();
	}

	public void setChatView(boolean isChatView) {
		this.isChatView = isChatView;
	}

	public void setDrawBack(int drawBack) {
		tvBack.setBackgroundResource(drawBack);
	}

	public void setDrawPro(int drawBack) {
		tvPro.setBackgroundResource(drawBack);
	}

	public void setFillParent(boolean fillParent) {
		this.fillParent = fillParent;
	}

	/**
	 * setProgress divides by max, so it must not be zero.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	public void setMinTxtWidth(int minTxtWidth) {
		this.minTxtWidth = minTxtWidth;
	}

	public void setProTextPadding(int left, int top, int right, int bottom) {
		tvProTxt.setPadding(left, top, right, bottom);
	}

	/**
	 * Only stores the size; setProTextsize also applies it to the label and redraws.
	 */
	public void setProTextSize(float proTextSize) {
		this.proTextSize = proTextSize;
	}

	public void setProTextsize(float size) {
		proTextSize = size;
		tvProTxt.setTextSize(size);
		invalidate();
	}

	public void setProTxt(String proTxt) {
		this.proTxt = proTxt;
		tvProTxt.setText(proTxt);
	}

	/**
	 * Widths use integer math, multiplying before dividing: widht 300, max 100, progress 50 gives
	 * a 150 px fill, wider than 37, so the label is 145 px wide and right-aligned in white. With
	 * the label visible, progress below 13 keeps the fill at 0; progress 10 gives 30 px, not above
	 * 37, so the label takes the 37 px left slot with 5 px left padding.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		int w = 0;
		if(tvProTxt.getVisibility() == View.VISIBLE) {
			if(progress >= 13 ){
				w = widht * this.progress / max;
			}
		} else {
			w = widht * this.progress / max;
		}
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(w, -1);
		param.gravity = Gravity.CENTER_VERTICAL;
		tvPro.setLayoutParams(param);
		if (widht * progress / max > minTxtWidth) {
			FrameLayout.LayoutParams proTxtParam = null;
			// Ends the label 5 px short of the fill's end so the text stays inside it.
			proTxtParam = new FrameLayout.LayoutParams(widht * this.progress / max - 5, -1);
			proTxtParam.gravity = Gravity.CENTER_VERTICAL;
			proTxtParam.bottomMargin = 3;
			tvProTxt.setTextColor(this.getResources().getColor(R.color.white));
			tvProTxt.setLayoutParams(proTxtParam);
			tvProTxt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			FrameLayout.LayoutParams proTxtParam = null;
			proTxtParam = new FrameLayout.LayoutParams(minTxtWidth, -1);
			proTxtParam.gravity = Gravity.CENTER_VERTICAL;
			proTxtParam.bottomMargin = 3;
			tvProTxt.setLayoutParams(proTxtParam);
			// In the left slot, chat views keep white text; other views switch to the
			// bgcolor_leftmenu color.
			if(isChatView) {
				tvProTxt.setTextColor(Color.WHITE);
			} else {
				tvProTxt.setTextColor(this.getResources().getColor(com.ixdevex.pengpeng.R.color.bgcolor_leftmenu));
			}
			tvProTxt.setPadding(5, 0, 0, 0);
			tvProTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
		}
	}

	public void setTextSize(float textSize) {
		tvProTxt.setTextSize(textSize);
	}

	public void setTvBack(TextView tvBack) {
		this.tvBack = tvBack;
	}

	/**
	 * Re-applies the current progress and label text, which recomputes the fill and label layout.
	 */
	public void setTvHeight(int height) {
		setProgress(this.progress);
		setProTxt(this.proTxt);
	}

	public void setTvPro(TextView tvPro) {
		this.tvPro = tvPro;
	}

	public void setTvProTxt(TextView tvProTxt) {
		this.tvProTxt = tvProTxt;
	}

	/**
	 * Sets the track width directly and re-lays the fill against it.
	 */
	public void setWidht(int widht) {
		this.widht = widht;
		setProgress(this.progress);
	}

	/**
	 * Recomputes widht as in initParams; the fill is resized only by the next setProgress.
	 */
	public void setWidthPx(int widthPx) {
		this.widthPx = widthPx;
		widht = (int) (widthPx / 2 * getResources().getDisplayMetrics().density);
		invalidate();
	}
}
