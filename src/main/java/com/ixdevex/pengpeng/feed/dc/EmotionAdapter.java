/*
 * Supplies a fixed list of fragments to a FragmentStatePagerAdapter, so a ViewPager shows one page
 * per fragment; a null list yields zero pages.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class EmotionAdapter extends FragmentStatePagerAdapter {

	
	List<Fragment> fragments;
	public EmotionAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return this.fragments == null ? 0 : this.fragments.size();
	}

	@Override
	public Fragment getItem(int i) {
		// The pager asks only for positions below getCount, so a null list is never indexed here.
		Fragment fragment = this.fragments.get(i);
		return fragment;
	}

}
