/*
 * Builds a short-lived two-part label inside a FrameLayout and decides when to fade it out.
 * buildToast must run first, since it creates tvToast, places it and records goneTime. The owner
 * then polls shouldGone, which plays the hide animation once and reports when the label may be
 * removed.
 */
package com.ixdevex.pengpeng.model;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;

import java.util.Random;

public class ChatTopicToast {
	public BaseActivity	context;
	public boolean		hasGoneAnima	= false;
	/**
	 * Shared by all instances; both the hide moment and the removal moment in shouldGone derive
	 * from it.
	 */
	public static long	showTime		= 1200;
	Random				random;
	/**
	 * Suffixes loaded from the topic_end_style array; one is picked at random for each label.
	 */
	String[]			topicRightStrs;
	public LinearLayout	tvToast;
	public long			goneTime;
	public int			x, y;

	public ChatTopicToast(BaseActivity context) {
		this.context = context;
		random = new Random();
		topicRightStrs = context.getResources().getStringArray(R.array.topic_end_style);
	}

	/*
	 * 设置toast显示位置 havaSetLocation 为 true 时显示在屏幕中央附近，否则随机显示
	 */
	public void buildToast(String content, FrameLayout relativeLayout, int id, boolean havaSetLocation) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if (havaSetLocation) {
			// A fixed offset of 200 pixels up and to the left of the screen centre.
			layoutParams.leftMargin = CommonUiUtils.getScreenWidth(context) / 2 - 200;
			layoutParams.topMargin = CommonUiUtils.getScreenHeight(context) / 2 - 200;
		} else {
			// Random margins fall in [0, width/2) and [0, height/2), keeping the label's top-left
			// corner in the upper-left quarter of the screen; nextInt throws if half a dimension
			// is zero.
			layoutParams.leftMargin = random.nextInt((CommonUiUtils.getScreenWidth(context)) / 2);

			// Random Y
			layoutParams.topMargin = random.nextInt(CommonUiUtils.getScreenHeight(context) / 2);
		}
		goneTime = System.currentTimeMillis() + showTime;

		tvToast = new LinearLayout(context);
		TextView left = new TextView(context);
		TextView right = new TextView(context);
		tvToast.setPadding(13, 13, 13, 13);
		left.setTextSize(14);
		left.setTextColor(context.getResources().getColor(R.color.pg_txt_gray));
		// At most the first five characters of content are shown.
		left.setText(content.length() >= 5 ? content.substring(0, 5) : content);
		right.setTextSize(14);
		right.setTextColor(Color.WHITE);
		right.setText(topicRightStrs[random.nextInt(topicRightStrs.length)]);
		tvToast.setBackgroundResource(R.drawable.chat_topic_style);
		tvToast.setId(id);
		tvToast.setOrientation(LinearLayout.HORIZONTAL);
		tvToast.addView(left);
		tvToast.addView(right);

		relativeLayout.addView(tvToast, layoutParams);
		Animation bottomAnima = AnimationUtils.loadAnimation(context, R.anim.chat_topic_show);
		tvToast.startAnimation(bottomAnima);
	}

	public boolean shouldGone() {
		// goneTime already equals build time plus showTime, so with 1200 ms the hide animation
		// starts about 1900 ms after buildToast and true is returned after 2400 ms; hasGoneAnima
		// keeps the hide from repeating.
		if (System.currentTimeMillis() - goneTime > showTime - 500 && !hasGoneAnima) {
			tvToast.startAnimation(AnimationUtils.loadAnimation(context, R.anim.chat_topic_goown));
			tvToast.setVisibility(View.GONE);
			hasGoneAnima = true;
		}
		return System.currentTimeMillis() - goneTime > showTime ? true : false;
	}
}
