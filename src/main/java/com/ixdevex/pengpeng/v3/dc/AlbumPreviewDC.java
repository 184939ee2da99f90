/*
 * Shows a bucket's images full screen in a pager. The title bar shows "index/count" and a
 * selection icon, and a bottom panel and footer show the selected count. setBucketWithFlags stores
 * two flags that decide whether the bottom chrome may appear at all. setChromeVisible toggles the
 * chrome within those limits, and updateIndicator redraws the title. Page changes are only
 * forwarded: onPageSelected posts message 1 with the new position to the manager. Only
 * setBucketWithFlags registers that page listener.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.mutipick.ImageBucket;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.AlbumPreviewAdapter;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AlbumPreviewDC extends BaseDC implements ViewPager.OnPageChangeListener {
    View bottomPanel;
    View footerBar;
    View backButton;
    TextView countBadge;
    View selectIcon;
    TextView selectButton;
    PPTitle titleBar;
    ViewPager viewPager;
    AlbumPreviewAdapter previewAdapter;
    /**
     * This is the pager's own layout params object. It is edited in place and set again after each
     * change, so a changed margin persists between calls.
     */
    FrameLayout.LayoutParams pagerParams;
    /**
     * The bottom panel and footer may be shown only when hideChrome is false and showChrome is
     * true; any other pair keeps them hidden.
     */
    boolean hideChrome;
    boolean showChrome;
    int statusBarHeight;

    public AlbumPreviewDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup container) {
        super(baseManager, inflater, container);
        // statusBarHeight stays 0 until the delayed runnable in initViews measures it. Until then,
        // setChromeVisible(true) applies a zero top margin.
        this.statusBarHeight = 0;
        initViews(inflater);
        this.lanjieFastClick = false;
    }

    public void updateCount(int count) {
        if (count > 0) {
            this.countBadge.setText(String.valueOf(count));
            this.countBadge.setVisibility(View.VISIBLE);
            this.selectButton.setTextColor(getResources().getColor(2131296296));
            this.selectIcon.setBackgroundResource(2130837573);
            return;
        }
        this.countBadge.setVisibility(View.GONE);
        this.selectButton.setTextColor(getResources().getColor(2131296296));
        this.selectIcon.setBackgroundResource(2130837573);
    }

    public void initViews(LayoutInflater inflater) {
        this.view = inflater.inflate(2130903073, null);
        this.bottomPanel = this.view.findViewById(R.id.albumPreviewLayoutBottomPanel);
        this.backButton = this.view.findViewById(R.id.albumPreviewLayoutBackButton);
        this.backButton.setOnClickListener(this);
        this.footerBar = this.view.findViewById(R.id.albumPreviewLayoutFooterBar);
        // These ids share names with the album grid screen's, but here they are resolved inside
        // this preview layout.
        this.countBadge = (TextView) this.view.findViewById(R.id.albumLayoutCountBadge);
        this.selectButton = (TextView) this.view.findViewById(R.id.albumLayoutSelectAllText);
        this.selectIcon = this.view.findViewById(R.id.albumLayoutBottomBar);
        this.selectIcon.setOnClickListener(this);
        this.selectButton.setOnClickListener(this);
        this.viewPager = (ViewPager) this.view.findViewById(R.id.albumPreviewLayoutPager);
        this.pagerParams = (FrameLayout.LayoutParams) this.viewPager.getLayoutParams();
        initTitle();
        // The measurement is posted 100 ms later, after the window has had time to lay out. It
        // reads the top offset of a window view found by a fixed id, then sizes the pager to the
        // screen.
        postDelayed(new Runnable() {
            public void run() {
                AlbumPreviewDC.this.statusBarHeight = AlbumPreviewDC.this.manager.context.getWindow().findViewById(16908290).getTop();
                AlbumPreviewDC.this.pagerParams.width = AlbumPreviewDC.this.screenWidth;
                AlbumPreviewDC.this.pagerParams.height = AlbumPreviewDC.this.screenHeight;
                // The negative margin pulls the pager up by that offset. For example, with an
                // offset of 60 px the pager starts 60 px above its container's top.
                AlbumPreviewDC.this.pagerParams.topMargin = -AlbumPreviewDC.this.statusBarHeight;
                AlbumPreviewDC.this.viewPager.setLayoutParams(AlbumPreviewDC.this.pagerParams);
            }
        }, 100);
    }

    public void showBucket(ImageBucket bucket, int initialPosition) {
        this.previewAdapter = new AlbumPreviewAdapter(this.context, bucket.imageItems, this);
        this.viewPager.setAdapter(this.previewAdapter);
        this.viewPager.setCurrentItem(initialPosition);
        // The indicator is drawn here only for start position 0 with a non-empty list. For
        // example, with item 0 of a bucket whose count is 12 already selected, the title becomes
        // "1/12" with the selected icon. Any other start position leaves the title unchanged here.
        if (initialPosition == 0 && !Utils.isEmpty(bucket.imageItems)) {
            updateIndicator(bucket.imageItems.get(initialPosition).selectOrder > 0, bucket.count, initialPosition + 1);
        }
    }

    public void setBucketWithFlags(ImageBucket bucket, int initialPosition, boolean isFullSelected, boolean hideChrome, boolean showChrome) {
        this.hideChrome = hideChrome;
        this.showChrome = showChrome;
        // The bottom chrome is hidden when hideChrome is set or showChrome is clear. Nothing here
        // shows it again; only setChromeVisible(true) can.
        if (this.hideChrome || !this.showChrome) {
            this.bottomPanel.setVisibility(View.GONE);
            this.footerBar.setVisibility(View.GONE);
        }
        if (isFullSelected) {
            this.selectButton.setText(2131166502);
        } else {
            this.selectButton.setText(2131165211);
        }
        // A null bucket only resets the count display to zero. The pager keeps whatever adapter it
        // already had.
        if (bucket == null) {
            updateCount(0);
            return;
        }
        this.previewAdapter = new AlbumPreviewAdapter(this.context, bucket.imageItems, this);
        // The listener is attached before the adapter and the current item are set.
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setAdapter(this.previewAdapter);
        this.viewPager.setCurrentItem(initialPosition);
        if (initialPosition == 0 && !Utils.isEmpty(bucket.imageItems)) {
            updateIndicator(bucket.imageItems.get(initialPosition).selectOrder > 0, bucket.count, initialPosition + 1);
        }
    }

    private void initTitle() {
        if (this.titleBar == null) {
            this.titleBar = (PPTitle) this.view.findViewById(R.id.title);
        }
        this.titleBar.setLeftText(2131165273);
        this.titleBar.getCenterBtn().setTextColor(getResources().getColor(2131296296));
        this.titleBar.getRightView().setOnClickListener(this);
        this.titleBar.setBtnListener(this);
        this.titleBar.setBgColor(getResources().getColor(2131296445));
    }

    /**
     * Showing puts back the title and the negative top margin, and shows the bottom panel and
     * footer only when the flags allow. Hiding sets the margin to 0 and hides the title, the
     * bottom panel and the footer.
     */
    public void setChromeVisible(boolean visible) {
        if (visible) {
            this.titleBar.setVisibility(View.VISIBLE);
            this.pagerParams.topMargin = -this.statusBarHeight;
            this.viewPager.setLayoutParams(this.pagerParams);
            if (!this.hideChrome && this.showChrome) {
                this.bottomPanel.setVisibility(View.VISIBLE);
                this.footerBar.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        this.pagerParams.topMargin = 0;
        this.viewPager.setLayoutParams(this.pagerParams);
        this.titleBar.setVisibility(View.GONE);
        this.bottomPanel.setVisibility(View.GONE);
        this.footerBar.setVisibility(View.GONE);
    }

    /**
     * A selected image gets one of two icons depending on hideChrome, and an unselected image gets
     * a third. The counter expects a 1-based index: for example, (true, 10, 3) shows "3/10".
     */
    public void updateIndicator(boolean isSelect, int bucketCount, int bucketIndex) {
        if (isSelect) {
            if (this.hideChrome) {
                this.titleBar.addRightIcon(2130903051);
            } else {
                this.titleBar.addRightIcon(2130903052);
            }
        } else {
            this.titleBar.addRightIcon(2130903053);
        }
        this.titleBar.setCenterText(bucketIndex + "/" + bucketCount);
    }

    public int getCurrentItem() {
        return this.viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        // The new position is sent as both arg1 and arg2 of message 1.
        this.manager.sendMessage(this.manager.obtainMessage(1, position, position));
        NBSEventTraceEngine.onPageSelectedExit();
    }
}
