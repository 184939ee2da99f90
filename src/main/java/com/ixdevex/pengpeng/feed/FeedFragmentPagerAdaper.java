/*
 * Serves a list of fragments to a ViewPager through FragmentPagerAdapter, one page per list
 * element.
 */
package com.ixdevex.pengpeng.feed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;

import java.util.List;

public class FeedFragmentPagerAdaper extends FragmentPagerAdapter {
	private List<BaseFragment> fragments;
	private FragmentManager fragmentManager;

	/**
	 * The list reference is kept, not copied, so later changes show in getCount and getItem.
	 */
	public FeedFragmentPagerAdaper(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * POSITION_NONE makes ViewPager, on notifyDataSetChanged, treat every current item as gone and
	 * rebuild it.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

}
