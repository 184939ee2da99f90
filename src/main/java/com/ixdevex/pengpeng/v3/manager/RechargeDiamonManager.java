/*
 * Drives the diamond recharge screen, in the same shape as the VIP purchase screen. The
 * constructor creates the RechargeDiamondDC view and a RechargeDiamondEngine and starts loading
 * recharge options. Handler messages fill the view, show the empty view or reload. A 1069 message
 * stores the selected option and opens the payment dialog. The success callback then uses that
 * stored option to credit diamonds locally.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.integralmall.IntegralMallEngine;
import com.ixdevex.pengpeng.model.dao.RechargeDiamondModel;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.dc.RechargeDiamondDC;
import com.ixdevex.pengpeng.v3.engine.RechargeDiamondEngine;

import java.util.List;

public class RechargeDiamonManager extends ThirdPayBaseManager {

    private RechargeDiamondModel rechargeModel;
    private RechargeDiamondDC payDc;
    private RechargeDiamondEngine engine;

    public RechargeDiamonManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        // payDc must exist before loadRechargeDiamonds starts, because result messages are routed
        // into it.
        payDc = new RechargeDiamondDC(this, inflater, container);
        engine = new RechargeDiamondEngine(this);
        engine.loadRechargeDiamonds();
    }

    public BaseDC initDialog() {
        return payDc;
    }

    @Override
    public void onPayCanceled() {
        // Depends on a 1069 message having set rechargeModel first, since its amount is credited
        // here through IntegralMallEngine.addDiamond. Without that message this throws
        // NullPointerException. The event, the toast and finishing the host follow the same order
        // as the VIP screen.
        recordEvent("e_diamond_purchase_success");
        IntegralMallEngine.addDiamond(context, rechargeModel.amount);
        showToast("钻石充值成功");
        context.finish();
    }

    @Override
    public void onPayFailed() {
        showToast("钻石充值失败");
    }

    @Override
    public void handleMessage(Message message) {
        // ThirdPayBaseManager handles the message before this screen's own codes.
        super.handleMessage(message);
        switch (message.what) {
            case 1069:
                // The option is kept so onPayCanceled can later read its amount. The constant 7
                // and configId go to showPayDialog.
                rechargeModel = (RechargeDiamondModel)message.obj;
                showPayDialog(7, rechargeModel.configId);
                break;
            // Unlike the VIP screen, this retry reloads without calling showLoading, while the
            // result cases below still call dismissLoading.
            case 10001:
                engine.loadRechargeDiamonds();
                break;
            case 10008:
                dismissLoading();
                payDc.setData((List<RechargeDiamondModel>) message.obj);
                break;
            // Codes 10006 and 10009 both fall back to the empty view.
            case 10006:
            case 10009:
                dismissLoading();
                payDc.showEmptyView();
                break;
        }
    }
}
