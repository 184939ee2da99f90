/*
 * Runs the mall's profile decoration screen: a paged grid, a header showing the equipped
 * decoration, and buy, rules and pay dialogs. DecorationManager feeds it loaded pages, buy rules
 * and the item to act on through setDecorationDatas, showBuyRules and setCurrentModel. Its own
 * clicks go back as message codes through postMessageWithArg1 and the confirm helpers.
 * currentModel must be set before any dialog method reads it. updateBuyState derives orderReady
 * and the footer button from that model's buy usage status.
 */
package com.ixdevex.pengpeng.integralmall.decoration;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.anim.PengAnimationUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.integralmall.IntegralMallBaseDC1;
import com.ixdevex.pengpeng.integralmall.IntegralMallBaseEngine;
import com.ixdevex.pengpeng.integralmall.IntegralMallEngine;
import com.ixdevex.pengpeng.model.mall.BuyruleModel;
import com.ixdevex.pengpeng.model.mall.CurrentProfileDecoration;
import com.ixdevex.pengpeng.model.mall.ProfileDecorateModel;
import com.ixdevex.pengpeng.model.mall.ProfileDecorationHasBuyModel;
import com.ixdevex.pengpeng.model.mall.ProfileGroundModel;
import com.ixdevex.pengpeng.model.user.VipStatus;

import java.util.ArrayList;
import java.util.List;

public class DecorationDC extends IntegralMallBaseDC1 {
    List<ProfileDecorateModel> decorationList;
    DecorationAdapter adapter;
    /**
     * Holds the equipped decoration, taken from the first loaded page or parsed from the user
     * settings in refreshImageLayout.
     */
    private CurrentProfileDecoration currentTheme;
    /**
     * The item the open dialog acts on, set by setCurrentModel from manager messages.
     */
    private ProfileDecorateModel currentModel;

    public DecorationDC(BaseManager manager, int layoutId) {
        super(manager, layoutId);
        init();
    }

    /**
     * Only buy types 2 and 6 do anything, and buyBeans comes from setBuyBeans, called on manager
     * message 1054. Type 2 always shows a toast and, when buyBeans is non-zero, adds its negation
     * to points: buyBeans 30 gives addPoint(-30). Type 6 adds the negation to diamonds and shows a
     * toast only when isFirstOpenDialog is false.
     */
    private void refundPoints(boolean isFirstOpenDialog) {
        switch (Integer.parseInt(currentModel.getBuyType())) {
            case 2:
                manager.showToast(manager.context.getString(R.string.profile_month_buy_hint));
                if (buyBeans != 0) {
                    IntegralMallEngine.addPoint(context, buyBeans * -1);
                    PengAnimationUtils.showDelayedToast(manager, -buyBeans, getStringRes(R.string.bubble_refund_hint), this);
                }
                break;

            case 6:
                if (buyBeans != 0)
                    IntegralMallEngine.addDiamond(context, buyBeans * -1);
                if (!isFirstOpenDialog) manager.showToast(manager.context.getString(R.string.bubble_refund_hint_two));
                break;
        }
    }

    private void init() {
        decorationList = new ArrayList<>();
        setTitle2(getStringRes(R.string.decoration));
        initBackTitle();
        // The adapter wraps decorationList itself, so later addAll and clear calls followed by
        // notifyDataSetChanged redraw the grid.
        adapter = new DecorationAdapter(manager, decorationList);
        listView.setAdapter(adapter);
        payTitle.setText(R.string.dialog_profile_pay);
        countdownLabel.setText(R.string.render_profile_buy_hint);
        startCountdown();
        showFooter(true);
    }

    /**
     * Resets orderReady, then sets it true only for status 1 or 2, which also show the footer.
     * Status 1 gets the red force-buy button and status 2 the white cancel-usage button, both with
     * the expiry hint. Status 0 or a null model leaves orderReady false and the footer as the
     * caller left it.
     */
    private boolean updateBuyState() {
        orderReady = false;

        if (currentModel != null) {
            int buyState = Integer.parseInt(currentModel.getBuyUsageStatus());

            if (buyState == 1) {
                orderReady = true;
                footerContainer.setVisibility(View.VISIBLE);
                applyButton.setBackgroundResource(R.drawable.btn_red_selector);
                applyButton.setText(R.string.profile_render_check_force_buy);
                applyButton.setTextColor(getColorRes(com.ixdevex.weixin.R.color.white));
                showExpireTime(context, applyHint, currentModel);
            } else if (buyState != 0 && buyState == 2) {
                orderReady = true;
                footerContainer.setVisibility(View.VISIBLE);
                applyButton.setBackgroundResource(R.drawable.btn_white_selector);
                applyButton.setText(R.string.cancel_usage);
                applyButton.setTextColor(getColorRes(R.color.color_use));
                showExpireTime(context, applyHint, currentModel);
            }
        }
        return orderReady;
    }

    public void showDecorationDialog(ProfileDecorateModel model) {
        payImage.setImageUrl(model.getDecorationPreview(), ImageLoader.ImageType.RECT);
        setImageListeners();
        // The decoration id goes in as an Integer tag, and a non-numeric id throws before the
        // dialog shows. onClick's cancel_button case reads such a tag and posts 1038, which the
        // manager turns into equipProfileDecoration.
        payCancelButton.setTag(Integer.parseInt(model.getDecorationId()));
        payCancelButton.setOnClickListener(this);
        payDialog.show();
    }

    public void showBuyRules(List<BuyruleModel> rules) {
        // With no rules, no dialog opens. The manager has already dismissed its loading view
        // before calling this.
        if (rules == null || rules.size() == 0) {
            return;
        }

        if (buyDialog == null)
            initBuyDialog();

        // The footer is hidden first, so only updateBuyState can show it again, and only for
        // status 1 or 2.
        footerContainer.setVisibility(View.GONE);

        //update buy status
        boolean allow = updateBuyState();

        int count = rules.size();
        ruleText.setVisibility(View.VISIBLE);
        // Clears old buttons so rules from a previous item don't pile up. Each rule then gets one
        // button along with the orderReady flag.
        priceContainer.removeAllViews();

        for (int i = 0; i < count; i++) {
            addBuyRuleButton(rules.get(i), allow);
        }

        // Reads currentModel, which the manager set on 1037 just before requesting these rules.
        bannerImage.setImageUrl(currentModel.getDecorationPreview(), ImageLoader.ImageType.RECT);
        setImageListeners();
        buyDialog.show();
    }

    @Override
    public void loadMore() {
        // Asks for the page after the last one loaded, so selectedIndex 2 requests page 3. The
        // manager's 1036 case fetches it and clears the list only for page 0.
        postMessageWithArg1(1036, selectedIndex + 1);
    }

    @Override
    public void onTick() {
        refreshImageLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                postMessageWithArg1(1038, (Integer) v.getTag());
                break;

            case R.id.buy_dialog_cancel_btn:
                buyDialog.dismiss();
                break;

            case R.id.buy_button:
            case R.id.close_button:
                payDialog.dismiss();
                break;

            case R.id.apply_button:
                // Status 2 does nothing here; any other status posts 1038 to equip the current
                // decoration.
                if (Integer.parseInt(currentModel.getBuyUsageStatus()) != 2)
                    postMessageWithArg1(1038, Integer.parseInt(currentModel.getDecorationId()));
                break;

            case R.id.rule_item_button:
                BuyruleModel model = (BuyruleModel) v.getTag();
                // VIP users pay vipPoint when it differs from point, so point "100" and vipPoint
                // "80" give 80. Non-VIP users always pay point.
                int rulePrice = Integer.parseInt(model.getPoint());

                if ((UserConfigs.getVipStatus() == VipStatus.VIP) && !model.getVipPoint().equals(model.getPoint()))
                    rulePrice = Integer.parseInt(model.getVipPoint());

                // When orderReady is true (status 1 or 2), the priced decoration confirm is used;
                // otherwise the plain confirm is. Both carry 1009, the rule's consume id and
                // consume type 4.
                if (orderReady)
                    showDecorateConfirmWithPrice(currentModel.decorationName + "档案装饰", rulePrice, 1009,
                            Integer.parseInt(model.getConsumeId()), 4, false);
                else showConfirmDialog(rulePrice, 1009, Integer.parseInt(model.getConsumeId()), 4);
                break;

            case R.id.confirm_button:
                // Applies the same VIP price rule to the current item instead of a chosen rule.
                // The final true argument is what separates this path from the rule button's
                // false.
                int buyCost = Integer.parseInt(currentModel.getPoint());

                if ((UserConfigs.getVipStatus() == VipStatus.VIP) && !currentModel.getVipPoint().equals(currentModel.getPoint()))
                    buyCost = Integer.parseInt(currentModel.getVipPoint());

                if (orderReady)
                    showDecorateConfirmWithPrice(currentModel.decorationName + "档案装饰", buyCost, 1009,
                            Integer.parseInt(currentModel.getConsumeId()), 4, true);
                else showDecorateConfirm(currentModel.decorationName + "档案装饰", buyCost, 1009, Integer.parseInt(currentModel.getConsumeId()), 4);
                break;

            case R.id.rule_text:
                JumpUtils.jumpToHelpPage(manager.context);
                break;
        }
    }

    public void initHeaderView() {
        try {
            // Parses the owned decorations from the user settings, then lets
            // updateDecorationStatus reconcile them with currentTheme, the grid list and
            // currentModel. Malformed JSON or missing settings are printed by the catch, and the
            // redraw is skipped.
            List<ProfileDecorationHasBuyModel> hasBuyList = JSON.parseArray(UserConfigs.perSetting.getProfileDecorations(), ProfileDecorationHasBuyModel.class);
            IntegralMallBaseEngine.updateDecorationStatus(context, currentTheme, hasBuyList, decorationList, currentModel);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshImageLayout() {
        // Skips when the settings are missing or hold no current decoration, so currentTheme keeps
        // its previous value.
        if ((UserConfigs.perSetting != null) && !TextUtils.isEmpty(UserConfigs.perSetting.getCurrentProfileDecoration())) {
            currentTheme = JSON.parseObject(UserConfigs.perSetting.getCurrentProfileDecoration(), CurrentProfileDecoration.class);
            headerImage.setImageUrl(currentTheme.getDecorationLogo(), ImageLoader.ImageType.RECT);
            // The parsed theme also becomes the buy model, and updateBuyState then restyles the
            // footer for it.
            setCurrentBuyModel(currentTheme);
            updateBuyState();
        }
    }

    public void showDecorationDetail() {
        try {
            // Opens the same dialog as showBuyRules, but with one option built from currentModel
            // and the rule text hidden. Nothing happens without a current model, and exceptions
            // end silently.
            if (currentModel != null) {
                if (buyDialog == null)
                    initBuyDialog();

                footerContainer.setVisibility(View.GONE);

                //update buy status
                boolean dialogEnable = updateBuyState();

                ruleText.setVisibility(View.GONE);
                priceContainer.removeAllViews();

                addDecorateOption(currentModel, dialogEnable);
                bannerImage.setImageUrl(currentModel.getDecorationPreview(), ImageLoader.ImageType.RECT);
                setImageListeners();
                buyDialog.show();
            }
        } catch (Exception e) {

        }
    }

    public void showUseDialog() {
        try {
            // Reuses the buy dialog with no price options: the options area is emptied and
            // showEmptyState fills it. updateBuyState is not called here, so orderReady keeps its
            // earlier value.
            if (currentModel != null) {
                if (buyDialog == null)
                    initBuyDialog();

                footerContainer.setVisibility(View.GONE);

                ruleText.setVisibility(View.GONE);
                priceContainer.removeAllViews();
                showEmptyState();
                bannerImage.setImageUrl(currentModel.getDecorationPreview(), ImageLoader.ImageType.RECT);
                setImageListeners();
                buyDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentModel(ProfileDecorateModel data) {
        currentModel = data;
        // dataLoaded records whether the item was unbought (status 0) at the time it was chosen,
        // and onBuyClick reads it later. A null model throws NullPointerException here.
        dataLoaded = Integer.parseInt(currentModel.getBuyUsageStatus()) == 0;
    }

    /**
     * stopRefresh runs even for an empty page so the refresh indicator ends. An empty page does
     * not advance selectedIndex, so the next loadMore asks for the same page again.
     */
    public void setDecorationDatas(ProfileGroundModel model) {
        stopRefresh();

        if (model == null || model.getmProfileDecorateModelsList() == null || model.getmProfileDecorateModelsList().size() == 0)
            return;

        // Only non-empty pages are counted. A page's theme is adopted only when this step makes
        // selectedIndex 1, that is, on the first page after setRefresh(0) reset the counter.
        selectedIndex++;

        if (model.getmCurrentProfileTheme() != null && selectedIndex == 1) {
            currentTheme = model.getmCurrentProfileTheme();
        }

        decorationList.addAll(model.getmProfileDecorateModelsList());
        adapter.notifyDataSetChanged();
    }

    public void setRefresh(int page) {
        // Only page 0 resets the list and page counter; other pages simply append through
        // setDecorationDatas.
        if (page == 0) {
            decorationList.clear();
            selectedIndex = 0;
        }
    }

    public void onBuyClick() {
        // The manager calls this on message 1010, after initHeaderView. If the item is unbought
        // now, or was at selection, the buy dialog closes, a buy event is logged, the pay dialog
        // opens and refundPoints(false) runs. Otherwise, for status 1 or 2, a toast shows and
        // refundPoints(true) runs.
        if ((Integer.parseInt(currentModel.getBuyUsageStatus()) == 0 || dataLoaded)) {
            if (buyDialog != null)
                buyDialog.dismiss();

            if (currentModel != null) {
                DecorationManager.recordEvent(manager.context, "e_pp_mall_buy", "profileDecorate", currentModel.getDecorationId());
                showDecorationDialog(currentModel);
                refundPoints(false);
            }
        } else if (updateBuyState()) {
            showToast(context.getString(R.string.bubble_think_it_over));
            refundPoints(true);
        }
    }
}
