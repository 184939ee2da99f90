/*
 * Pages between two answers built from the same layout: the first page shows answerValue2 and the
 * second answerValue. Its height is set to the taller of the two texts, so swiping does not change
 * the height. setData fills the texts and asks for a new layout so the height is measured again.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.ixdevex.pengpeng.R;

import java.util.ArrayList;
import java.util.List;

public class ChatPersViewPager extends ViewPager{
	
	TextView firstText;
	TextView secondText;
	
	List<View> pageViews = new ArrayList<View>();
	
	/**
	 * Builds both pages and the adapter once, here; this constructor does not take XML attributes.
	 */
	public ChatPersViewPager(Context context) {
		super(context);
		View firstView = LayoutInflater.from(context).inflate(R.layout.chat_pers_me_ans_layout, null);
		firstText = (TextView)firstView.findViewById(R.id.chat_me_pers_ans_tv);
		pageViews.add(firstView);
		
		View secondView = LayoutInflater.from(context).inflate(R.layout.chat_pers_me_ans_layout, null);
		secondText = (TextView)secondView.findViewById(R.id.chat_me_pers_ans_tv);
		pageViews.add(secondView);
		setAdapter(new ChatPersAnsPagerAdapter(pageViews));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each text is measured with the pager's width and no height limit to get its natural
		// height.
		firstText.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int firstHeight = firstText.getMeasuredHeight() > 0 ? firstText.getMeasuredHeight() : 0;
		
		secondText.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int secondHeight = secondText.getMeasuredHeight() > 0 ? secondText.getMeasuredHeight() : 0;
		// For heights of 120 and 180 the pager is measured at exactly 180. If both are 0 the pager
		// gets zero height.
		int height = secondHeight > firstHeight ? secondHeight : firstHeight;
		super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
	
	public void setData(GameResultModel resultModel) {
		firstText.setText(resultModel.getAnswerValue2());
		secondText.setText(resultModel.getAnswerValue());
		// New text can change the taller height, so onMeasure has to run again.
		requestLayout();
	}
	
}
