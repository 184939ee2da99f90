/*
 * Drives the points-mall screen: it sets up the title bar, looks up the category rows and their
 * "new item" previews, and hands balances and banners to a header holder and a banner holder.
 * Banner data arrives through updateBanners, which splits it by key into the carousel list and the
 * new-goods list. refreshNewGoods then shows or hides one preview per consume type (2 to 5).
 * Tapping a category row opens that category's activity and records the previewed product id,
 * which hides that preview on the next refresh. The constructor runs onPageLoad before anything
 * else, because the view fields it fills are used by every later method.
 */
package com.ixdevex.pengpeng.integralmall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.integralmall.bubbles.BubblesActivity;
import com.ixdevex.pengpeng.integralmall.chatbg.ChatBgActivity;
import com.ixdevex.pengpeng.integralmall.decoration.DecorationActivity;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionActivity;
import com.ixdevex.pengpeng.integralmall.payhistory.PayHistoryActivity;
import com.ixdevex.pengpeng.model.mall.IntegralMallBannerModel;
import com.ixdevex.pengpeng.model.mall.MallAlert;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.utils.NetworkBackgroundUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;
import java.util.Map;

/**
 * 积分商城
 */
@NBSInstrumented
public class IntegralMallDC extends IntegralMallBaseDC
{
    private LinearLayout bubblesLayout, expressionLayout, decorationLayout, chatBgLayout;
    private TextView helpText, bubbleText, emotionText, profileDecorationText, chatBackgroundText;
    private PerSettingModel perSetting;

    private TextView bubbleNameText;
    private RelativeLayout bubbleContainer, bubbleBackground;
    private LinearLayout expressionContainer, decorationContainer, chatBgContainer;
    private NetworkImageView expressionImage, decorationImage, chatBgImage;

    private IntegralMallBannerHolder bannerHolder;
    private IntegralMallHeaderHolder headerHolder;

    /**
     * 新品列表
     */
    private List<IntegralMallBannerModel> newGoods;

    /**
     * Builds the screen in a fixed order: view lookup and title text first, then the right-button
     * listener on the base class's titleBar, then the two holders.
     */
    public IntegralMallDC(Context context, int layoutId, BaseManager baseManager)
    {
        super(context, layoutId, baseManager);
        onPageLoad();
        bindRightButton();
        initHolders();
    }

    /**
     * Turns an "r,g,b" string such as "255,128,0" into Color.rgb(255,128,0), trimming spaces
     * around each part. It returns 0 for null or for anything other than exactly three parts.
     * Because Color.rgb sets full alpha, even "0,0,0" yields 0xFF000000, so 0 can only mean no
     * colour. Non-numeric parts make Integer.parseInt throw NumberFormatException, which the
     * caller must handle.
     */
    public static int parseColor(String color)
    {
        int c = 0;
        if (color != null)
        {
            String[] array = color.split(",");
            if (array != null && array.length == 3)
            {
                c = Color.rgb(Integer.parseInt(array[0].trim()), Integer.parseInt(array[1].trim()), Integer.parseInt(array[2].trim()));
            }
        }

        return c;
    }

    private void bindBubble(IntegralMallBannerModel bubble)
    {
        // Smaller text is used on screens under 720 pixels wide, for example 12 at 480 and 14 at
        // 1080.
        int w = CommonUiUtils.getScreenWidth(((Activity) manager.context));
        if (w < 720) {//小于720p
            bubbleNameText.setTextSize(12);
        } else {
            bubbleNameText.setTextSize(14);
        }
        int c = 0;
        // A malformed colour string falls back to 0, which leaves the layout's own text colour in
        // place.
        try {
            c = parseColor(bubble.textColor);
        } catch (NumberFormatException e) {
            c = 0;
        }

        if (c != 0) {
            bubbleNameText.setTextColor(c);
        }

        bubbleNameText.setText(bubble.bubbleName);

        // Loads the product's bubble image as the background, keyed by productId with variant 0,
        // and uses R.drawable.bubble as the default.
        NetworkBackgroundUtil.load(bubbleBackground, ChatEngine.bubbleUrl(bubble.productId, 0), ChatEngine.bubbleLocalPath(bubble.productId, 0), R.drawable.bubble);
        // Copies the background's left and right padding onto the name text, so the name sits
        // inside the bubble's drawn area.
        bubbleNameText.setPadding(bubbleBackground.getPaddingLeft(), 0, bubbleBackground.getPaddingRight(), 0);
    }

    /**
     * Returns true when the product id stored for this consume type equals the model's productId.
     * onClick stores that id when a category row is tapped, so a preview counts as seen once its
     * row has been opened.
     */
    private boolean isPurchased(IntegralMallBannerModel model)
    {
        int productId = IntegralMallEngine.getNewGoods(context, model.consumeType);
        if (productId == model.productId) {
            return true;
        }
        return false;
    }

    private void bindRightButton()
    {
        // The right title button, labelled with payHistory in onPageLoad, opens the
        // purchase-history activity.
        titleBar.getRightBtn().setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v)
            {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				jumpTo(PayHistoryActivity.class);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

    }

    private void initHolders()
    {
        headerHolder = new IntegralMallHeaderHolder(manager, this);
        bannerHolder = new IntegralMallBannerHolder(manager, this);

    }

    /**
     * The list is stored and drawn only when Utils.c(newGoods) returns false. Otherwise the
     * previous list and previews stay as they were.
     */
    private void setNewGoods(List<IntegralMallBannerModel> newGoods)
    {
        if (!Utils.c(newGoods))
        {
            this.newGoods = newGoods;
            refreshNewGoods();
        }
    }

    /**
     * Passes the two balances straight through to the header holder. It relies on initHolders
     * having run in the constructor.
     */
    public void setHeaderCounts(int pcoin, int diamond)
    {
        headerHolder.setIntegralCount(pcoin);
        headerHolder.setDiamondCount(diamond);
    }

    /**
     * Each non-empty alert text is shown on its category row. An empty or missing text leaves that
     * row's label unchanged; it is never hidden here, so text from an earlier alert stays visible.
     */
    public void showAlert3(MallAlert alert)
    {
        if (alert != null)
        {
            if (!TextUtils.isEmpty(alert.BUBBLE))
            {
                bubbleText.setVisibility(View.VISIBLE);
                bubbleText.setText(alert.BUBBLE);
            }

            if (!TextUtils.isEmpty(alert.CHAT_BACKGROUND))
            {
                chatBackgroundText.setVisibility(View.VISIBLE);
                chatBackgroundText.setText(alert.CHAT_BACKGROUND);
            }

            if (!TextUtils.isEmpty(alert.EMOTION))
            {
                emotionText.setVisibility(View.VISIBLE);
                emotionText.setText(alert.EMOTION);
            }

            if (!TextUtils.isEmpty(alert.PROFILE_DECORATION))
            {
                profileDecorationText.setVisibility(View.VISIBLE);
                profileDecorationText.setText(alert.PROFILE_DECORATION);
            }
        }
    }

    /**
     * Key "1" holds the ordinary carousel banners and key "2" holds the new goods, matching the
     * existing inline note.
     */
    public void updateBanners(Map<String, List<IntegralMallBannerModel>> banners)
    {
        //普通banner-1，新品-2
        bannerHolder.setBanners(banners.get("1"));
        setNewGoods(banners.get("2"));
    }

    @Override
    public void onPageLoad()
    {
        lanjieFastClick = false;
        setTitle2(manager.context.getString(R.string.integral_mall));
        setPPTitleLeftBack(manager.context.getString(R.string.back));
        titleBar.setRightText(manager.context.getString(R.string.payHistory));

        // Every view field is assigned here. The bind and refresh methods dereference these fields
        // without null checks, so this must run before any of them.
        bubblesLayout = (LinearLayout) findViewById(R.id.bubbles);
        expressionLayout = (LinearLayout) findViewById(R.id.emotion);
        helpText = (TextView) findViewById(R.id.help);

        bubbleText = (TextView) findViewById(R.id.bubbleDesc);
        emotionText = (TextView) findViewById(R.id.emotionDesc);
        profileDecorationText = (TextView) findViewById(R.id.profileDecorationDesc);
        chatBackgroundText = (TextView) findViewById(R.id.chatBackgroundDesc);
        decorationLayout = (LinearLayout) findViewById(R.id.profileDecoration);
        chatBgLayout = (LinearLayout) findViewById(R.id.chatBackground);

        bubbleNameText = (TextView) findViewById(R.id.bubbleName);
        bubbleContainer = (RelativeLayout) findViewById(R.id.bubbleContainer);
        bubbleBackground = (RelativeLayout) findViewById(R.id.bubbleBackground);
        expressionContainer = (LinearLayout) findViewById(R.id.expressionContainer);
        decorationContainer = (LinearLayout) findViewById(R.id.decorationContainer);
        chatBgContainer = (LinearLayout) findViewById(R.id.chatBgContainer);
        expressionImage = (NetworkImageView) findViewById(R.id.expressionImage);
        decorationImage = (NetworkImageView) findViewById(R.id.decorationImage);
        chatBgImage = (NetworkImageView) findViewById(R.id.chatBgImage);

        // The screen itself is the listener for all five rows, and onClick tells them apart by
        // view id.
        decorationLayout.setOnClickListener(this);
        chatBgLayout.setOnClickListener(this);
        helpText.setOnClickListener(this);
        bubblesLayout.setOnClickListener(this);
        expressionLayout.setOnClickListener(this);
    }

    public void refreshHeader()
    {
        headerHolder.updateVipState();
    }

    /**
     * Walks newGoods and uses consumeType to pick a row: 2 bubble, 3 expression, 4 profile
     * decoration, 5 chat background. Other types are skipped. If two models share a type, the
     * later one overwrites the earlier one's tag and preview.
     */
    public void refreshNewGoods()
    {
        IntegralMallBannerModel model;
        int size = Utils.c(newGoods) ? 0 : newGoods.size();

        for (int i = 0 ; i < size; i++) {
            model = newGoods.get(i);

            switch (model.consumeType) {
                case 2: {
                    // The tag is set before the seen check, so tapping the row records this
                    // productId whether or not the preview is shown.
                    bubblesLayout.setTag(model.productId);
                    // A seen bubble hides its preview. An unseen one is drawn with its name,
                    // colour and background before being made visible.
                    if (isPurchased(model)) {
                        bubbleContainer.setVisibility(View.GONE);
                    } else {
                        bindBubble(model);
                        bubbleContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 3: {
                    expressionLayout.setTag(model.productId);
                    if (isPurchased(model)) {
                        expressionContainer.setVisibility(View.GONE);
                    } else {
                        // Expressions, decorations and chat backgrounds all preview model.url with
                        // the RECT image type; only the bubble case builds its own view.
                        expressionImage.setImageUrl(model.url, ImageLoader.ImageType.RECT);
                        expressionContainer.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                case 4: {
                    decorationLayout.setTag(model.productId);
                    if (isPurchased(model)) {
                        decorationContainer.setVisibility(View.GONE);
                    } else {
                        decorationImage.setImageUrl(model.url, ImageLoader.ImageType.RECT);
                        decorationContainer.setVisibility(View.VISIBLE);
                    }

                    break;
                }
                case 5: {
                    chatBgLayout.setTag(model.productId);
                    if (isPurchased(model)) {
                        chatBgContainer.setVisibility(View.GONE);
                    } else {
                        chatBgImage.setImageUrl(model.url, ImageLoader.ImageType.RECT);
                        chatBgContainer.setVisibility(View.VISIBLE);
                    }

                    break;
                }
            }
        }
    }

    /**
     * 查看主题id
     * 2:气泡
     * 3:表情
     * 4:资料装饰
     * 5:聊天背景
     */
    @Override
    public void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId())
        {

            case R.id.help:
                JumpUtils.jumpToHelpPage(manager.context);
                break;
            // Each category row opens its activity, then stores the row's tagged productId under
            // the matching consume type (2 to 5). A null tag means no new item of that type was
            // supplied, so nothing is stored. The tag is unboxed with an int cast, which works
            // because refreshNewGoods tags with productId.
            case R.id.bubbles:
                jumpTo(BubblesActivity.class);
                if (v.getTag() != null) {
                    IntegralMallEngine.setNewGoods(context, 2, (int) v.getTag());
                }
                break;
            case R.id.emotion:
                jumpTo(ExpressionActivity.class);
                if (v.getTag() != null) {
                    IntegralMallEngine.setNewGoods(context, 3, (int) v.getTag());
                }
                break;
            case R.id.profileDecoration:
                jumpTo(DecorationActivity.class);
                if (v.getTag() != null) {
                    IntegralMallEngine.setNewGoods(context, 4, (int) v.getTag());
                }
                break;
            case R.id.chatBackground:
                jumpTo(ChatBgActivity.class);
                if (v.getTag() != null) {
                    IntegralMallEngine.setNewGoods(context, 5, (int) v.getTag());
                }

                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Keeps the personal setting model, then asks the header holder to redraw its VIP state.
     */
    public void setPerSetting(PerSettingModel perSetting)
    {
        this.perSetting = perSetting;
        refreshHeader();
    }
}
