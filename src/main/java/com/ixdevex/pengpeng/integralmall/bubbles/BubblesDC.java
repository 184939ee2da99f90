/*
 * Drives the bubble page of the integral mall: a paged bubble list, a pay dialog, and a buy dialog
 * that lists purchase options for the selected bubble. BubblesManager feeds it through
 * setBubblesDatas, setCurrentBubble and setUsingBubble. The click handler turns taps into messages
 * that the manager routes to BubblesEngine: 1014 to redeem, 1001 for the next page, and 1009
 * handed to the confirm helpers for a purchase. currentBubble is shared state read by most dialog
 * methods, so setCurrentBubble must run before showBuyRules, refreshImageLayout,
 * showBubbleWithoutRules or onBuyOrUseClick. orderReady, recomputed by updateUsageState, picks
 * which confirm path a purchase tap takes.
 */
package com.ixdevex.pengpeng.integralmall.bubbles;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.anim.PengAnimationUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.game.gameshare.GameShareDialog;
import com.ixdevex.pengpeng.integralmall.IntegralMallBaseDC1;
import com.ixdevex.pengpeng.integralmall.IntegralMallBaseEngine;
import com.ixdevex.pengpeng.integralmall.IntegralMallEngine;
import com.ixdevex.pengpeng.model.mall.BubbleBuyModel;
import com.ixdevex.pengpeng.model.mall.BubbleBuyruleModel;
import com.ixdevex.pengpeng.model.mall.BubbleListModel;
import com.ixdevex.pengpeng.model.mall.BubbleModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BubblesDC extends IntegralMallBaseDC1 {
    private BubblesAdapter adapter;
    /**
     * Counts the non-empty pages appended since the last reset; loadMore asks for pageIndex + 1,
     * and setRefresh(0) resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * Backing list shared with the adapter. It is created in initHeaderView, appended to by
     * setBubblesDatas and cleared by setRefresh(0).
     */
    List<BubbleListModel> bubbleList;
    /**
     * Bubble currently applied, parsed from the per-setting JSON in setUsingBubble; it stays null
     * until that arrives with a non-empty value.
     */
    private BubbleModel usingBubble;
    /**
     * Bubble the dialogs act on, set by setCurrentBubble from manager messages.
     */
    private BubbleListModel currentBubble;

    public BubblesDC(Context context, int res, BaseManager manager) {
        super(manager, res);
        // initHeaderView creates bubbleList and the adapter, so it has to run before anything
        // touches the list.
        this.initHeaderView();
        this.startCountdown();
        this.headerImage.setOnClickListener(this);
    }

    /**
     * Settles the local balance after a successful purchase, chosen by the bubble's buy type: type
     * 2 deducts buyBeans points and animates the change, type 6 deducts buyBeans diamonds, and any
     * other type does nothing. The amount is negated, so a price of 30 calls addPoint(context,
     * -30). isRenew suppresses only the toast; the deduction still runs. A non-numeric buy type
     * makes parseInt throw.
     */
    private void handleBuyResult(boolean isRenew) {
        switch (Integer.parseInt(currentBubble.getBuyType())) {
            case 2:
                if (!isRenew) {
                    manager.showToast(manager.context.getString(2131166030));
                }

                if (buyBeans != 0) {
                    IntegralMallEngine.addPoint(context, - buyBeans);
                    PengAnimationUtils.showDelayedToast(manager, - buyBeans, getStringRes(2131165291), this);
                }
                break;
            case 6:
                if (buyBeans != 0) {
                    IntegralMallEngine.addDiamond(context, - buyBeans);
                }

                if (!isRenew) {
                    manager.showToast(manager.context.getString(2131166060));
                }
                break;
        }
    }

    /**
     * Recomputes orderReady from currentBubble's usage status and updates the footer and apply
     * button. A null currentBubble or status 0 leaves orderReady false. Statuses 1 and 2 set it
     * true and differ only in the flag passed to setBtnDgApplyStatus: false for 1, true for 2. A
     * duration of exactly "0" hides the footer; any other duration, including null, shows it with
     * the expiry text. Returns the new orderReady.
     */
    private boolean updateUsageState() {
        // Reset first, so any status outside 1 and 2 leaves the dialog in plain-purchase mode.
        orderReady = false;
        if (currentBubble != null) {
            switch (Integer.parseInt(currentBubble.getBuyUsageStatus())) {
                case 0:
                    break;
                case 1:
                    orderReady = true;
                    if (currentBubble.getDuration() != null && currentBubble.getDuration().equals("0")) {
                        footerContainer.setVisibility(View.GONE);
                    } else {
                        footerContainer.setVisibility(View.VISIBLE);
                        showExpireTime(context, applyHint, currentBubble);
                    }
                    setBtnDgApplyStatus(false);
                    break;
                case 2:
                    orderReady = true;
                    if (currentBubble.getDuration() != null && currentBubble.getDuration().equals("0")) {
                        footerContainer.setVisibility(View.GONE);
                    } else {
                        footerContainer.setVisibility(View.VISIBLE);
                        showExpireTime(context, applyHint, currentBubble);
                    }
                    setBtnDgApplyStatus(true);
                    break;
            }
        }
        return orderReady;
    }

    /**
     * 展示气泡的dialog
     *
     * @param bubbleListModel
     */
    public void showBubbleDialog(BubbleListModel bubbleListModel) {
        payImage.setImageUrl(bubbleListModel.getBubbleLogo(), ImageLoader.ImageType.RECT);
        // The bubble id stored as the tag is what a tap on cancel_button posts with message 1014.
        payCancelButton.setTag(bubbleListModel.getBubbleId());
        payCancelButton.setOnClickListener(this);
        payDialog.show();
    }

    /**
     * 展示购买规则列表的dialog
     *
     * @param buyrules
     */
    public void showBuyRules(List<BubbleBuyruleModel> buyrules) {
        try {
            // A null or empty rule list opens nothing.
            if (buyrules != null && buyrules.size() != 0) {
                if (buyDialog == null) {
                    initBuyDialog();
                }

                // The footer is hidden before updateUsageState so that only statuses 1 and 2 with
                // a duration other than "0" reopen it.
                footerContainer.setVisibility(View.GONE);
                // orderReady is computed once and passed to every option row.
                boolean ready = updateUsageState();
                int size = buyrules.size();
                // Old rows are removed so that reopening the dialog does not stack options.
                priceContainer.removeAllViews();
                for (int i = 0; i < size; i++) {
                    addDecorateOption(buyrules.get(i), ready);
                }
                ruleText.setVisibility(View.VISIBLE);

                bannerImage.setImageUrl(currentBubble.getBubbleLogo(), ImageLoader.ImageType.RECT);
                setImageListeners();

                buyDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Redeems the bubble whose id showBubbleDialog tagged on this button; the manager
            // answers 1014 by calling redeemBubble.
            case R.id.cancel_button:
                postMessage(1014, v.getTag());
                break;
            case R.id.buy_button:
                payDialog.dismiss();
                break;
            case 2131361981:
                payDialog.dismiss();
                break;

            case R.id.rule_text:
                JumpUtils.jumpToHelpPage(manager.context);
                break;
            case R.id.btn_cancel:
                buyDialog.dismiss();
                break;
            case R.id.apply_button:
                // Status 2 makes the apply tap a no-op; otherwise the bubble id goes out as 1014,
                // the same redeem path as cancel_button.
                if (Integer.parseInt(currentBubble.getBuyUsageStatus()) == 2) {
                    break;
                }
                postMessage(1014, currentBubble.getBubbleId());
                break;
            case R.id.confirm_button:
                // The price defaults to point. A VIP gets vipPoint only when it differs from
                // point; for example point "100" and vipPoint "80" give 80 for a VIP and 100 for
                // everyone else.
                int price = Integer.parseInt(currentBubble.getPoint());
                if (UserConfigs.getVipStatus() == VipStatus.VIP && !currentBubble.getVipPoint().equals(currentBubble.getPoint())) {
                    price = Integer.parseInt(currentBubble.getVipPoint());
                }

                // When orderReady is set, the price-confirm variant is used with true as its last
                // argument; otherwise the plain confirm is used. The label is bubbleName followed
                // by a fixed suffix.
                if (orderReady) {
                    showDecorateConfirmWithPrice(currentBubble.bubbleName + "\u6c14\u6ce1", price, 1009, Integer.parseInt(currentBubble.getConsumeId()), 2, true);
                } else {
                    showDecorateConfirm(currentBubble.bubbleName + "\u6c14\u6ce1", price, 1009, Integer.parseInt(currentBubble.getConsumeId()), 2);
                }
                break;
            case R.id.image:
                new GameShareDialog(manager).showWithModel(null, this);
                break;
            case R.id.item_btn_price_text:
                // Each option row carries its rule model as the view tag. The price follows the
                // same VIP rule as confirm_button, but the rule's own consume id is used.
                BubbleBuyruleModel buyruleModel = (BubbleBuyruleModel) v.getTag();
                int rulePrice = Integer.parseInt(buyruleModel.getPoint());

                if (UserConfigs.getVipStatus() == VipStatus.VIP && !buyruleModel.getVipPoint().equals(buyruleModel.getPoint())) {
                    rulePrice = Integer.parseInt(buyruleModel.getVipPoint());
                }

                // Unlike confirm_button, the orderReady case here passes false as the last
                // argument, and the other case uses showConfirmDialog without a label.
                if (orderReady) {
                    showDecorateConfirmWithPrice(currentBubble.bubbleName + "\u6c14\u6ce1", rulePrice, 1009, Integer.parseInt(buyruleModel.getConsumeId()), 2, false);
                } else {
                    showConfirmDialog(rulePrice, 1009, Integer.parseInt(buyruleModel.getConsumeId()), 2);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 设置数据
     *
     * @param bubblesDatas
     */
    public void setBubblesDatas(List<BubbleListModel> bubblesDatas) {
        // stopRefresh runs even for empty input, so the refresh indicator always ends. pageIndex
        // advances only when items arrive, so an empty page keeps loadMore requesting the same
        // page.
        stopRefresh();
        if (bubblesDatas == null || bubblesDatas.size() == 0) {
            return;
        }
        pageIndex++;
        this.bubbleList.addAll(bubblesDatas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadMore() {
        // The manager handles 1001 by calling setRefresh with this page and then loading it. Any
        // page above 0 keeps the existing list; for example, after two pages pageIndex is 2, so
        // page 3 is requested.
        postMessageWithArg1(1001, pageIndex + 1);
    }

    /**
     * 初始化head 和 adapter
     */
    public void initHeaderView() {
        // The list is created here and handed to the adapter, so later addAll and clear calls show
        // up through notifyDataSetChanged without a new adapter.
        bubbleList = new ArrayList<>();
        setTitle2(manager.context.getString(2131165296));
        setPPTitleLeftBack(manager.context.getString(2131165273));
        adapter = new BubblesAdapter(manager, bubbleList);
        listView.setAdapter(adapter);
        showFooter(false);
    }

    @Override
    public void onPageReady() {
        try {
            // Parses the purchased bubbles from the cached per-setting JSON and passes them, with
            // the list and both bubble fields, to updateDecorationStatus. Any failure, including a
            // null perSetting, returns silently and leaves the list unrefreshed.
            List<BubbleBuyModel> options = JSON.parseArray(UserConfigs.perSetting.getBubbles(), BubbleBuyModel.class);
            IntegralMallBaseEngine.updateDecorationStatus(context, usingBubble, options, bubbleList, currentBubble);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 动态设置下拉刷新
     *
     * @param pageIndex
     */
    public void setRefresh(int pageIndex) {
        // Only page 0 clears. Higher pages leave the list and the counter alone, so a load-more
        // appends.
        if (pageIndex == 0) {
            this.bubbleList.clear();
            this.pageIndex = 0;
        }
    }

    public void setCurrentBubble(BubbleListModel bubbleModel) {
        this.currentBubble = bubbleModel;
        // dataLoaded becomes true only for status 0. onBuyOrUseClick reads it to tell a purchase
        // of a status-0 bubble from a renewal of an owned one. A null model or a non-numeric
        // status throws here.
        dataLoaded = Integer.parseInt(currentBubble.getBuyUsageStatus()) == 0;
    }

    public void setUsingBubble(PerSettingModel perSetting) {
        if (perSetting == null) {
            return;
        }
        try {
            // An empty current-bubble string keeps the previous usingBubble, but list status is
            // still re-synced below.
            if (!TextUtils.isEmpty(perSetting.getCurrentBubble())) {
                this.usingBubble = JSON.parseObject(perSetting.getCurrentBubble(), BubbleModel.class);
                setCurrentBuyModel(usingBubble);
                headerImage.setImageUrl(usingBubble.getBubbleLogo(), ImageLoader.ImageType.RECT);
            }
            onPageReady();

            // If the open buy dialog shows the bubble that is now in use, its status is forced to
            // 2 and its expiry copied. updateUsageState then shows the status-2 button state and
            // the new expiry.
            if (currentBubble != null && usingBubble != null && buyDialog != null && buyDialog.isShowing() && currentBubble.getBubbleId().equals(usingBubble.getBubbleId())) {
                currentBubble.setBuyUsageStatus(String.valueOf(2));
                currentBubble.setExpireTime(usingBubble.getExpireTime());
                currentBubble.updateExpireTimeDes(context);
            }
            updateUsageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the buy dialog with a single option row built from currentBubble itself rather than
     * from a rule list, with the rule link hidden. It does nothing when currentBubble is null.
     */
    public void refreshImageLayout() {
        try {
            if (currentBubble != null) {
                if (buyDialog == null) {
                    initBuyDialog();
                }

                footerContainer.setVisibility(View.GONE);
                updateUsageState();
                ruleText.setVisibility(View.GONE);

                priceContainer.removeAllViews();
                addDecorateOption(currentBubble, orderReady);

                bannerImage.setImageUrl(currentBubble.getBubbleLogo(), ImageLoader.ImageType.RECT);
                setImageListeners();

                buyDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog setup, but it skips updateUsageState and shows the empty state instead of option
     * rows, so orderReady keeps its last value.
     */
    public void showBubbleWithoutRules() {
        try {
            if (currentBubble != null) {
                if (buyDialog == null) {
                    initBuyDialog();
                }

                footerContainer.setVisibility(View.GONE);
                ruleText.setVisibility(View.GONE);
                priceContainer.removeAllViews();
                showEmptyState();

                bannerImage.setImageUrl(currentBubble.getBubbleLogo(), ImageLoader.ImageType.RECT);
                setImageListeners();

                buyDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买成功后：已拥有的气泡刷新使用状态，否则关闭购买弹窗并展示气泡的dialog
     */
    public void onBuyOrUseClick() {
        // Runs after a purchase succeeds, right after setUsingBubble. A status 1 or 2 bubble whose
        // status was not 0 when it was selected counts as a renewal: if updateUsageState reports
        // it ready, a toast shows and the balance is deducted without the purchase toast. Any
        // other case, such as a status-0 selection, closes the buy dialog, opens the pay dialog
        // and deducts with the toast.
        if ((Integer.parseInt(currentBubble.getBuyUsageStatus()) == 1
                || Integer.parseInt(currentBubble.getBuyUsageStatus()) == 2)
                && !dataLoaded) {
            if (updateUsageState()) {
                showToast(context.getString(2131166022));
                handleBuyResult(true);
            }
        } else {
            if (buyDialog != null) {
                buyDialog.dismiss();
            }

            if (currentBubble != null) {
                showBubbleDialog(currentBubble);
                handleBuyResult(false);
            }
        }
    }
}
