/*
 * Drives the VIP purchase screen. The constructor builds the ProfileVipPayDC view and a
 * ProfileVipEngine, then asks the engine to load the VIP rules. Results arrive as handler
 * messages. A rule list fills the view, and codes 10006 or 10009 show the empty view. A 10001
 * retry reloads with a loading indicator, and a 1067 message carrying one rule model opens the
 * payment dialog. Payment outcomes come back through the ThirdPayBaseManager callbacks
 * onPayCanceled and onPayFailed.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.dao.ProfileVipRulesModel;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.dc.ProfileVipPayDC;
import com.ixdevex.pengpeng.v3.engine.ProfileVipEngine;

import java.util.List;

public class ProfileVipPayManager extends ThirdPayBaseManager {

    private ProfileVipRulesModel rulesModel;
    private ProfileVipPayDC payDc;
    private ProfileVipEngine engine;

    public ProfileVipPayManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        // payDc is created before loadVipRules runs because a 10008 or empty-result message
        // handled later writes into payDc.
        payDc = new ProfileVipPayDC(this, inflater, container);
        engine = new ProfileVipEngine(this);
        engine.loadVipRules();
    }

    public BaseDC initDialog() {
        return payDc;
    }

    @Override
    public void onPayCanceled() {
        // This callback is treated as a completed purchase: it records e_vip_purchase_success,
        // shows the success toast and finishes the host.
        recordEvent("e_vip_purchase_success");
        showToast("会员支付成功");
        context.finish();
    }

    @Override
    public void onPayFailed() {
        showToast("会员支付失败");
    }

    @Override
    public void handleMessage(Message message) {
        // ThirdPayBaseManager processes the message before the screen-specific cases below.
        super.handleMessage(message);
        switch (message.what) {
            case 1067:
                rulesModel = (ProfileVipRulesModel)message.obj;
                // consumeId is held as a string and parsed here, so "12" becomes 12; a non-numeric
                // value throws NumberFormatException. The constant 1 is passed through to
                // showPayDialog.
                showPayDialog(1, Integer.parseInt(rulesModel.consumeId));
                break;
            case 10001:
                showLoading();
                engine.loadVipRules();
                break;
            case 10008:
                dismissLoading();
                payDc.setData((List<ProfileVipRulesModel>) message.obj);
                break;
            // Codes 10006 and 10009 both end the loading state and show the empty view instead of
            // a list.
            case 10006:
            case 10009:
                dismissLoading();
                payDc.showEmptyView();
                break;
        }
    }
}
