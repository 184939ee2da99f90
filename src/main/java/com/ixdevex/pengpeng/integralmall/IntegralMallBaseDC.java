/*
 * Base controller for mall pages. It shows a VIP dialog and a recharge dialog, each built once on
 * first use and then reused, and tracks the current purchase's order id and result. onClick is
 * wrapped in NBSEventTraceEngine enter and exit calls around its handling.
 */
package com.ixdevex.pengpeng.integralmall;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengDialog;
import com.ixdevex.pengpeng.peng.PpBaseDC;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.ui.ProfileVipPayActivity;
import com.ixdevex.pengpeng.v3.ui.RechargeDiamondsActivity;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class IntegralMallBaseDC extends PpBaseDC {

    private Button payButton;
    public PengDialog dialog;
    public String orderId;
    private boolean orderIdSet;
    /**
     * Starts as true, falls to false when setOrderId records a new order, and changes again only
     * through setPayResult.
     */
    private boolean payResult = true;
    private CommonDialog vipDialog;
    private CommonDialog rechargeDialog;

    public IntegralMallBaseDC(Context context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
    }

    public void onPageLoad() {

    }

    public void showVipDialog() {
        // Logged on every call, including calls that reuse the dialog.
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_mall_page_vip_popup_shown"));
        if (null == vipDialog) {
            vipDialog = new CommonDialog(context);
            vipDialog.setDesStr(R.string.personal_ornament_vip_dialog_center_text);
            // The right button logs a click event and opens the VIP payment screen without calling
            // dismiss; only the left button dismisses.
            vipDialog.setRightButton("开通会员", new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_mall_page_vip_popup_click"));
                    JumpUtils.startActivity(context, ProfileVipPayActivity.class);
                }
            });
            vipDialog.setLeftButton(R.string.dialog_btn_back, new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        vipDialog.show();
    }

    /**
     * Same lazy build-and-reuse pattern as showVipDialog, but with no statistics events; the right
     * button opens the recharge screen.
     */
    public void showRechargeDialog() {
        if (null == rechargeDialog) {
            rechargeDialog = new CommonDialog(context);
            rechargeDialog.setDesStr(R.string.diamond_dialog_center_text);
            rechargeDialog.setRightButton("充值碰碰钻", new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    JumpUtils.startActivity(context, RechargeDiamondsActivity.class);
                }
            });
            rechargeDialog.setLeftButton(R.string.dialog_btn_back, new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
        }

        rechargeDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Enter and exit must stay paired around the handling, so any new case belongs between
        // them.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.store_details_price_cancel:
                // dialog is a public field that is not assigned in this class, so it must be set
                // before this cancel view can be clicked.
                dialog.dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setPayClickListener(View.OnClickListener listener) {
        payButton.setOnClickListener(listener);
    }

    /**
     * Recording a new order sets payResult back to false until setPayResult is called.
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
