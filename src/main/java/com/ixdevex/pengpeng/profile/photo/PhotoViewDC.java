/*
 * Builds the photo viewer's screen: a PPTitle bar above a ViewPager whose pages come from
 * PhotoViewManager's adapter, opened at the "position" extra. Menu choices do no work here; they
 * become messages 1 (save) and 2 (delete), which are sent to the manager. Title-bar button clicks
 * go to this view's own listener. For non-avatar photos the centre title shows the name with a
 * "(n/total)" counter that follows page changes. A single tap on a photo shows or hides the title
 * bar.
 */
package com.ixdevex.pengpeng.profile.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ImageViewTouch's single-tap callback; PhotoViewManager registers this object on every
 * page's image.
 */
@SuppressLint("ViewConstructor")
public class PhotoViewDC extends BaseDC implements ImageViewTouch.OnImageViewTouchSingleTapListener {
    ViewPager viewPager;
    /**
     * Holds only the starting page and is not updated when pages change.
     */
    private int currentPosition;
    PPTitle titleBar;
    /**
     * Kept so the page-change listener and PhotoViewManager's delete handler can rebuild the
     * title.
     */
    String photoName;
    
    public PhotoViewDC(final BaseActivity activity, int layoutId, BaseManager manager) {
        super(activity, layoutId, manager);

        // The manager must be a PhotoViewManager whose isAvatar and isOwner are already set; its
        // constructor fills them before building this view.
        final PhotoViewManager photoManager = (PhotoViewManager)manager;
        Intent intent = activity.getIntent();

        //设置标题样式
        titleBar = (PPTitle)findViewById(R.id.ppbar_user_photo);
        titleBar.setLeftText(activity.getString(R.string.word_back));
        titleBar.getLeftBtn().setOnClickListener(this);

        photoName = intent.getStringExtra("name");
        
        // Non-avatar photos get an action menu with "save" at position 0 for everyone and "delete"
        // at position 1 only for the owner, so only the owner can choose position 1.
        if(!photoManager.isAvatar){
            List<String> textList = new ArrayList<String>();
            textList.add(activity.getString(R.string.photo_menu_save_item));
            if(photoManager.isOwner){
                textList.add(activity.getString(R.string.photo_menu_delete_item));
            }
            
            titleBar.setActionBar(0, textList, new PPTitle.OnPpbarItemClickListener() {
                @Override
                public void onItemClick(PPTitle ppbar, int position) {
                    switch (position) {
                    case 0:
                        // PhotoViewManager.handleMessage acts on whichever page is showing when
                        // the message is handled.
                        photoManager.sendEmptyMessage(1);
                        break;

                    case 1:
                        photoManager.sendEmptyMessage(2);
                        // Counted as soon as delete is chosen, before the server replies.
                        StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_photo_page_delete"));
                        break;
                    }
                }
            });
        }else{
            // In avatar mode only the owner gets a right button, and its clicks go to this view's
            // listener.
            if (photoManager.isOwner) {
                titleBar.setRightText(activity.getString(2131166099));
                titleBar.getRightBtn().setOnClickListener(this);
            }
        }
        
        //图片展示控件
        viewPager = (ViewPager)findViewById(R.id.vp_user_photos);
        viewPager.setAdapter(photoManager.getPagerAdapter());
        
        //跳转到点击的图片
        currentPosition = intent.getIntExtra("position", 0);
        viewPager.setCurrentItem(currentPosition);
        if (photoManager.isAvatar) {
            titleBar.setCenterText(photoName);
        } else {
            // The counter is 1-based: a starting position of 2 with 5 urls reads "name(3/5)".
            titleBar.setCenterText(photoName + "(" + (currentPosition + 1) + "/" + viewPager.getAdapter().getCount() + ")");
        }
        
        // Only onPageSelected does work; it recomputes the counter from the adapter's current
        // count.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            
            @Override
            public void onPageSelected(int position) {
                titleBar.setCenterText(photoName + "(" + (position + 1) + "/" + viewPager.getAdapter().getCount() + ")");
            }
        });
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
     */
    @Override
    public void onSingleTapConfirmed() {
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }
}
