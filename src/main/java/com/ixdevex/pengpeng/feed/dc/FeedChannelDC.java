/*
 * Draws a horizontally scrolling bar of channel tabs with an indicator image under them and left
 * and right arrow hints. Each tab is screenWidth / columnCount wide, with at most four across the
 * screen; setChannels builds the tabs, and a tab click posts that channel's model through
 * EventUtils. The indicator follows the pager: scrollIndicator moves it with the drag offset,
 * onPageStateChanged puts it back when the pager settles, and moveIndicatorTo jumps it to a chosen
 * tab, restyles the tab text, updates the arrows and scrolls the bar. These three share
 * indicatorX, lastIndicatorX and currentIndex, and every pixel position is a multiple of the
 * itemWidth set by updateItemWidth.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.SlowHorizontalScrollView;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 可滑动的频道列表界面
 */

@NBSInstrumented
public class FeedChannelDC extends BaseDC implements View.OnClickListener {
    private List<FeedChannelModel> channels;
    private SlowHorizontalScrollView scrollView;
    LinearLayout container;
    private ImageView indicator;
    private int screenWidth;
    private int itemWidth;
    /**
     * Target x of the indicator in pixels from the bar's left edge, worked out by scrollIndicator.
     */
    private int indicatorX;
    /**
     * Where the indicator was last moved to; scrollIndicator starts each move from here so
     * successive moves join up.
     */
    private int lastIndicatorX;
    private int currentIndex;
    /**
     * While true, scrollIndicator ignores drag offsets; only onPageStateChanged sets it.
     */
    private boolean isDragging;
    /**
     * Tabs across one screen; setChannels lowers it when there are fewer than four channels.
     */
    private int columnCount = 4;
    private List<View> channelViews;
    ImageView leftArrow, rightArrow;

    public FeedChannelDC(BaseManager manager, LayoutInflater inflater,
                         ViewGroup container) {
        super(manager, inflater, container);
        view = inflater.inflate(R.layout.feedc_channel, container, false);
        bindViews(view);
    }

    private void initScrollView() {

        scrollView = (SlowHorizontalScrollView) view
                .findViewById(R.id.scrollview);
        container = (LinearLayout) view.findViewById(R.id.channel_tab);
        indicator = (ImageView) view.findViewById(R.id.channel_tab_indicator);
        screenWidth = CommonUiUtils.getScreenWidth((Activity) manager.context);
        scrollView.setOnScrollChangeListener(new SlowHorizontalScrollView.onScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // x == 0 is the left end and x equal to the container width minus the screen width
                // is the right end. At the left end only the left arrow is hidden, and the right
                // arrow keeps whatever visibility it had.
                if (x == 0) {
                    leftArrow.setVisibility(View.INVISIBLE);
                } else if (x == container.getWidth()
                        - CommonUiUtils.getScreenWidth((Activity) context)) {
                    rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }

        });
        updateItemWidth();
    }

    private void bindViews(View v) {
        leftArrow = (ImageView) v.findViewById(R.id.channel_bar_left_arrow);
        rightArrow = (ImageView) v.findViewById(R.id.channel_bar_right_arrow);
        channelViews = new ArrayList<View>();
        initScrollView();
    }

    /**
     * 更新指示器的宽度,屏幕宽度/频道的个数
     */
    private void updateItemWidth() {

        // The integer division runs first: a 1080-pixel screen with 4 columns gives 270. The
        // indicator is then given that width through its layout params.
        itemWidth = (int) ((screenWidth / columnCount) + 0.5f);

        final ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        lp.width = itemWidth;
    }

    /**
     * 频道文字的颜色和大小改变
     */
    private void setTextSize(int index) {

        // The selected tab is blue at 18sp and the rest use the subTitle colour at 16sp;
        // updateArrowVisibility then raises the selected tab to 19sp.
        if (channelViews != null && channelViews.size() != 0) {
            int size = channelViews.size();
            for (int i = 0; i < size; i++) {
                View view = channelViews.get(i);
                TextView tv = (TextView) view.findViewById(R.id.textview);
                //正在被选中
                if (i == index) {
                    tv.setTextColor(manager.context.getResources().getColor(R.color.btn_blue_normal));
                    tv.setTextSize(18);
                    //未被选中
                } else {
                    tv.setTextColor(manager.context.getResources().getColor(R.color.subTitle));
                    tv.setTextSize(16);
                }
            }
        }
    }

    /**
     * 指示器按下后的移动
     */
    @SuppressLint("NewApi")
    public void moveIndicatorTo(int index) {

        // Zero duration with fill-after makes the indicator appear at once at itemWidth * index,
        // for example 810 for index 3 with 270-pixel tabs.
        final TranslateAnimation ta = new TranslateAnimation(indicatorX,
                itemWidth * index, 0, 0f);
        // Stored so the next scrollIndicator move starts from the new position.
        lastIndicatorX = itemWidth * index;

        //改变频道文字的大小
        setTextSize(index);
        updateArrowVisibility(index);
        // Must be set before the scroll below, which reads it.
        currentIndex = index;
        if (ta != null) {
            ta.setFillAfter(true);
            ta.setDuration(0);
            indicator.startAnimation(ta);

            if ((currentIndex - 1) * itemWidth > scrollView.getWidth()) {
                scrollView.getWidth();
            } else {
                int scrollX = (currentIndex - 1) * itemWidth;
            }
            // Brings the tab before the selected one to the bar's left edge: index 3 with
            // 270-pixel tabs scrolls to 540.
            scrollView.smoothScrollTo((currentIndex - 1) * itemWidth, 0);
        }

    }

    /**
     * 指示器拖动时的移动
     */
    @SuppressLint("NewApi")
    public void scrollIndicator(int position, float offsetX, int offsetX2p) {
        // position is the pager page at the left of the screen, and offsetX is the fraction from 0
        // to 1 scrolled toward the next page.
        if (!isDragging) {
            // Dragging forward from the current tab: currentIndex 1, itemWidth 270 and offset 0.5
            // give 270 + 135 = 405.
            if (currentIndex == position) {
                indicatorX = currentIndex * itemWidth + (int) (itemWidth
                        * offsetX);
            }
            // Dragging back to the previous tab: currentIndex 1, position 0 and offset 0.5 give
            // 270 - 135 = 135.
            if (currentIndex == position + 1) {
                indicatorX = currentIndex * itemWidth - (int) (itemWidth * (1 - offsetX));
            }
            final TranslateAnimation ta = new TranslateAnimation(
                    lastIndicatorX, indicatorX, 0, 0f);
            ta.setFillAfter(true);
            ta.setDuration(0);
            indicator.startAnimation(ta);
            scrollView.invalidate();
            lastIndicatorX = indicatorX;
        }
    }

    /**
     * 页面改变时
     */
    @SuppressLint("NewApi")
    public void onPageStateChanged(int state, ViewPager pager) {
        // In ViewPager, state 1 is dragging and 2 is settling. A drag clears the flag so
        // scrollIndicator follows the finger, and settling sets it so the following stops.
        if (state == 1) {
            isDragging = false;
        } else if (state == 2) {
            isDragging = true;
            lastIndicatorX = currentIndex * itemWidth;
            // If the pager settles back on the same page, the indicator returns under currentIndex
            // and indicatorX is reset, undoing a partial drag.
            if (pager.getCurrentItem() == currentIndex) {
                indicator.clearAnimation();
                final TranslateAnimation ta = new TranslateAnimation(indicatorX,
                        currentIndex * itemWidth, 0, 0);
                ta.setFillAfter(true);
                ta.setDuration(1);
                indicator.startAnimation(ta);
                scrollView.invalidate();
                indicatorX = currentIndex * itemWidth;
            }
        }
    }

    // 设置频道
    public void setChannels(List<FeedChannelModel> channels) {
        if (!(channels == null || channels.size() == 0)) {
            this.channels = channels;
            int size = channels.size();
            // For example, 3 channels give 3 columns each a third of the screen wide, and 6
            // channels keep 4 columns with the rest reached by scrolling.
            columnCount = channels.size() < 4 ? channels.size() : 4;
            updateItemWidth();
            for (int i = 0; i < size; i++) {
                View v = LayoutInflater.from(context).inflate(
                        R.layout.item_channel, null);
                RelativeLayout rl = (RelativeLayout) v
                        .findViewById(R.id.content);

                final TextView tv = (TextView) v.findViewById(R.id.textview);
                rl.setOnClickListener(this);
                // Both the content layout and the item root carry the channel index as tag and
                // share this click handler, so onClick gets the index whichever one takes the
                // touch.
                rl.setTag(i);
                tv.setText(channels.get(i).getChannelName());
                // The white is replaced at once by setTextSize(0) below, which recolours every
                // tab.
                tv.setTextColor(manager.context.getResources().getColor(R.color.white));

                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        (int) ((screenWidth / columnCount) + 0.5f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(v, lp);
                v.setOnClickListener(this);
                v.setTag(i);
                channelViews.add(v);
            }

            // 默认设置选中第一个频道
            setTextSize(0);
            updateArrowVisibility(0);

        }
    }

    /**
     * The parameter and the local screenWidth hide the fields of the same name. Only the selected
     * tab's pass sets the arrows by position: the left arrow shows if that tab starts past half
     * the screen, and the right arrow hides once that tab's left edge plus half the screen reaches
     * the last tab's right edge. Positions come from the views' current layout.
     */
    public void updateArrowVisibility(int currentIndex) {
        int size = channelViews.size();
        int screenWidth = CommonUiUtils.getScreenWidth((Activity) context);
        for (int i = 0; i < size; i++) {
            View view = channelViews.get(i);
            TextView tv = (TextView) view.findViewById(R.id.textview);

            // Runs on every pass, hiding the matching arrow for the first or last index before the
            // position checks below.
            if (currentIndex == 0) {
                leftArrow.setVisibility(View.INVISIBLE);
            } else if (currentIndex == channelViews.size() - 1) {
                rightArrow.setVisibility(View.INVISIBLE);
            }

            if (currentIndex == i) {//设置箭头的显示隐藏，根据当前的item的位置来定
                tv.setTextSize(19);
                if (view.getLeft() > screenWidth / 2) {
                    leftArrow.setVisibility(View.VISIBLE);
                } else {
                    leftArrow.setVisibility(View.INVISIBLE);
                }
                if (view.getLeft() + CommonUiUtils.getScreenWidth((Activity) context) / 2 >= channelViews.get(size - 1).getRight()) {
                    rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Tags are the Integer indexes set in setChannels. setNum writes that index into the model
        // before it is posted.
        int i = (Integer) v.getTag();
        FeedChannelModel model = channels.get(i);
        model.setNum(i);
        EventUtils.post(model);
    }

    public void setSelectChannel(final int index) {
        // moveIndicatorTo runs 100 ms later through the manager, not inside the caller.
        manager.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveIndicatorTo(index);
            }
        }, 100);

    }

}
