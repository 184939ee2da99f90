/*
 * Wires the bubble page together: it creates the BubblesDC view controller and the BubblesEngine,
 * requests the first list page and the settings, then routes every message between them in
 * handleMessage. View requests and engine replies share one number space; for example, 1014 comes
 * from the view, leads to redeemBubble, and returns as 1015, 1016 or 1067. Paths that call
 * showLoading before a request rely on the reply handler to dismiss it.
 */
package com.ixdevex.pengpeng.integralmall.bubbles;

import android.os.Message;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.mall.BubbleBuyruleModel;
import com.ixdevex.pengpeng.model.mall.BubbleListModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;

import java.util.List;

public class BubblesManager extends BaseManager {
    public BubblesDC bubblesDC;
    BubblesEngine engine;

    public BubblesManager(BaseActivity activity) {
        super(activity);
        // The DC is built before the engine starts any request, because the reply handlers below
        // dereference bubblesDC.
        bubblesDC = new BubblesDC(context, 2130903079, this);
        this.setMainDC(bubblesDC);

        engine = new BubblesEngine(this);
        // The first page is requested as 1 directly, without setRefresh, so the empty list fills
        // and pageIndex becomes 1.
        engine.loadBubblePage(1);
        engine.loadSettings();
    }

    /**
     * Only stops the countdown; no reload starts here.
     */
    public void refreshPage() {
        bubblesDC.stopCountdown();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 is the page number: setRefresh clears only for page 0, and then the same page
            // is loaded.
            case 1001:
                bubblesDC.setSwipeRefresh(true);
                bubblesDC.setRefresh(msg.arg1);
                engine.loadBubblePage(msg.arg1);
                break;
            case 1002:
                bubblesDC.setSwipeRefresh(false);
                bubblesDC.setBubblesDatas((List<BubbleListModel>) msg.obj);
                break;
            case 1005:
                showToast(2131166449);
                dismissLoading();
                bubblesDC.setSwipeRefresh(false);
                bubblesDC.stopRefresh();
                break;
            // These cases only select the bubble; they open no dialog.
            case 1019:
                bubblesDC.setCurrentBubble((BubbleListModel) msg.obj);
                break;
            case 1025:
                bubblesDC.setCurrentBubble((BubbleListModel) msg.obj);
                break;
            // The bubble becomes current before the rules request, so the 1007 reply can build the
            // dialog from it.
            case 1006:
                showLoading();
                BubbleListModel bubbleListModel = (BubbleListModel) msg.obj;
                bubblesDC.setCurrentBubble(bubbleListModel);
                engine.useBubble(bubbleListModel.getBubbleId());
                break;
            case 1032:
                bubblesDC.showBubbleDialog((BubbleListModel) msg.obj);
                break;
            case 1034:
                showToast(2131166042);
                dismissLoading();
                bubblesDC.stopRefresh();
                break;
            case 1007:
                dismissLoading();
                bubblesDC.showBuyRules((List<BubbleBuyruleModel>) msg.obj);
                break;
            case 1008:
                showToast(2131166449);
                dismissLoading();
                break;
            case 1009:
                showLoading();
                // An arg1 of 1 marks a renewal, which decides whether an E300001 reply comes back
                // as 1068 or 1033.
                engine.buyBubble((BuyRequest) msg.obj, 1 == msg.arg1);
                break;
            case 1010:
                // setUsingBubble must run before onBuyOrUseClick so the new usage status is in
                // place when the renewal check calls updateUsageState.
                bubblesDC.setUsingBubble(UserConfigs.perSetting);
                bubblesDC.onBuyOrUseClick();
                dismissLoading();
                break;
            case 1072:
                bubblesDC.setCurrentBubble((BubbleListModel) msg.obj);
                bubblesDC.showBubbleWithoutRules();
                break;
            case 1055:
                bubblesDC.setCurrentBubble((BubbleListModel) msg.obj);
                bubblesDC.refreshImageLayout();
                break;
            case 1067:
                bubblesDC.showRechargePopup();
                break;
            case 1016:
                showToast(2131165294);
                dismissLoading();
                break;
            case 1014:
                showLoading();
                engine.redeemBubble((String) msg.obj);
                break;
            // Sent for a null purchase reply and for any error code other than E300001.
            case 1011:
                showToast(2131166029);
                dismissLoading();
                break;
            case 1015:
                // Reloading settings returns as 1022, which updates the applied bubble and the
                // list status.
                engine.loadSettings();
                bubblesDC.dismissPayDialog();
                showToast(2131165295);
                dismissLoading();
                break;
            case 1022:
                bubblesDC.setUsingBubble((PerSettingModel) msg.obj);
                break;

            case 1033:
                dismissLoading();
                showToast(2131166272);
                break;
            case 1068:
                dismissLoading();
                bubblesDC.showVipPopup();
                break;
        }
    }

}
