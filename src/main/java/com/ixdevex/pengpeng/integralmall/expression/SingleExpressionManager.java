/*
 * Drives the screen for one emotion package and reacts to the numbered messages that
 * `handleMessage` receives. `loadEmotionPackage` shows a loading indicator and requests the
 * package detail. Message 1027 parses the package JSON into `currentEmotion` and requests
 * settings, and message 1022 then refreshes that package's status and remaining time on the view.
 * Buying has two paths: 1009 asks for confirmation and pays with points, while 1055 pays with
 * diamonds at once. Both record the cost and the payment kind in fields that the success message
 * 1010 later reads to debit the local balance.
 */
package com.ixdevex.pengpeng.integralmall.expression;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.anim.PengAnimationUtils;
import com.ixdevex.pengpeng.integralmall.IntegralMallEngine;
import com.ixdevex.pengpeng.model.mall.EmotionPackageDetailModel;
import com.ixdevex.pengpeng.model.mall.EmotionPackageModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.peng.ResBaseMananger;
import com.ixdevex.pengpeng.widget.CommonDialog;

public class SingleExpressionManager extends ResBaseMananger {

    /**
     * View-side object that receives the current package, status refreshes and the recharge or VIP
     * dialogs.
     */
    SingleExpressionDC expressionDC;
    private SingleExpressionEngine singleEngine;
    /**
     * Package shown on screen, replaced each time a detail message with non-empty package info
     * arrives; message 1022 refreshes status on whatever object this holds then.
     */
    private EmotionPackageModel currentEmotion;
    /**
     * Cost of the purchase in flight, taken from `arg1` when a buy starts and read back by message
     * 1010; a newer buy overwrites it.
     */
    private int purchaseCost = 0;
    /**
     * True for the diamond path (1055) and false for the points path (1009); it decides which
     * balance message 1010 debits.
     */
    private boolean payWithDiamond;
    ExpressionEngine expressionEngine;

    public SingleExpressionManager(BaseActivity context) {
        super(context);
        // The view is built and registered as main before either engine is created, and both
        // engines get this manager as their message target.
        expressionDC = new SingleExpressionDC(this.context, 2130903545, this);
        setMainDC(expressionDC);
        expressionEngine = new ExpressionEngine(this);
        singleEngine = new SingleExpressionEngine(this, null);
    }

    public void reset() {
    }

    public void setEmotionPackage(EmotionPackageModel emotion) {
        currentEmotion = emotion;
        expressionDC.setCurrentEmotion(currentEmotion);

    }

    /**
     * An empty or null id only shows a toast and sends no request; otherwise the loading indicator
     * stays up until the 1027 or 1028 branch dismisses it.
     */
    public void loadEmotionPackage(String packageId) {
        if (TextUtils.isEmpty(packageId)) {
            showToast(2131166449);
        } else {
            showLoading();
            singleEngine.loadPackageDetail(packageId);
        }
    }

    public void refreshList() {
        expressionDC.registerReceiver();
    }

    /**
     * `updateView` unregisters the view's receiver first, then `reset` runs, which does nothing.
     */
    public void resetState() {
        updateView();
        reset();
    }

    public void updateView() {
        expressionDC.unregisterReceiver();
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1022:
                PerSettingModel perModel = (PerSettingModel) msg.obj;
                // The settings update status on the shared `currentEmotion` object, which is then
                // handed to the view again along with the remaining time from the same settings.
                ExpressionEngine.refreshPackageStatus(perModel, currentEmotion);
                expressionDC.setCurrentEmotion(currentEmotion);
                expressionDC.setLeftTime(perModel);
                break;
            case 1027:
                dismissLoading();
                expressionEngine.setPackageLoaded(true);
                EmotionPackageDetailModel detailModel = (EmotionPackageDetailModel) msg.obj;
                // With empty package info, neither the settings request nor the package swap
                // happens, so the screen keeps the previous package. Settings are requested before
                // the new package is set, but their 1022 reply applies to whatever
                // `currentEmotion` holds when it arrives.
                if (!TextUtils.isEmpty(detailModel.getPackageInfo())) {
                    singleEngine.loadSettings();
                    setEmotionPackage(JSON.parseObject(detailModel.getPackageInfo(), EmotionPackageModel.class));
                }
                break;
            case 1028:
                dismissLoading();
                break;
            case 1009:
                // The flag is reset even when `obj` is not a `BuyRequest`; in that case the cost
                // stays at its previous value.
                payWithDiamond = false;
                if (null != msg.obj && msg.obj instanceof BuyRequest) {
                    final BuyRequest mBuyRequest = (BuyRequest) msg.obj;
                    // `arg2` is an index passed through to `buy` unchanged, and `arg1` is the
                    // cost. Both are copied to locals so the dialog listener can use them later.
                    final int index = msg.arg2;
                    purchaseCost = msg.arg1;
                    // The points purchase runs only if the user confirms; no action is given for
                    // the other button.
                    showAlert(context.getString(2131165285), new CommonDialog.CommonOnClickListener() {
                        @Override
                        public void onClick(CommonDialog commonDialog) {
                            showLoading();
                            expressionEngine.buy(mBuyRequest, index, false);
                        }
                    }, null);
                }
                break;
            case 1033:
                dismissLoading();
                showToast(2131166272);
                break;
            case 1055:
                payWithDiamond = true;
                if (null != msg.obj && msg.obj instanceof BuyRequest) {
                    BuyRequest buyRequest = (BuyRequest) msg.obj;
                    int index = msg.arg2;
                    purchaseCost = msg.arg1;
                    // The diamond path skips confirmation and starts the purchase immediately.
                    showLoading();
                    expressionEngine.buy(buyRequest, index, true);
                }
                break;
            case 1010:
                // For a cost of 30 paid with points, `addPoint(context, -30)` runs and the cost
                // animation shows -30; paid with diamonds, `addDiamond(context, -30)` runs with no
                // animation. A cost of 0 debits nothing and only shows the toast.
                if (purchaseCost != 0) {
                    if (payWithDiamond) {
                        IntegralMallEngine.addDiamond(context, -1 * purchaseCost);
                        showToast(2131166060);
                    } else {
                        IntegralMallEngine.addPoint(context, -1 * purchaseCost);
                        showToast(2131166030);
                        PengAnimationUtils.showCostAnimation(this, -purchaseCost, context.getString(2131165507), expressionDC);
                    }
                } else {
                    showToast(2131166030);
                }
                // The success message carries the updated settings in `obj`, which the view uses
                // to redraw purchase status.
                expressionDC.refreshStatus((PerSettingModel) msg.obj);
                dismissLoading();
                break;
            case 1011:
                showToast(2131166029);
                dismissLoading();
                break;
            case 1068:
                dismissLoading();
                expressionDC.showRechargeDialog();
                break;
            case 1067:
                // Unlike the recharge case, the loading indicator is left as it is here.
                expressionDC.showVipDialog();
                break;
            default:
                break;
        }
    }
}
