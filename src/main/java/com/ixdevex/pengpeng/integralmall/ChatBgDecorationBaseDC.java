/*
 * Base controller for a mall detail page with a pull-to-load list, a banner header and two
 * dialogs: a tip dialog and an item purchase dialog. onInit binds the refresh layout and list,
 * builds both dialogs and then the header, and turns on automatic load-more. Load-more calls
 * loadMore (empty here) only when the requesting flag is clear. It sets the flag first, and only
 * setIsRequesting clears it again, so further loads stay blocked until someone resets it. Image
 * and dialog sizes come from the screen width scaled by BubblesAdapter's design width and height.
 * orderId and payResult track the current purchase.
 */
package com.ixdevex.pengpeng.integralmall;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengDialog;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.integralmall.bubbles.BubblesAdapter;
import com.ixdevex.pengpeng.peng.PpBaseDC;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.xlistview.XListView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatBgDecorationBaseDC extends PpBaseDC {


    protected ChatBgDecorationBaseDC() {
        super(null, 0);
    }


    public XListView listView;
    public PengDialog tipDialog;
    public PengDialog itemDialog;
    public TextView tipText;
    public LinearLayout tipContentLayout;
    public NetworkImageView tipImage;
    public Button tipButton;
    public LinearLayout tipButtonLayout;
    private LinearLayout tipLeftLayout;
    private LinearLayout tipRightLayout;
    public CommonDialog commonDialog;
    public LinearLayout itemButtonLayout;
    public TextView itemPriceText;
    public NetworkImageView itemImage;
    public Button itemConfirmButton;
    public Button itemCancelButton;
    public Button itemPayButton;
    public View itemView, tipView;

    public FrameLayout bannerContainer;
    public NetworkImageView bannerImage;
    public LinearLayout headerLayout;
    public TextView headerTitleText, headerDateText, headerSubtitleText, headerPriceText;

    /**
     * Gate for onAutoLoadMore: set to true just before loadMore runs. While it is true, further
     * load-more callbacks are ignored.
     */
    boolean requesting = false;

    public int buyBeans;
    public String orderId;
    /**
     * orderIdSet is only ever set to true, by setOrderId. payResult drops to false whenever a new
     * order id is set and changes again only through setPayResult.
     */
    private boolean orderIdSet,payResult;

    /**
     * Builds the list header. It inflates the banner layout, applies BubblesAdapter's item margin
     * on all four sides and its padding inside the container, binds the title, date, subtitle and
     * price texts, and adds the header to listView. listView must already be assigned, which
     * onInit does before calling this.
     */
    private void initHeaderView() {
        View headerView = inflate(context, R.layout.header_bubbles_detail, null);
        bannerImage = (NetworkImageView) headerView.findViewById(R.id.img_bubble_detail);
        bannerContainer = (FrameLayout) headerView.findViewById(R.id.bubble_detail_frame);
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerContainer.getLayoutParams();

        bannerParams.bottomMargin = BubblesAdapter.itemMargin;
        bannerParams.leftMargin = BubblesAdapter.itemMargin;
        bannerParams.rightMargin = BubblesAdapter.itemMargin;
        bannerParams.topMargin = BubblesAdapter.itemMargin;

        bannerContainer.setPadding(BubblesAdapter.itemPadding, BubblesAdapter.itemPadding, BubblesAdapter.itemPadding, BubblesAdapter.itemPadding);

        headerLayout = (LinearLayout) headerView.findViewById(R.id.bubble_information_linear);
        headerTitleText = (TextView) headerView.findViewById(R.id.bubble_detail_title_text);
        headerDateText = (TextView) headerView.findViewById(R.id.bubble_detail_date_text);
        headerSubtitleText = (TextView) headerView.findViewById(R.id.bubble_detail_subtitle_text);
        headerPriceText = (TextView) headerView.findViewById(R.id.bubble_detail_price_text);

        listView.addHeaderView(headerView);

        // The image first gets item-sized FrameLayout params, and updateBannerLayout then replaces
        // them with half-screen-width params, so the second call decides the final size.
        setImageLayoutparams(bannerImage);
        updateBannerLayout();
    }

    private void updateBannerLayout() {
        LogInfo.log("personalhaoshi", "imaget widht " + bannerImage.getWidth() + " params width " + bannerContainer.getMeasuredWidth());
        bannerImage.setLayoutParams(getBannerLayoutParams(manager.context));
    }

    /**
     * Formats the current Date with a GMT+8, Chinese-locale formatter, then reads back the
     * formatter's calendar. getTimeInMillis is epoch milliseconds, so the result is the formatted
     * instant and the zone only affects the discarded string. Any exception gives 0.
     */
    public static long getCurrentTime() {
        try {

            Locale inLocale = Locale.CHINA;
            TimeZone tz = TimeZone.getTimeZone("GMT+8");
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
                    DateFormat.FULL, inLocale);
            Date currenTimeZone = new Date();
            df.setTimeZone(tz);
            // format() 会更新 df 内部的 Calendar
            df.format(currenTimeZone);
            Calendar calendar = df.getCalendar();
            long time = calendar.getTimeInMillis();
            return time;

        } catch (Exception e) {
            e.printStackTrace();
            return 0l;
        }
    }

    private void setImageLayoutparams(ImageView view) {
        view.setLayoutParams(new FrameLayout.LayoutParams(BubblesAdapter.getItemWidth(context), BubblesAdapter.getItemHeight(context)));
    }

    /**
     * The width is 576/720 (0.8) of the screen, for example 1080 px gives 1080 * 576 / 720 = 864.
     * The height keeps the designHeight:designWidth ratio. Multiplying before dividing keeps
     * integer precision.
     */
    private void setPopWidth(ImageView view) {
        int popWidth = CommonUiUtils.getScreenWidth(
                (BaseActivity) context) * 576 / 720;
        int popheight = BubblesAdapter.designHeight * popWidth / BubblesAdapter.designWidth;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                popWidth, popheight);
        view.setLayoutParams(param);
    }

    /**
     * 获取展示区域的LayoutParams
     *
     * @param context 所需的参数，页面的context
     * @return 返回展示区域的LayoutParams
     */
    public FrameLayout.LayoutParams getBannerLayoutParams(Context context) {
        // The banner is half the screen width, for example 540 px on a 1080 px screen, and its
        // height follows the design aspect ratio. context must be a BaseActivity or the cast
        // throws.
        int width = CommonUiUtils.getScreenWidth((BaseActivity) context) / 2;
        int height = BubblesAdapter.designHeight * width / BubblesAdapter.designWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, height);
        return params;
    }

    @Override
    public void onInit() {
        // Order matters: both dialogs and the header are built after listView is found, because
        // initHeaderView adds its view to listView.
        bindRefreshLayout(R.id.base_swipe_refresh);

        listView = (XListView) findViewById(R.id.lv_bubble_detail);

        setLvNoHeaderFooter(listView);

        initTipDialog();
        initItemDialog();
        initHeaderView();
        listView.setAutoPullLoadEnable(true);
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoRefresh() {

            }

            @Override
            public void onAutoLoadMore() {
                // A callback that arrives while a load is in flight is dropped, not queued.
                if (!requesting) {
                    requesting = true;
                    loadMore();
                }
            }
        });
    }

    public void loadMore() {
    }

    /**
     * Builds the tip dialog. The underlined tip text is hidden unless Configs.language is exactly
     * "zh-CN". Clicks on both the text and the confirm button are routed to this controller's
     * onClick. The same call also creates commonDialog.
     */
    public void initTipDialog() {
        tipDialog = new PengDialog(context);
        tipView = inflate(context, R.layout.dialog_tip, null);
        tipText = (TextView) tipView.findViewById(R.id.tv_tip);
        tipContentLayout = (LinearLayout) tipView.findViewById(R.id.ll_tip);
        tipImage = (NetworkImageView) tipView.findViewById(R.id.iv_pop);
        tipButton = (Button) tipView.findViewById(R.id.btn_tip_confirm);
        tipButtonLayout = (LinearLayout) tipView.findViewById(R.id.ll_bubble_tip_operation);
        tipLeftLayout = (LinearLayout) tipView.findViewById(R.id.ll_bubble_tip_operation_left);
        tipRightLayout = (LinearLayout) tipView.findViewById(R.id.ll_bubble_tip_operation_right);
        setPopWidth(tipImage);

        if (!"zh-CN".equals(Configs.language)) {
            tipText.setVisibility(View.GONE);
        }

        tipText.getPaint().setUnderlineText(true);
        tipText.setOnClickListener(this);
        tipDialog.setContentView(tipView);
        tipButton.setOnClickListener(this);
        commonDialog = new CommonDialog(context);
    }

    /**
     * Builds the purchase dialog. Only the pay and cancel buttons get click listeners here, while
     * the confirm button just gets its label. Both images are sized by setPopWidth.
     */
    public void initItemDialog() {
        itemDialog = new PengDialog(context);
        itemView = inflate(context, R.layout.dialog_bubble_item, null);
        itemImage = (NetworkImageView) itemView.findViewById(R.id.img_bubble_item_dialog);
        itemCancelButton = (Button) itemView.findViewById(R.id.btn_bubble_item_cancel);
        itemConfirmButton = (Button) itemView.findViewById(R.id.btn_bubble_item_confirm);
        itemPayButton = (Button) itemView.findViewById(R.id.btn_bubble_item_pay);
        itemPriceText = (TextView) itemView.findViewById(R.id.tv_bubble_item_price);
        itemConfirmButton.setText(R.string.dialog_btn_ok);
        itemButtonLayout = (LinearLayout) itemView.findViewById(R.id.ll_bubble_item_operation);
        setPopWidth(itemImage);
        itemPayButton.setOnClickListener(this);
        itemCancelButton.setOnClickListener(this);
        itemDialog.setContentView(itemView);
    }

    public void setBuyBeans(int buyBeans) {
        this.buyBeans = buyBeans;
    }
    /**
     * The only way in this class to clear requesting after a load, which lets onAutoLoadMore call
     * loadMore again.
     */
    public void setIsRequesting(boolean value){
        this.requesting = value;
    }
    /**
     * A new order id sets payResult back to false until setPayResult reports the outcome.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        orderIdSet = true;
        payResult = false;
    }
    public void setPayResult(boolean value) {
        this.payResult = value;
    }
}
