/*
 * Shows chat-background items two per row and turns a tap on an item into a numbered message for
 * the screen's manager. getView puts items 2p and 2p+1 in row p and stores each item's index as
 * its slot's tag. onClick reads that tag back and passes it to handleBuyStatus and handleBuyType,
 * which pick a message code from the item's usage status and buy type. ChatBgDC passes in its list
 * and later appends to that list before calling notifyDataSetChanged.
 */
package com.ixdevex.pengpeng.integralmall.chatbg;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.integralmall.MallBaseHolder;
import com.ixdevex.pengpeng.integralmall.bubbles.BubblesAdapter;
import com.ixdevex.pengpeng.model.mall.ChatDecorateModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.profile.ProfilePointIntroActivity;
import com.ixdevex.pplib.utils.LogInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ChatBgAdapter extends PengBaseAdapter<ChatDecorateModel> {

    public ChatBgAdapter(BaseManager adapterManager, List<ChatDecorateModel> datas) {
        super(adapterManager, datas);
    }

    @Override
    public int getCount() {
        // Each row holds two items, so the count is the item count halved and rounded up: 5 items
        // give 5/2+1 = 3 rows, 4 items give 2 rows, and an empty list gives 0.
        return datas.size() % 2 == 0 ? datas.size() / 2 : datas.size() / 2 + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Row views are recycled. The holder is made once per new view and then reused through the
        // tag, so every slot property below must be set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(2130903082, null);
            holder = new ViewHolder();
            BubblesAdapter.findHolderViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LogInfo.debug("personalhaoshi", " position " + position * 2 + " right " + (position * 2 + 1));
        // The tag is the item's index in datas, not the row number, and onClick casts it back to
        // Integer. For example, row 2 binds indices 4 and 5.
        holder.firstLayout.setTag(position * 2);
        holder.firstLayout.setOnClickListener(this);
        BubblesAdapter.applyItemStyle(holder.firstLayout);
        BubblesAdapter.bindHolder(adapterManager.context, 0, holder, getItem(position * 2).getBackgroundLogo(), getItem(position * 2));
        sizeItemImage(holder.firstImage);

        // Only the last row of an odd-length list lacks a second item. With 5 items, row 2 would
        // need index 5, which is not below 5.
        if (position * 2 + 1 < datas.size()) {
            BubblesAdapter.applyItemStyle(holder.secondLayout);
            holder.secondLayout.setTag(position * 2 + 1);
            holder.secondLayout.setOnClickListener(this);
            // Visibility is reset here because a recycled row may have had this slot hidden.
            holder.secondLayout.setVisibility(View.VISIBLE);
            holder.secondLayout.setBackgroundColor(Color.WHITE);
            BubblesAdapter.bindHolder(adapterManager.context, 1, holder, getItem(position * 2 + 1).getBackgroundLogo(),
                    getItem(position * 2 + 1));
            sizeItemImage(holder.secondImage);
        } else {
            // INVISIBLE rather than GONE keeps the slot's space in the row.
            holder.secondLayout.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 处理购买状态
     */
    private void handleBuyStatus(int position) {
        // Both fields are strings parsed here. A missing or non-numeric value, or any exception
        // thrown by the handlers below, is caught, and the tap is ignored with no message sent.
        try {
            ChatDecorateModel model = datas.get(position);
            int buyUsageStatus = Integer.parseInt(model.getBuyUsageStatus());
            int buyType = Integer.parseInt(model.getBuyType());
            // Status 0 goes to handleBuyType. Statuses 1 and 2 choose a message by buy type, and
            // any other status sends nothing.
            switch (buyUsageStatus) {
                case 0:
                    handleBuyType(model);
                    break;
                case 1:
                    switch (buyType) {
                        case 3:
                        case 5:
                            sendMsgToManager(1032, model);
                            break;
                        case 1:
                            sendMsgToManager(1032, model);
                            break;
                        case 6:
                            // For type 6, an expiry of "0" is treated like the other types and
                            // opens the preview (1032 in ChatBgManager). Any other expiry sends
                            // 1055, which sets the model and opens the detail dialog.
                            if (model.getExpireTime().equals("0")) {
                                sendMsgToManager(1032, model);
                            } else {
                                sendMsgToManager(1055, model);
                            }
                            break;
                        default:
                            sendMsgToManager(1040, model);
                            break;
                    }

                    break;
                case 2:
                    switch (buyType) {
                        case 3:
                        case 5:
                            // Types 3 and 5 in status 2 send nothing, so such a tap has no effect.
                            break;
                        case 1:
                            sendMsgToManager(1072, model);
                            break;
                        case 6:
                            if (model.getExpireTime().equals("0")) {
                                sendMsgToManager(1072, model);
                            } else {
                                sendMsgToManager(1055, model);
                            }
                            break;
                        default:
                            sendMsgToManager(1040, model);
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            return;
        }
    }

    private void sizeItemImage(ImageView image) {
        image.setLayoutParams(new FrameLayout.LayoutParams(BubblesAdapter.getItemWidth(context), BubblesAdapter.getItemHeight(context)));
    }

    /**
     * 处理购买的类型
     */
    private void handleBuyType(final ChatDecorateModel model) {
        // This parse is not guarded here. A failure propagates to the catch in handleBuyStatus,
        // the only caller in this file.
        int buyType = Integer.parseInt(model.getBuyType());
        switch (buyType) {
            case 1:
                // Buy type 1 depends on VIP: VIP users get the preview (1032), and others get
                // 1067, which the manager turns into a VIP popup.
                if (UserConfigs.getVipStatus() == VipStatus.VIP) {
                    sendMsgToManager(1032, model);
                } else {
                    sendMsgToManager(1067, model);
                }
                break;
            case 2:
                // 1040 makes the manager store this model and load its buy rules, which come back
                // through 1047.
                sendMsgToManager(1040, model);
                break;
            case 3:
                sendBuyRequest(model);
                break;
            case 4:
                sendBuyRequest(model);
                break;
            case 5:
                sendMsgToManager(1032, model);
                break;
            case 6:
                sendMsgToManager(1055, model);
                break;
            default:
                break;
        }
    }

    /**
     * 往服务器发送请求（某些背景可以直接购买的相关操作）
     */
    private void sendBuyRequest(final ChatDecorateModel model) {
        // 1054 is sent before 1009 so that, when handled in order, the manager records this model
        // as current with buyBeans 0 before the purchase starts. handleBuyResult then deducts
        // nothing.
        sendMsgToManagerArg(1054, model, 0);
        BuyRequest buyRequest = new BuyRequest();
        buyRequest.uid = UserConfigs.getUserId();
        // A non-numeric consume id throws here after 1054 has gone out but before 1009 is sent,
        // and handleBuyStatus catches it.
        buyRequest.consumeId = Integer.parseInt(model.getConsumeId());
        buyRequest.consumeType = 5;
        sendMsgToManager(1009, buyRequest);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case 2131362004: // 左右两个item的点击
            case 2131362009:
                // The tag is the item index stored in getView.
                handleBuyStatus((Integer) v.getTag());
                break;
            case 2131361987:
                JumpUtils.startActivity(context, ProfilePointIntroActivity.class);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Adds no members. Its views come from MallBaseHolder and are looked up through
     * BubblesAdapter.findHolderViews in getView.
     */
    class ViewHolder extends MallBaseHolder {
    }
}
