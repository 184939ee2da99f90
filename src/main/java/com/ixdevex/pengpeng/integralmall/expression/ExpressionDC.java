/*
 * Drives the emotion-package mall page. It builds a paged XListView of packages under a banner
 * header, and keeps each package's local status in step with download broadcasts and personal
 * settings. Paging asks go out as message 1003 carrying a page number. Results come back through
 * setExpressDatas and setBannerDatas, which fill the shared packages list the adapter reads.
 * registerReceiver and unregisterReceiver bracket the download receiver, which edits that same
 * list in place and redraws the adapter; setRefresh(0) empties the list and paging before a
 * reload.
 */
package com.ixdevex.pengpeng.integralmall.expression;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PagePointUtil;
import com.ixdevex.pengpeng.integralmall.IntegralMallActivity;
import com.ixdevex.pengpeng.integralmall.IntegralMallBaseDC;
import com.ixdevex.pengpeng.model.mall.EmotionBannerModel;
import com.ixdevex.pengpeng.model.mall.EmotionPackageModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ExpressionDC extends IntegralMallBaseDC {

    private View headerView;
    XListView listView;
    private ViewPager bannerPager;
    private FrameLayout bannerContainer;
    private PagePointUtil pagePoint;
    private LinearLayout pointContainer;
    /**
     * Counts the pages appended since the last reset. loadMore asks for pageNo + 1, and
     * setExpressDatas increments it only when a new page is actually added.
     */
    private int pageNo = 0;
    private EmotionDownloadReceiver downloadReceiver;
    /**
     * Shared list behind the adapter, changed in place by setExpressDatas, setRefresh and the
     * download receiver. Only onPageLoad replaces it, and it creates a new adapter over it at the
     * same time.
     */
    private List<EmotionPackageModel> packages;
    private ExpressionAdapter adapter;

    public ExpressionDC(Context context, int viewId, BaseManager manager) {
        super(context, viewId, manager);
        // onPageLoad must run first: it inflates the layout and assigns listView, which
        // initHeaderView then adds the banner header to.
        onPageLoad();
        initHeaderView();
    }

    private void initHeaderView() {
        headerView = inflate(context, R.layout.expression_mall_header, null);
        bannerPager = (ViewPager) headerView.findViewById(R.id.expression_header_pager);
        bannerContainer = (FrameLayout) headerView.findViewById(R.id.expression_header_pager_container);
        // Banner height keeps a 240:640 ratio to screen width; e.g. a 1080-pixel-wide screen gives
        // 1080 * 240 / 640 = 405 pixels, multiplied before dividing so integer division loses
        // little.
        FrameLayout.LayoutParams featureLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                CommonUiUtils.getScreenWidth((Activity) manager.context) * 240 / 640);
        bannerPager.setLayoutParams(featureLayout);
        // Hidden until setBannerDatas receives at least one banner.
        bannerContainer.setVisibility(View.GONE);
        pointContainer = (LinearLayout) headerView.findViewById(R.id.expression_header_pager_point_container);

        listView.addHeaderView(headerView);
    }

    /**
     * Posts message 1003 with the next page number; e.g. pageNo 2 asks for page 3.
     */
    final void loadMore() {
        postMessageWithArg1(1003, pageNo + 1);
    }

    /**
     * 更新各个表情包状态
     *
     * @param model 个人的设置信息
     */
    public void updateLocalStatus(PerSettingModel model) {
        // Recomputes each listed package's status in place from the owned packages in model, then
        // redraws the rows.
        if (packages != null) {
            ExpressionEngine.refreshStatuses(model, packages);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageLoad() {
        // Rebuilds the whole view from scratch, so each call creates a fresh packages list and
        // adapter and drops earlier data.
        removeAllViews();
        inflate(context, R.layout.expression_mall_management, this);
        setTitle2(manager.context.getString(R.string.expression_mall_title));
        setPPTitleLeftBack(getStringRes(R.string.expression_mall_title_go_back));
        listView = (XListView) findViewById(R.id.expression_listview);
        setLvNoHeaderFooter(listView);
        packages = new ArrayList<>();
        adapter = new ExpressionAdapter(manager, packages);

        // Opened with from_mall true, no exchange button is shown; otherwise it opens
        // IntegralMallActivity and finishes the current activity.
        if (!manager.context.getIntent().getBooleanExtra("from_mall", false)) {
            titleBar.setRightText(getStringRes(R.string.mall_integral_exchange));
            titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpTo(IntegralMallActivity.class);
                    manager.context.finish();
                }
            });
        }

        listView.setAdapter(adapter);
        listView.setAutoPullLoadEnable(true);
        // Pull-to-refresh does nothing here; only reaching the list end triggers loadMore.
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {
                //do nothing
            }

            @Override
            public void onAutoLoadMore() {
                loadMore();
            }
        });

        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Reads the row through the adapter view rather than indexing packages, because positions also
     * count the banner header row.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A header or footer row holds no package and opens nothing.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof EmotionPackageModel) {
                JumpUtils.jumpToAnimatedWithString(manager.context, SingleExpressionActivity.class, "data", ((EmotionPackageModel) item).getEmotionPackageId());
            }
        }
    };

    /**
     * 注册下载监听
     */
    public void registerReceiver() {
        // Each call creates and registers a new receiver and overwrites the reference that
        // unregisterReceiver later uses.
        downloadReceiver = new EmotionDownloadReceiver(manager.context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("emotion_broadcast_action");
        manager.context.registerReceiver(downloadReceiver, filter);
    }

    public void disableSwipeRefresh() {
        setSwipeRefresh(false);
    }

    public void unregisterReceiver() {
        // Guarded so that calling it before registerReceiver does nothing.
        if (downloadReceiver != null) {
            manager.context.unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Banner images use this class as click listener and carry their package id as a
            // String tag, set in setBannerDatas.
            case R.id.expression_mall_item_preview: {
                JumpUtils.jumpToAnimatedWithString(manager.context, SingleExpressionActivity.class, "data", (String) v.getTag());
                break;
            }
            default:
                break;
        }
    }

    public void setBannerDatas(List<EmotionBannerModel> datas) {
        // Null or empty banner data keeps the header hidden and leaves any earlier banners in
        // place.
        if (datas == null || datas.size() == 0) {
            return;
        }

        bannerContainer.setVisibility(View.VISIBLE);

        List<EmotionBannerModel> bannerModels = datas;
        int size = bannerModels.size();
        List<View> views = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            View item = inflate(manager.context, R.layout.expression_mall_banner_item, null);
            NetworkImageView banner = (NetworkImageView) item.findViewById(R.id.expression_mall_item_preview);
            banner.setImageUrl(
                    bannerModels.get(i).getEmotionPackageBanner(), ImageLoader.ImageType.RECT);
            // This tag is what onClick reads to open the package.
            banner.setTag(bannerModels.get(i).getEmotionPackageId());
            banner.setOnClickListener(this);
            views.add(item);
        }

        // PagePointUtil is rebuilt from each non-empty banner list, with fresh dots.
        pointContainer.removeAllViews();
        pagePoint = new PagePointUtil(manager, bannerPager, pointContainer, views,
                false, R.drawable.ic_banner_p, R.drawable.ic_banner_p2);
        pagePoint.setLoopEnabled(true);
        pagePoint.setScrollDuration(3000);
        pagePoint.refresh();
    }

    public void setExpressDatas(List<EmotionPackageModel> datas) {
        // Swipe refresh is turned off on every result, including empty or repeated ones.
        disableSwipeRefresh();
        // A page whose first package is already listed counts as a repeat and is dropped whole,
        // and pageNo stays as it is. E.g. at pageNo 1, a repeated answer to the page-2 request
        // keeps pageNo at 1, so the next loadMore asks for page 2 again.
        if (datas == null || datas.size() == 0 || packages.contains(datas.get(0))) {
            return;
        }
        pageNo++;
        packages.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    public void setRefresh(int action) {
        // Only action 0 resets, and any other value changes nothing. After a reset the next
        // loadMore asks for page 1.
        if (action == 0) {
            packages.clear();
            pageNo = 0;
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 表情下载广播接收器
     */
    class EmotionDownloadReceiver extends BroadcastReceiver {
        public EmotionDownloadReceiver(Context context) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("emotion_broadcast_action".equals(intent.getAction())) {
                // A missing flag defaults to 1, the progress case.
                int flag = intent.getIntExtra("emotion_download_flag", 1);

                String url = intent.getStringExtra("emotion_dowanl_url");
                // Broadcasts with no url, or that arrive before any package is listed, change
                // nothing.
                if (packages != null && packages.size() != 0 && !TextUtils.isEmpty(url)) {

                    //刷新表情列表状态
                    int listSize = packages.size();
                    for (int i = 0; i < listSize; i++) {
                        EmotionPackageModel model = packages.get(i);
                        // The loop does not stop at a match, so every listed package with this url
                        // is updated.
                        if (url.equals(model.getUrl())) {
                            // Flag 1 sets status 101 and the reported progress, which defaults to
                            // 0. Flag 2 sets 104, and flag 3 logs the message and sets 100. Any
                            // other flag changes no package but still triggers the redraw below.
                            switch (flag) {
                                case 1:
                                    model.setLocalStatus(101);
                                    model.setProgress(intent.getIntExtra("emotion_download_progress", 0));
                                    break;
                                case 2:
                                    model.setLocalStatus(104);
                                    break;
                                case 3:
                                    LogInfo.log("personalhaoshi", "下载出错 " + intent.getStringExtra("emotion_download_msg"));
                                    model.setLocalStatus(100);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
