/*
 * Base controller for mall screens that sell items for points: it builds a buy dialog, a pay
 * dialog and a list header with a countdown, fills the buy dialog with price buttons, and shows
 * confirmation prompts. onInit wires the list, creates both dialogs, then the header, and the buy
 * dialog's containers and the shared commonDialog made there are used by the option, footer and
 * confirm methods, so those need onInit to have run. Every confirm button goes through
 * buyWithDialog, which records the price in buyBeans and posts a BuyRequest. Payment outcome is
 * tracked through setOrderId, setPayResult and checkPayResult, while a runnable posted on the
 * manager refreshes the countdown from currentBuy each second until stopCountdown removes it.
 * Buttons use this object as their click listener, so taps reach the shared onClick.
 */
package com.ixdevex.pengpeng.integralmall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengDialog;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.integralmall.bubbles.BubblesAdapter;
import com.ixdevex.pengpeng.model.mall.BuyruleModel;
import com.ixdevex.pengpeng.model.mall.CurrentBuyModel;
import com.ixdevex.pengpeng.model.mall.DecorateBaseModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.peng.PpBaseDC;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.ui.ProfileVipPayActivity;
import com.ixdevex.pengpeng.v3.ui.RechargeDiamondsActivity;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 包含购买配置的商店dc基类
 */
public class IntegralMallBaseDC1 extends PpBaseDC {

    public XListView listView;
    public LinearLayout priceContainer;
    public LinearLayout bannerContainer;
    public PengDialog buyDialog;
    public View buyDialogView;
    public LinearLayout imageContainer;
    public NetworkImageView payImage;
    public TextView payTitle;
    public Button payCancelButton;
    public Button payConfirmButton;
    public Button payCloseButton;
    public NetworkImageView bannerImage;
    public Button confirmButton;
    public PengDialog payDialog;
    public View payDialogView;
    /**
     * Guards auto load-more: set true before loadMore runs and cleared only by stopRefresh or
     * setIsRequesting(false), so further scroll triggers are ignored until one of those is called.
     */
    boolean requesting=false;

    /**
     * Price of the item in the last purchase request, set by buyWithDialog or setBuyBeans.
     */
    public int buyBeans=0;
    private LinearLayout secondaryContainer;
    private LinearLayout actionContainer;
    public LinearLayout footerContainer;
    public TextView ruleText;
    public Button applyButton;
    public TextView applyHint;
    public CommonDialog commonDialog;

    public LinearLayout countdownContainer;
    public TextView expiredText;
    public TextView daysText;
    public TextView timeText;
    public FrameLayout headerFrame;
    public NetworkImageView headerImage;
    public TextView countdownLabel;

    /**
     * The countdown runnable currently scheduled on the manager; null when no countdown is
     * running.
     */
    public Runnable countdownTask;
    public boolean orderReady;
    public String orderId;
    /**
     * True from setOrderId until the next checkPayResult; with payResultReady it decides whether a
     * payment failure toast is shown.
     */
    private boolean orderPending=false;
    /**
     * Starts true, is cleared by setOrderId and checkPayResult, and is set again through
     * setPayResult when a result for the order arrives.
     */
    private boolean payResultReady=true;
    public boolean dataLoaded=false;
    /**
     * Source of the countdown's expiry time, read on every tick; while null the countdown views
     * are left unchanged.
     */
    CurrentBuyModel currentBuy;
    public int selectedIndex=0;
    private CommonDialog vipPopupDialog;
    private CommonDialog rechargePopupDialog;


    /**
     * 超钱商店基类dc初始化
     * @param manager
     * @param layout
     */
    public IntegralMallBaseDC1(BaseManager manager, int layout) {
        super(manager, layout);
    }

    /**
     * Sizes a loaded dialog image to 70% of screen width with the bitmap's aspect ratio, capped at
     * 54% of screen height, then makes its container 40 px wider but no narrower than 60% of
     * screen width. For example, on a 1080x1920 screen a 300x900 bitmap first gets width 756 and
     * height 2268, which is over 1036.8, so height becomes 1036 and width 345; the container then
     * gets 385, below 648, so it is set to 648.
     */
    private void fitImageLayout(Object imageBitmap,ImageView dialogImage,LinearLayout imageContainer){
        // Any exception, such as the Object not being a Bitmap or the layout params not being of
        // the cast types, is logged and leaves both layouts unchanged.
        try {
            int imageWidth = ((Bitmap)imageBitmap).getWidth();
            int imageHeight = ((Bitmap)imageBitmap).getHeight();
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) dialogImage.getLayoutParams();
            int realWidth = (int) (CommonUiUtils.getScreenWidth((Activity)manager.context) * .7f);
            int height = imageHeight * realWidth / imageWidth;
            if (height > CommonUiUtils.getScreenHeight(manager.context) * .54) {
                height = (int) (CommonUiUtils.getScreenHeight(manager.context)* .54);
                realWidth = height * imageWidth / imageHeight;
            }
            imageParams.width = realWidth;
            imageParams.height = height;
            FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
            realWidth = realWidth + 40;
            containerParams.width = realWidth < CommonUiUtils.getScreenWidth((Activity) manager.context) * .6 ? (int) (CommonUiUtils.getScreenWidth((Activity)manager.context) * .6) : realWidth;
            imageContainer.setLayoutParams(containerParams);
            dialogImage.setLayoutParams(imageParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the current epoch time in milliseconds, or 0 if anything throws.
     */
    public static long getCurrentTime(){
        long currentTime = 0;
        try {
            Locale locale = Locale.CHINA;
            TimeZone tz = TimeZone.getTimeZone("GMT+8");
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
            Date currdatetime = new Date();
            df.setTimeZone(tz);
            // Formatting sets the format's calendar to the given date, so the calendar's millis
            // read next are those of now; epoch millis do not depend on the GMT+8 zone set above.
            df.format(currdatetime);
            currentTime = df.getCalendar().getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTime;
    }
    /**
     * Builds the list header holding the product image and the countdown views, and adds it to
     * listView, so listView must already be set.
     */
    private void initHeaderView() {
        final View headerView = inflate(context,R.layout.viewholder_header,null);
        headerImage = (NetworkImageView) headerView.findViewById(R.id.image);
        headerFrame = (FrameLayout) headerView.findViewById(R.id.frame);
        // Edits the frame's existing params in place; the cast requires the frame's parent in the
        // header layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerFrame.getLayoutParams();
        params.bottomMargin = BubblesAdapter.itemMargin;
        params.leftMargin = BubblesAdapter.itemMargin;
        params.rightMargin = BubblesAdapter.itemMargin;
        params.topMargin = BubblesAdapter.itemMargin;
        headerFrame.setPadding(BubblesAdapter.itemPadding, BubblesAdapter.itemPadding, BubblesAdapter.itemPadding, BubblesAdapter.itemPadding);
        countdownContainer = (LinearLayout) headerView.findViewById(R.id.countdownContainer);
        expiredText = (TextView) headerView.findViewById(R.id.expired);
        countdownLabel = (TextView) headerView.findViewById(R.id.countdownLabel);
        daysText = (TextView) headerView.findViewById(R.id.days);
        timeText = (TextView) headerView.findViewById(R.id.time);
        listView.addHeaderView(headerView);
        // refreshImageLayout runs right after and replaces these params with half-screen-width
        // ones, so the header image ends up with createImageParams sizing.
        setImageLayoutparams(headerImage);
        refreshImageLayout();
    }

    private void refreshImageLayout() {
        // Reads widths before the header has been laid out, so these logged values may not be
        // final.
        LogInfo.log("personalhaoshi", "imaget widht " + headerImage.getWidth() + " params width " + headerFrame.getMeasuredWidth());
        FrameLayout.LayoutParams params = createImageParams(manager.context);
        headerImage.setLayoutParams(params);
    }

    /**
     * Gives an image the item width and height used by BubblesAdapter.
     */
    private void setImageLayoutparams(ImageView images) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(BubblesAdapter.getItemWidth(context),BubblesAdapter.getItemHeight(context));
        images.setLayoutParams(params);
    }

    /**
     * Width is 576/720 (80%) of screen width, and height keeps the designWidth:designHeight ratio. For
     * example, a 1080 px screen gives 864 px. Multiplying before dividing keeps the integer result
     * from truncating early.
     */
    private void setPopWidth(ImageView images){
        int setWidth = CommonUiUtils.getScreenWidth((Activity) (BaseActivity)context) * 576 / 720;
        int setHeigh =  BubblesAdapter.designHeight * setWidth / BubblesAdapter.designWidth;
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(setWidth,setHeigh);
        images.setLayoutParams(imageParams);
    }



    /**
     * Width is half the screen and height keeps the designWidth:designHeight ratio; on a 1080 px
     * screen the width is 540 and the height is designHeight*540/designWidth. The context must be
     * an Activity for the cast.
     */
    public FrameLayout.LayoutParams createImageParams(Context context) {
        int images_width = CommonUiUtils.getScreenWidth((Activity) (BaseActivity)context) / 2;
        int images_height =  BubblesAdapter.designHeight * images_width / BubblesAdapter.designWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(images_width, images_height);
        return params;
    }


    @Override
    public void onInit() {
        // The order matters: both dialogs are built before the header, and listView is found
        // before initHeaderView adds its header to it.
        bindRefreshLayout(R.id.cSwipeRefreshLayout);
        listView = (XListView) findViewById(R.id.listView);
        setLvNoHeaderFooter(listView);
        initBuyDialog();
        initPayDialog();
        initHeaderView();
        listView.setAutoPullLoadEnable(true);
        listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
            @Override
            public void onAutoLoadMore() {
                // Only starts loadMore when no load is in flight; an override of loadMore must end
                // with stopRefresh or setIsRequesting(false), or auto load never fires again.
                if (!requesting) {
                    requesting = true;
                    loadMore();
                }
            }

            @Override
            public void onAutoRefresh() {
            }
        });
    }

    /**
     * Ends both the swipe-refresh indicator and the load-more guard, reopening auto load.
     */
    public void stopRefresh() {
        setSwipeRefresh(false);
        setIsRequesting(false);
    }
    public void loadMore() {
        //加载更多
    }

    /**
     * Reuses the single commonDialog and replaces its button listeners on each call; confirming
     * buys with decorate set to false.
     */
    public void showConfirmDialog(final int beans,final int type,final int consumeId,final int consumeType){
        commonDialog.setDesStr(R.string.exchange_hint);
        commonDialog.setRightButton(R.string.commom_ensure, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                buyWithDialog(beans, type, consumeId,consumeType,false);
            }
        });
        commonDialog.setLeftButton(R.string.common_cancel, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Records the price in buyBeans, then posts a request for the current user with the message
     * type and decorate passed as 1 or 0.
     */
    public void buyWithDialog(int beans,int type,int consumeId,int consumeType,boolean decorate){
        buyBeans = beans;
        BuyRequest request = new BuyRequest();
        request.uid = UserConfigs.getUid();
        request.consumeId = consumeId;
        request.consumeType = consumeType;
        postMessageWithArg(type, request, decorate ? 1 : 0);
    }


    /**
     * Posts a runnable that calls onTick, updates the countdown views, and reposts itself every
     * 1000 ms. Only the latest runnable is kept in countdownTask, so stopCountdown should be
     * called before starting again.
     */
    public void startCountdown(){
        countdownTask=new Runnable() {
            @Override
            public void run() {
                onTick();

                if(currentBuy!=null){

                    // An empty expiry returns before the repost below, which ends the ticking
                    // until startCountdown is called again.
                    if(TextUtils.isEmpty(currentBuy.getExpireTime())){
                        return ;
                    }

                    // The expiry is in seconds, hence the *1000 below; a non-numeric value throws
                    // from run, which this code does not catch. A value of 0 shows the expired
                    // text instead of the countdown.
                    long expire= Long.parseLong(currentBuy.getExpireTime());
                    if(expire==0){
                        expiredText.setVisibility(View.VISIBLE);
                        countdownContainer.setVisibility(View.GONE);
                    }
                    else{
                        expiredText.setVisibility(View.GONE);
                        countdownContainer.setVisibility(View.VISIBLE);
                        // For example, an expiry 90,000 seconds after now gives 90,000,000 ms
                        // remaining; element 0 of the split goes to the days view and element 1 to
                        // the time view.
                        String[] dat=TimeUtil.splitDuration(expire*1000-getCurrentTime());
                        daysText.setText(dat[0]);
                        timeText.setText(dat[1]);
                    }

                }


                // Rescheduling at the end keeps one tick per second for as long as currentBuy is
                // null or has a non-empty expiry.
                manager.postDelayed(this,1000);
            }
        };
        manager.post(countdownTask);
    }

    /**
     * Hook run at the start of every countdown tick; empty here.
     */
    public void onTick(){

    }



    /**
     * Removes any pending tick and clears the reference, so a later startCountdown starts fresh;
     * calling it with no countdown running does nothing.
     */
    public void stopCountdown(){
        try {
            if(countdownTask!=null){
                manager.removeCallbacks(countdownTask);
                countdownTask=null;

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the remaining time of an item as days and hours; nothing is written when the expiry
     * is empty, and a null model or a bad number is caught and logged.
     */
    public void showExpireTime(Context context, TextView expireTime, DecorateBaseModel model) {
        try {
            if(!TextUtils.isEmpty(model.getExpireTime())) {
                long point = Long.parseLong(model.getExpireTime());
                point = point * 1000 - ChatBgDecorationBaseDC.getCurrentTime();
                String[] time = TimeUtil.splitDuration(point);
                StringBuffer timeString = new StringBuffer();
                timeString.append(context.getString(R.string.chatBg_expire));
                // An hour part of "0" is shown as "1", so under an hour left never reads as zero
                // hours.
                timeString.append(time[0]).append(context.getString(R.string.chatBg_day)).append(
                        "0".equals(time[1]) ? "1" : time[1]).append(context.getString(R.string.chatBg_hour));
                expireTime.setText(timeString.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Adds one price button per rule without clearing earlier ones, so several rules stack in
     * priceContainer. VIP users see the VIP price only when it differs from the normal price, and
     * isMonth adds the month text or an empty string.
     */
    public void addBuyRuleButton(BuyruleModel rule,boolean isMonth){
        View itemView = inflate(context,R.layout.view_btn,null);
        Button button = (Button) itemView;
        if (UserConfigs.getVipStatus() == VipStatus.VIP && !rule.getVipPoint().equals(rule.getPoint())) {
            String price = String.format(getStringRes(R.string.mall_diamond_vip),rule.getVipPoint(),isMonth ? getStringRes(R.string.mall_contNum) : "",rule.getDuration());
            button.setText(price);
        }else{
            String price = String.format(getStringRes(R.string.mall_diamond),rule.getPoint(),isMonth ? getStringRes(R.string.mall_contNum) : "",rule.getDuration());
            button.setText(price);
        }
        // The rule travels on the button's tag so the shared click handler can tell which option
        // was tapped.
        button.setTag(rule);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, manager.context.getResources().getDimensionPixelSize(R.dimen.dimen_44dp));
        // Raw pixels, not dp, so the gap between buttons shrinks on dense screens.
        itemParam.bottomMargin = 25;
        actionContainer.setVisibility(View.VISIBLE);
        priceContainer.addView(itemView,itemParam);
    }

    /**
     * Shows a single buy option and clears any earlier one. A duration of "0" picks the
     * permanent-price strings, which take no duration. The old-price line appears only when the
     * VIP and normal prices differ.
     */
    public void addDecorateOption(DecorateBaseModel dm, boolean isMonth) {
        View itemView = inflate(context, R.layout.viewholder_bubble_option,null);
        TextView oldPriceText = (TextView) itemView.findViewById(R.id.text_old_price);
        Button button = (Button) itemView.findViewById(R.id.btnBuy);

        if (UserConfigs.getVipStatus() == VipStatus.VIP) {
            if (dm.getVipPoint().equals(dm.getPoint())) {
                if (dm.getDuration().equals("0")) {
                    button.setText(String.format(getStringRes(R.string.mall_no_old_vip_perma), dm.getVipPoint()));
                } else {
                    button.setText(String.format(getStringRes(R.string.mall_no_old_vip), dm.getVipPoint(), isMonth ? getStringRes(R.string.mall_contNum) : "", dm.getDuration()));
                }
                oldPriceText.setVisibility(View.GONE);
            } else {
                if (dm.getDuration().equals("0")) {
                    button.setText(String.format(getStringRes(R.string.mall_vip_perma), dm.getVipPoint()));
                } else {
                    button.setText(String.format(getStringRes(R.string.mall_vip), dm.getVipPoint(), isMonth ? getStringRes(R.string.mall_contNum) : "",dm.getDuration()));
                }
                oldPriceText.setVisibility(View.VISIBLE);
                oldPriceText.setText(String.format(getStringRes(R.string.mall_old_price), dm.getPoint()));
            }
        } else {
            if (dm.getVipPoint().equals(dm.getPoint())) {
                if (dm.getDuration().equals("0")) {
                    button.setText(String.format(getStringRes(R.string.mall_no_old_vip_perma), dm.getPoint()));
                } else {
                    button.setText(String.format(getStringRes(R.string.mall_no_old_vip), dm.getPoint(), isMonth ? getStringRes(R.string.mall_contNum) : "", dm.getDuration()));
                }
                oldPriceText.setVisibility(View.GONE);
            } else {
                // Non-VIP user with a cheaper VIP price: the button shows the normal price and the
                // line above it shows the VIP price.
                if (dm.getDuration().equals("0")) {
                    button.setText(String.format(getStringRes(R.string.mall_no_old_vip_perma), dm.getPoint()));
                } else {
                    button.setText(String.format(getStringRes(R.string.mall_null_vip), dm.getPoint(),isMonth ? getStringRes(R.string.mall_contNum) : "",dm.getDuration()));
                }
                oldPriceText.setVisibility(View.VISIBLE);
                oldPriceText.setText( String.format(getStringRes(R.string.mall_vip_perma), dm.getVipPoint()));

            }
        }
        button.setOnClickListener(this);
        actionContainer.setVisibility(View.VISIBLE);
        priceContainer.removeAllViews();
        priceContainer.addView(itemView);
    }

    /**
     * Like showConfirmDialog, but the message names the item and its price, and confirming buys
     * with decorate set to true.
     */
    public void showDecorateConfirm(String itemName, final int beans, final int type, final int consumeId, final int consumeType) {
        commonDialog.setDesStr(String.format(getStringRes(R.string.mall_confirm),beans,itemName));
        commonDialog.setRightButton(R.string.commom_ensure, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                buyWithDialog(beans, type, consumeId,consumeType,true);
            }
        });
        commonDialog.setLeftButton(R.string.common_cancel, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * The decorate flag both picks the message and is passed on to buyWithDialog, so the text
     * shown matches the request sent.
     */
    public void showDecorateConfirmWithPrice(String itemName, final int beans, final int type, final int consumeId, final int consumeType, final boolean decorate) {
        if(decorate) {

            commonDialog.setDesStr(String.format(getStringRes(R.string.commodity_Den),beans,itemName));
        }else{
            commonDialog.setDesStr(R.string.mall_confirm_nodecorate);
        }
        commonDialog.setRightButton(R.string.commom_ensure, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                buyWithDialog(beans,type,consumeId,consumeType,decorate);
            }
        });
        commonDialog.setLeftButton(R.string.common_cancel, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }

    public void dismissPayDialog(){
        if(payDialog!=null){
            payDialog.dismiss();
        }

    }

    /**
     * Inflates a new footer each call and points footerContainer, applyButton and applyHint at it.
     * With the apply button it replaces whatever actionContainer held; otherwise it goes into
     * secondaryContainer.
     */
    public void showFooter(boolean showApplyButton) {
        View footerView = inflate(context,R.layout.viewholder_list_footer,null);
        footerContainer = (LinearLayout) footerView.findViewById(R.id.footer_container);
        applyButton = (Button) footerView.findViewById(R.id.apply_button);
        applyHint = (TextView) footerView.findViewById(R.id.apply_hint);
        applyButton.setOnClickListener(this);
        BubblesAdapter.setDimBackground(footerContainer, 0.3f);
        if (showApplyButton) {
            actionContainer.removeAllViews();
            actionContainer.addView(footerView);
        } else {
            secondaryContainer.removeAllViews();
            secondaryContainer.addView(footerView);
        }
    }
    /**
     * Resizes the pay and banner images whenever their bitmaps arrive; both dialogs must be built
     * before this is called, since it uses their image views.
     */
    public void setImageListeners() {
        payImage.setListener(new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object imageBitmap) {
                fitImageLayout(imageBitmap,payImage,imageContainer);
            }
        });
        bannerImage.setListener(new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object imageBitmap) {
                fitImageLayout(imageBitmap,bannerImage,bannerContainer);
            }
        });
    }



    /**
     * Swaps the price options for an error view and hides the action area.
     */
    public void showEmptyState() {
        View errorView = inflate(context,R.layout.view_error,null);
        actionContainer.setVisibility(View.GONE);
        priceContainer.removeAllViews();
        priceContainer.addView(errorView);
    }

    /**
     * Builds the buy dialog and the shared commonDialog, which the confirm methods and the option
     * methods need through priceContainer and actionContainer.
     */
    public void initBuyDialog() {
        buyDialog = new PengDialog(context);
        buyDialogView = inflate(context,R.layout.viewholder_buy_dialog,null);
        ruleText = (TextView) buyDialogView.findViewById(R.id.rule_text);
        bannerContainer = (LinearLayout) buyDialogView.findViewById(R.id.image_container);
        bannerImage = (NetworkImageView) buyDialogView.findViewById(R.id.cvi_product_icon);
        confirmButton = (Button) buyDialogView.findViewById(R.id.confirm_button);
        priceContainer = (LinearLayout) buyDialogView.findViewById(R.id.price_container);
        secondaryContainer = (LinearLayout) buyDialogView.findViewById(R.id.secondary_container);
        actionContainer = (LinearLayout) buyDialogView.findViewById(R.id.action_container);
        setPopWidth(bannerImage);
        // The rule link stays visible only when the configured language is exactly "zh-CN".
        if(!"zh-CN".equals(Configs.language)) {
            ruleText.setVisibility(View.GONE);
        }
        ruleText.getPaint().setUnderlineText(true);
        ruleText.setOnClickListener(this);
        buyDialog.setContentView(buyDialogView);
        confirmButton.setOnClickListener(this);
        commonDialog = new CommonDialog(context);
    }

    /**
     * Builds the payment dialog; its close and buy buttons report to this object's click handler.
     */
    public void initPayDialog(){
        payDialog = new PengDialog(context);
        payDialogView=inflate(context,R.layout.view_pay,null);
        payImage=(NetworkImageView)payDialogView.findViewById(R.id.pay_image);
        payConfirmButton=(Button)payDialogView.findViewById(R.id.buy_button);
        payCancelButton=(Button)payDialogView.findViewById(R.id.cancel_button);
        payCloseButton=(Button)payDialogView.findViewById(R.id.close_button);
        payTitle=(TextView)payDialogView.findViewById(R.id.title);
        // The second button applies the good just bought (each screen sets its listener); this method sets none on it.
        payCancelButton.setText(R.string.invite_friends);
        imageContainer = (LinearLayout) payDialogView.findViewById(R.id.pay_image_container);
        setPopWidth(payImage);
        payCloseButton.setOnClickListener(this);
        payConfirmButton.setOnClickListener(this);
        payDialog.setContentView(payDialogView);

    }

    public void setIsRequesting(boolean catchRequestState){
        requesting=catchRequestState;
    }

    public void setCurrentBuyModel(CurrentBuyModel model) {
        this.currentBuy = model;
    }

    public void setBuyBeans(int buyBeans) {
        this.buyBeans = buyBeans;
    }

    public void onPageReady(){}


    /**
     * Needs showFooter to have run first, since applyButton is only assigned there; true shows the
     * applied state and false shows the apply action.
     */
    public void setBtnDgApplyStatus(boolean appliedDressed) {
        if (appliedDressed) {
            applyButton.setBackgroundResource(R.drawable.btn_dress_history);
            applyButton.setText(R.string.mall_had_apply);
            applyButton.setTextColor(getColorRes(R.color.cui_b_color6));
        } else {
            applyButton.setBackgroundResource(R.drawable.bubble_shop_dress_bg);
            applyButton.setText(R.string.mall_apply);
            applyButton.setTextColor(getColorRes(R.color.white));
        }

    }

    /**
     * Starts tracking a new order: marks it pending and clears any earlier result, so
     * checkPayResult reports failure unless setPayResult(true) comes first.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        orderPending = true;
        payResultReady = false;
    }


    /**
     * Shows the failure toast only when an order is pending and no result was set, then resets
     * both flags so repeated calls show nothing until the next setOrderId.
     */
    public void checkPayResult() {
        if(orderPending&&!payResultReady){
            manager.dismissLoading();
            showToast(getStringRes(R.string.commom_pay_failed));
        }
        payResultReady = false;
        orderPending = false;
    }

    public void setPayResult(boolean payResultReady) {
        this.payResultReady = payResultReady;
    }


    /**
     * Counts each time the popup is shown, builds the dialog once on first use and reuses it;
     * confirming counts a click and opens the VIP payment screen.
     */
    public void showVipPopup(){
        //统计VIP弹窗展示次数
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_mall_page_vip_popup_shown"));

        if (vipPopupDialog == null) {
            vipPopupDialog = new CommonDialog(context);
            vipPopupDialog.setDesStr(R.string.mall_vip_popup_hint);
            vipPopupDialog.setRightButton("开通会员", new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    //统计VIP弹窗点击次数
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_mall_page_vip_popup_click"));

                    JumpUtils.startActivity(context, ProfileVipPayActivity.class);
                }
            });
            vipPopupDialog.setLeftButton(R.string.common_cancel, new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        vipPopupDialog.show();
    }

    /**
     * Built on first use and reused after; confirming opens the diamond recharge screen. Unlike
     * the VIP popup, it records no statistics.
     */
    public void showRechargePopup(){
        if (rechargePopupDialog == null) {
            rechargePopupDialog = new CommonDialog(context);
            rechargePopupDialog.setDesStr(R.string.mall_recharge_popup_hint);
            rechargePopupDialog.setRightButton("充值碰碰钻", new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    JumpUtils.startActivity(context, RechargeDiamondsActivity.class);
                }
            });
            rechargePopupDialog.setLeftButton(R.string.common_cancel, new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        rechargePopupDialog.show();
    }

}
