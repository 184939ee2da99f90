/*
 * Drives the chat-background shop screen. It keeps the item list shown by ChatBgAdapter, pages in
 * more items, and manages the buy-rule, detail and preview dialogs for the item the user last
 * picked. ChatBgManager calls its public methods as messages arrive, and it posts messages back:
 * 1039 to load a page and 1041 to equip a background, while the confirm dialogs receive 1009 for
 * purchases. The shared state is currentModel, which setCurrentModel must set before the dialog
 * and click code reads it. It also includes the page counter selectedIndex and the orderReady and
 * dataLoaded flags, which steer the confirm variant and the path taken after a purchase.
 */
package com.ixdevex.pengpeng.integralmall.chatbg;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.anim.PengAnimationUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.integralmall.IntegralMallBaseDC1;
import com.ixdevex.pengpeng.integralmall.IntegralMallBaseEngine;
import com.ixdevex.pengpeng.integralmall.IntegralMallEngine;
import com.ixdevex.pengpeng.integralmall.decoration.DecorationManager;
import com.ixdevex.pengpeng.model.mall.BuyruleModel;
import com.ixdevex.pengpeng.model.mall.ChatDecorateModel;
import com.ixdevex.pengpeng.model.mall.ChatGroundHasBuyModel;
import com.ixdevex.pengpeng.model.mall.ChatGroundModel;
import com.ixdevex.pengpeng.model.mall.CurrentChatBackground;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ChatBgDC extends IntegralMallBaseDC1 {

    /**
     * Created once in initView and handed to the adapter. Afterwards it is only cleared or
     * appended to, never replaced.
     */
    List<ChatDecorateModel> chatDecorateList;
    ChatBgAdapter chatBgAdapter;
    /**
     * The item the user last acted on. It is set only through setCurrentModel.
     */
    private ChatDecorateModel currentModel;
    /**
     * The background in use. It comes from the first loaded page or is parsed from saved settings
     * in loadCurrentBackground.
     */
    private CurrentChatBackground currentBackground;

    public ChatBgDC(BaseManager manager, int resId) {
        super(manager, resId);
        initView();
    }

    private void initView() {
        // The list must exist before the adapter is built so the adapter receives it.
        chatDecorateList = new ArrayList<ChatDecorateModel>();
        setTitle2(getStringRes(2131166031));
        initBackTitle();
        chatBgAdapter = new ChatBgAdapter(manager, chatDecorateList);
        listView.setAdapter(chatBgAdapter);
        countdownLabel.setText(2131165376);
        payTitle.setText(2131165377);
        startCountdown();
        showFooter(true);
    }

    private void handleBuyResult(boolean toastShown) {
        // Called from onBuyClicked. buyBeans is the amount set through 1054: with 300, type 2 adds
        // -300 points and shows -300, while type 6 adds -300 diamonds. The in-list buy path sets
        // the amount to 0, so nothing is deducted.
        switch (Integer.parseInt(currentModel.getBuyType())) {
            case 2:
                manager.showToast(manager.context.getString(2131166030));
                if (buyBeans != 0) { // 刷新界面
                    IntegralMallEngine.addPoint(context, buyBeans * -1);
                    PengAnimationUtils.showDelayedToast(manager, -buyBeans, getStringRes(2131165373), this);
                }
                break;
            case 6:
                if (buyBeans != 0) {
                    IntegralMallEngine.addDiamond(context, buyBeans * -1);
                }
                // onBuyClicked passes true when it has already shown its own toast, so only one
                // message appears.
                if (!toastShown) {
                    manager.showToast(manager.context.getString(2131166060));
                }
                break;
            default:
                break;
        }
    }

    private boolean refreshBuyState() {
        // The flag is reset first, so a model in status 0, or no model at all, leaves it false and
        // leaves the footer as it was.
        orderReady = false;
        if (currentModel != null) {
            int status = Integer.parseInt(currentModel.getBuyUsageStatus());
            switch (status) {
                // Statuses 1 and 2 both show the footer and set orderReady. They differ only in
                // the button's look and text.
                case 1:
                    orderReady = true;
                    footerContainer.setVisibility(View.VISIBLE);
                    applyButton.setBackgroundResource(2130837624);
                    applyButton.setText(2131165368);
                    applyButton.setTextColor(getColorRes(com.ixdevex.weixin.R.color.white));
                    showExpireTime(context, applyHint, currentModel);
                    break;
                case 0:
                    break;
                case 2:
                    orderReady = true;
                    footerContainer.setVisibility(View.VISIBLE);
                    applyButton.setBackgroundResource(2130837590);
                    applyButton.setText(2131165290);
                    applyButton.setTextColor(getColorRes(2131296268));
                    showExpireTime(context, applyHint, currentModel);
                    break;
                default:
                    break;
            }
        }
        return orderReady;
    }

    /**
     * 显示预览主题
     */
    public void showPreview(ChatDecorateModel chatDecorateModel) {
        payImage.setImageUrl(chatDecorateModel.getBackgroundPreview(), ImageLoader.ImageType.RECT);
        setImageListeners();
        // The numeric background id is stored in the cancel button's tag. A non-numeric id throws
        // before the dialog shows.
        payCancelButton.setTag(Integer.parseInt(chatDecorateModel.getBackgroundId()));
        payCancelButton.setOnClickListener(this);
        payDialog.show();
    }

    /**
     * 显示主题的状态和选择规则
     */
    public void showBuyRules(final List<BuyruleModel> buyrules) {
        // Null or empty rules leave every dialog as it is.
        if (buyrules == null || buyrules.size() == 0) {
            return;
        }
        if (buyDialog == null) {
            initBuyDialog();
        }
        // Hidden first, so it reappears only when refreshBuyState finds status 1 or 2.
        footerContainer.setVisibility(View.GONE);

        boolean canBuy = refreshBuyState();
        int size = buyrules.size();
        ruleText.setVisibility(View.VISIBLE);
        priceContainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            addBuyRuleButton(buyrules.get(i), canBuy);
        }
        // Needs currentModel. The manager sets it on 1040 before requesting the rules that arrive
        // here through 1047.
        bannerImage.setImageUrl(currentModel.getBackgroundPreview(), ImageLoader.ImageType.RECT);
        setImageListeners();
        buyDialog.show();
    }

    @Override
    public void loadMore() {
        // selectedIndex counts the pages already loaded, so after two pages this asks for page 3.
        // The manager keeps the list for any page except 0.
        postMessageWithArg1(1039, selectedIndex + 1);
    }


    @Override
    public void onTick() {
        // Reloads the current background from saved settings whenever onTick fires.
        loadCurrentBackground();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        final int id = v.getId();
        switch (id) {
            case 2131361979:
                // This view's tag must be an Integer, which is sent as the background id to equip
                // (1041).
                postMessageWithArg1(1041, (Integer) v.getTag());
                break;
            case 2131361990: {
                // The price is the point value, unless the user is VIP and vipPoint differs. For
                // example, point "100" with vipPoint "80" charges a VIP user 80 and everyone else
                // 100.
                int total = Integer.parseInt(currentModel.getPoint());
                if (UserConfigs.getVipStatus() == VipStatus.VIP && !currentModel.getVipPoint().equals(currentModel.getPoint())) { // vipPoint不同时 跟随vip显示真实价格
                    total = Integer.parseInt(currentModel.getVipPoint());
                }
                // orderReady, from the last refreshBuyState, picks the confirm-dialog variant.
                // Both variants carry 1009 and consume type 5.
                if (orderReady) {
                    showDecorateConfirmWithPrice(currentModel.backgroundName + "背景", total, 1009, Integer.parseInt(currentModel.getConsumeId()), 5, true);
                } else {
                    showDecorateConfirm(currentModel.backgroundName + "背景", total, 1009, Integer.parseInt(currentModel.getConsumeId()), 5);
                }
                break;
            }
            case 2131361980:
            case 2131361981:
                payDialog.dismiss();
                break;
            case 2131361998: {
                // The tag must be the tapped option's BuyruleModel. Price and consume id come from
                // the rule, while the name still comes from currentModel.
                BuyruleModel rule = (BuyruleModel) v.getTag();
                int total = Integer.parseInt(rule.getPoint());
                if (UserConfigs.getVipStatus() == VipStatus.VIP && !rule.getVipPoint().equals(rule.getPoint())) { // vipPoint不同时 跟随vip显示真实价格
                    total = Integer.parseInt(rule.getVipPoint());
                }
                if (orderReady) {
                    showDecorateConfirmWithPrice(currentModel.backgroundName + "背景", total, 1009, Integer.parseInt(rule.getConsumeId()), 5, false);
                } else {
                    showConfirmDialog(total, 1009, Integer.parseInt(rule.getConsumeId()), 5);
                }

                break;
            }
            case 2131361987:
                JumpUtils.jumpToHelpPage(manager.context);
                break;
            case 2131362015:
                System.out.println();
                // Equips the current background unless its status is 2.
                if (Integer.parseInt(currentModel.getBuyUsageStatus()) != 2) {
                    postMessageWithArg1(1041, Integer.parseInt(currentModel.getBackgroundId()));
                }
                break;
            case 2131361988:
                buyDialog.dismiss();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 显示聊天背景详情
     */
    public void initHeaderView() {
        // Unlike showBuyRules, this shows a single option built from currentModel. Any exception
        // is dropped silently.
        try {
            if (currentModel != null) {
                if (buyDialog == null) {
                    initBuyDialog();
                }
                footerContainer.setVisibility(View.GONE);

                boolean canBuy = refreshBuyState();
                ruleText.setVisibility(View.GONE);
                priceContainer.removeAllViews();
                addDecorateOption(currentModel, canBuy);
                bannerImage.setImageUrl(currentModel.getBackgroundPreview(), ImageLoader.ImageType.RECT);
                setImageListeners();
                buyDialog.show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * 刷新聊天背景详情
     */
    public void refreshImageLayout() {
        try {
            if (currentModel != null) {
                if (buyDialog == null) {
                    initBuyDialog();
                }

                // The footer is left as it was, and no purchase options are added. Only
                // showEmptyState runs in their place.
                ruleText.setVisibility(View.GONE);
                priceContainer.removeAllViews();
                showEmptyState();
                bannerImage.setImageUrl(currentModel.getBackgroundPreview(), ImageLoader.ImageType.RECT);
                setImageListeners();
                buyDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载当前聊天背景
     */
    public void loadCurrentBackground() {
        // Nothing changes when the settings are missing or hold no saved background. Otherwise the
        // JSON becomes currentBackground, the header image updates and the buy state is redone.
        if (UserConfigs.perSetting != null) {
            if (!TextUtils.isEmpty(UserConfigs.perSetting.getCurrentChatBackground())) {
                currentBackground = JSON.parseObject(UserConfigs.perSetting.getCurrentChatBackground(), CurrentChatBackground.class);
                headerImage.setImageUrl(currentBackground.getBackgroundLogo(), ImageLoader.ImageType.RECT);
                setCurrentBuyModel(currentBackground);
                refreshBuyState();
            }
        }
    }

    public void onBuyClicked() {
        // The manager calls this on 1010, right after updateBuyList. dataLoaded is true when the
        // model was in status 0 when it was picked. A model now in status 1 or 2 that was not in
        // status 0 then gets only a toast. Every other case closes the buy dialog, logs the buy
        // event and opens the preview.
        if ((Integer.parseInt(currentModel.getBuyUsageStatus()) == 1 || Integer.parseInt(currentModel.getBuyUsageStatus()) == 2) && !dataLoaded) {
            if (refreshBuyState()) {
                showToast(context.getString(2131166022));
                handleBuyResult(true);
            }
        } else {
            if (buyDialog != null) {
                buyDialog.dismiss();
            }
            if (currentModel != null) {
                DecorationManager.recordEvent(manager.context, "e_pp_mall_buy", "chatGround ", currentModel.getBackgroundId());
                showPreview(currentModel);
                handleBuyResult(false);
            }
        }
    }


    /**
     * 加载聊天背景商品
     */
    public void setChatbgDatas(final ChatGroundModel chatbgDatas) {
        // An empty page only stops the refresh. selectedIndex is not advanced, so the next
        // loadMore asks for the same page again.
        if (chatbgDatas == null || chatbgDatas.getChatDecorateModelsList() == null || chatbgDatas.getChatDecorateModelsList().size() == 0) {
            stopRefresh();
            return;
        }
        selectedIndex++;
        // Only the first page after a reset, when the counter is now 1, supplies
        // currentBackground.
        if (chatbgDatas.getCurrentChatBackground() != null && selectedIndex == 1) {
            currentBackground = chatbgDatas.getCurrentChatBackground();
        }
        chatDecorateList.addAll(chatbgDatas.getChatDecorateModelsList());
        chatBgAdapter.notifyDataSetChanged();
        stopRefresh();
    }

    /**
     * 设置当前背景对象
     */
    public void setCurrentModel(ChatDecorateModel model) {
        this.currentModel = model;
        // Records whether the model was unbought (status 0) when picked, for onBuyClicked. model
        // must not be null, since its status is parsed here.
        dataLoaded = Integer.parseInt(currentModel.getBuyUsageStatus()) == 0;
    }

    /**
     * 设置刷新
     */
    public void setRefresh(int indexPage) {
        // Page 0 starts over: the list is emptied and the counter reset, so the next result counts
        // as page 1. Other pages append.
        if (indexPage == 0) {
            chatDecorateList.clear();
            selectedIndex = 0;
        }
    }

    /**
     * 更新购买列表
     */
    public void updateBuyList() {
        try {
            // Bought backgrounds are read as a JSON array from saved settings. On any failure,
            // including missing settings, the error is printed and the grid is not refreshed.
            List<ChatGroundHasBuyModel> chatGroundHasBuyModels = JSON.parseArray(UserConfigs.perSetting.getChatBackgrounds(), ChatGroundHasBuyModel.class);
            IntegralMallBaseEngine.updateDecorationStatus(context, currentBackground, chatGroundHasBuyModels, chatDecorateList, currentModel);
            chatBgAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
