/*
 * Routes numbered messages between the chat-background views and IntegralMallEngine. Adapter taps
 * and ChatBgDC actions arrive here and start engine calls to load a page, buy, equip or load
 * rules. Codes such as 1045, 1047 and 1049 then update ChatBgDC with the outcome. Both fields are
 * field initializers, so the controller and the engine exist before the constructor makes the
 * controller the main one and requests page 1.
 */
package com.ixdevex.pengpeng.integralmall.chatbg;

import android.os.Message;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.integralmall.IntegralMallEngine;
import com.ixdevex.pengpeng.integralmall.decoration.DecorationManager;
import com.ixdevex.pengpeng.model.mall.BuyruleModel;
import com.ixdevex.pengpeng.model.mall.ChatDecorateModel;
import com.ixdevex.pengpeng.model.mall.ChatGroundModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.peng.ResBaseMananger;

import java.util.List;

public class ChatBgManager extends ResBaseMananger {
    public ChatBgDC chatBgDC = new ChatBgDC(this, 2130903079);
    IntegralMallEngine mallEngine = new IntegralMallEngine(this);
    /**
     * The id of the last background sent for equipping, kept for the usage event logged on 1049.
     */
    private String backgroundIdText;

    public ChatBgManager(BaseActivity activity) {
        super(activity);
        setMainDC(chatBgDC);
        mallEngine.loadChatGroundDecorations(1);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1054: // 设置当前状态
                // Stores the model and, from arg1, the bean amount that handleBuyResult later
                // deducts.
                chatBgDC.setCurrentModel((ChatDecorateModel) msg.obj);
                chatBgDC.setBuyBeans(msg.arg1);
                break;

            case 1055:
                chatBgDC.setCurrentModel((ChatDecorateModel) msg.obj);
                chatBgDC.initHeaderView();
                break;

            case 1068:
                dismissLoading();
                chatBgDC.showRechargePopup();
                break;

            case 1009:
                showLoading();
                // An arg1 of 1 passes true to buy, and any other value passes false.
                mallEngine.buy((BuyRequest) msg.obj, 1 == msg.arg1 ? true : false);
                break;

            case 1010: // 更新购买列表，实现控制
                // Statuses are refreshed before onBuyClicked reads them.
                chatBgDC.updateBuyList();
                chatBgDC.onBuyClicked();
                dismissLoading();
                break;

            case 1041: // 选择聊天背景
                showLoading();
                backgroundIdText = String.valueOf(msg.arg1);
                mallEngine.equipChatDecoration(msg.arg1);
                break;

            case 1049: // 聊天背景使用成功
                // The current background is reloaded before updateBuyList so that the status
                // update uses the newly equipped background.
                chatBgDC.loadCurrentBackground();
                chatBgDC.updateBuyList();
                DecorationManager.recordEvent(context, "e_user_use_product", "chatGround ", backgroundIdText);
                dismissLoading();
                showToast(2131165375);
                chatBgDC.dismissPayDialog();
                break;
            case 1048:
                dismissLoading();
                showToast(2131165374);
                break;
            case 1047: // 显示规则控制
                dismissLoading();
                chatBgDC.showBuyRules((List<BuyruleModel>) msg.obj);
                break;
            case 1044:
                showToast(2131166449);
                dismissLoading();
                chatBgDC.setSwipeRefresh(false);
                chatBgDC.stopRefresh();
                break;
            case 1046:
                dismissLoading();
                showToast(2131166449);
                break;
            case 1045:
                // 1045 brings in a loaded page, while 1039 below requests one and clears the list
                // first when arg1 is 0.
                chatBgDC.setSwipeRefresh(false);
                chatBgDC.setChatbgDatas((ChatGroundModel) msg.obj);
                break;

            case 1039:
                chatBgDC.setSwipeRefresh(true);
                chatBgDC.setRefresh(msg.arg1);
                mallEngine.loadChatGroundDecorations(msg.arg1);
                break;

            case 1040:
                showLoading();
                ChatDecorateModel model = (ChatDecorateModel) msg.obj;
                // Set before the rules load so that showBuyRules, reached through 1047, has a
                // model.
                chatBgDC.setCurrentModel(model);
                mallEngine.loadRulesOfType(Integer.parseInt(model.getBackgroundId()));
                break;

            case 1067: // 提示用户开通vip
                chatBgDC.showVipPopup();
                break;

            case 1072:
                chatBgDC.setCurrentModel((ChatDecorateModel) msg.obj);
                chatBgDC.refreshImageLayout();
                break;

            case 1032:
                chatBgDC.showPreview((ChatDecorateModel) msg.obj);
                break;

            case 1011:
                showToast(2131166029);
                dismissLoading();
                break;
            case 1033:
                showToast(2131166064);
                break;
            case 1034:
                dismissLoading();
                chatBgDC.stopRefresh();
                showToast(2131166042);
                break;
            default:
                break;
        }
    }
}
