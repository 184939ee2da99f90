/*
 * Pages through a fixed list of prebuilt views, with each page's key object being the view itself.
 * Nothing is saved or restored across state changes.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ChatPersAnsPagerAdapter extends PagerAdapter {

	public List<View> views;

	public ChatPersAnsPagerAdapter(List<View> vs) {
		this.views = vs;
	}

	/**
	 * Removes the same view that instantiateItem added for this position.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * A view can have only one parent, so the page is first detached from any ViewGroup that still
	 * holds it and then inserted at index 0. If its parent is not a ViewGroup it is returned
	 * without being added.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		View view = views.get(position);
		if (view != null && view.getParent() != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			} else {
				return view;
			}
		}
		((ViewPager) container).addView(view, 0);
		return view;
	}

	/**
	 * Matches by identity because instantiateItem returns the page view itself.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
