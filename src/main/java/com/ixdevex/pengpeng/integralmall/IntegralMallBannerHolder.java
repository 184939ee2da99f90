/*
 * Holds the mall page's banner carousel. setView sizes the banner container from the screen width,
 * and setBanners inflates one image page per model and hands the pages to a looping PagePointUtil.
 * A click on a banner image logs a statistics event with the banner's 1-based index, then opens an
 * activity chosen by the model's consumeType. statisticsParams is created in setBanners and reused
 * by onClicked. Click listeners also exist only after a non-empty setBanners, so the map is always
 * present when a click arrives.
 */
package com.ixdevex.pengpeng.integralmall;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PagePointUtil;
import com.ixdevex.pengpeng.integralmall.bubbles.BubblesActivity;
import com.ixdevex.pengpeng.integralmall.chatbg.ChatBgActivity;
import com.ixdevex.pengpeng.integralmall.decoration.DecorationActivity;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionActivity;
import com.ixdevex.pengpeng.model.mall.IntegralMallBannerModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralMallBannerHolder extends BaseHolder {
    private FrameLayout bannerContainer;
    private ViewPager bannerPager;
    private LinearLayout pointContainer;
    private PagePointUtil pagePoint;
    private Map<String, String> statisticsParams;
    /**
     * Height is width * 3 / 7. Example: a 1080 px screen with a 15dp margin of 45 px gives width
     * 1080 - 90 = 990 and height 2970 / 7 = 424.
     */
    private int aspectWidth = 3;
    private int aspectHeight = 7;

    public IntegralMallBannerHolder(BaseManager m, View v) {
        super(m);
        setView(v);
    }

    private void jumpByConsumeType(IntegralMallBannerModel model) {
        // Values 2 to 5 each open one activity; any other consumeType does nothing.
        switch (model.consumeType) {
            case 2:
                JumpUtils.startActivity(manager.context, BubblesActivity.class);
                break;
            case 3:
                JumpUtils.startActivity(manager.context, ExpressionActivity.class);
                break;
            case 4:
                JumpUtils.startActivity(manager.context, DecorationActivity.class);
                break;
            case 5:
                JumpUtils.startActivity(manager.context, ChatBgActivity.class);
                break;
        }
    }

    private int getBannerWidth(Activity activity) {
        // The screen width minus the 15dp margin on both sides.
        return CommonUiUtils.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.app_integral_margin_15dp) * 2;
    }

    public int getBannerHeight(Activity activity) {
        return getBannerWidth(activity) * aspectWidth / aspectHeight;
    }

    @Override
    public void setView(View v) {
        // A null view binds nothing and leaves the container size unchanged.
        if (v != null) {
            bannerContainer = (FrameLayout) v.findViewById(R.id.banner_container);
            bannerPager = (ViewPager) v.findViewById(R.id.view_pager);
            pointContainer = (LinearLayout) v.findViewById(R.id.ll_point_container);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerContainer.getLayoutParams();
            params.width = getBannerWidth(manager.context);
            params.height = getBannerHeight(manager.context);
            bannerContainer.setLayoutParams(params);
        }
    }

    /**
     * 设置banner数据
     */
    public void setBanners(List<IntegralMallBannerModel> banners) {
        if (banners != null && banners.size() != 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            // A fresh map on each call, shared by every banner click that follows.
            statisticsParams = new HashMap<>();
            int size = banners.size();
            List<View> datas = new ArrayList<View>();
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(manager.context).inflate(R.layout.item_banner, null);
                NetworkImageView iv = (NetworkImageView) view.findViewById(R.id.iv_banner);
                iv.setImageUrl(banners.get(i).url, ImageLoader.ImageType.RECT);
                // The caller's model id is overwritten with its 1-based position, and onClicked
                // reports that value as "index".
                banners.get(i).id = (i + 1);
                // The model rides on the view's tag so onClicked can read it back.
                iv.setTag(banners.get(i));
                iv.setOnClickListener(this);
                datas.add(view);
            }

            // The pager helper is rebuilt on each call from that call's views.
            pointContainer.removeAllViews();
            pagePoint = new PagePointUtil(manager, bannerPager, pointContainer, datas, false,
                    R.drawable.ic_common_banner_highlight,
                    R.drawable.ic_common_banner_default);
            pagePoint.setLoopEnabled(true);
            pagePoint.setScrollDuration(3000);
            pagePoint.refresh();
        } else {
            // Null or empty input only hides the container; the earlier pager contents stay as
            // they were.
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_banner:
                IntegralMallBannerModel item = (IntegralMallBannerModel) v.getTag();
                // The same map is reused, so "index" is overwritten on each click.
                statisticsParams.put("index", String.valueOf(item.id));
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_mall_page_banner_click", statisticsParams));
                jumpByConsumeType(item);
                break;
        }
    }
}
