/*
 * Shows a fixed list of ImageViews as ViewPager pages, where position n is images.get(n).
 * instantiateItem adds that view to the pager at index 0 and returns the view itself as the page
 * key; destroyItem removes it. The images field must be set before the pager first asks for the
 * count.
 */
package com.ixdevex.pengpeng.chatlist;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class ChatlistPagerAdapter extends PagerAdapter {

    public List<ImageView> images;

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity comparison matches it.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(images.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(images.get(position), 0);
        return images.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so nothing is restored.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

}
