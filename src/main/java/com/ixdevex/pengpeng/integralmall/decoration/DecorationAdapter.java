/*
 * Shows mall decoration items two per row and turns taps into message codes for the manager.
 * getView binds items 2p and 2p+1 into row p and tags each half with that item's index in the
 * list. onClick reads the tag, and handleItemClick picks a code from the item's buy usage status
 * and buy type. View lookup, styling and sizing come from BubblesAdapter's static helpers, so both
 * mall grids look alike.
 */
package com.ixdevex.pengpeng.integralmall.decoration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.integralmall.MallBaseHolder;
import com.ixdevex.pengpeng.integralmall.bubbles.BubblesAdapter;
import com.ixdevex.pengpeng.model.mall.ProfileDecorateModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.profile.ProfilePointIntroActivity;

import java.util.List;

public class DecorationAdapter extends PengBaseAdapter<ProfileDecorateModel> {

    public DecorationAdapter(BaseManager adapterManager, List<ProfileDecorateModel> datas) {
        super(adapterManager, datas);
    }

    /**
     * Both fields are parsed as ints before anything is sent, so a non-numeric status or type
     * throws, lands in the catch below, and the tap sends no message. Status 0 goes to handleBuy,
     * statuses 1 and 2 pick a code here, and any other status sends nothing.
     */
    private void handleItemClick(int position) {
        try {
            ProfileDecorateModel model = datas.get(position);
            int buyStatus = Integer.parseInt(model.getBuyUsageStatus());
            int buyType = Integer.parseInt(model.getBuyType());

            switch (buyStatus) {
                case 0:
                    handleBuy(model);
                    break;
                case 1:
                    // For status 1, types 1, 3 and 5 send 1032, which DecorationManager turns into
                    // showDecorationDialog. Type 6 does the same only when the expire time is "0"
                    // and otherwise sends 1055 for the detail dialog. Every other type sends 1037
                    // to load buy rules.
                    if (buyType == 3 || buyType == 5)
                        sendMsgToManager(1032, model);
                    else if (buyType == 1)
                        sendMsgToManager(1032, model);
                    else if (buyType == 6) {
                        if (model.getExpireTime().equals("0"))
                            sendMsgToManager(1032, model);
                        else sendMsgToManager(1055, model);
                    } else
                        sendMsgToManager(1037, model);

                    break;
                case 2:
                    // For status 2, types 3 and 5 send nothing. Types 1 and 6 with expire time "0"
                    // send 1072, which the manager handles with showUseDialog. Other type-6 items
                    // send 1055, and the remaining types send 1037.
                    if (buyType == 3 || buyType == 5)
                        break;
                    if (buyType == 1)
                        sendMsgToManager(1072, model);
                    else if (buyType == 6) {
                        if (model.getExpireTime().equals("0"))
                            sendMsgToManager(1072, model);
                        else sendMsgToManager(1055, model);
                    } else
                        sendMsgToManager(1037, model);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gives the image the width and height that BubblesAdapter computes for its own grid.
     */
    private void setItemSize(ImageView view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(BubblesAdapter.getItemWidth(context), BubblesAdapter.getItemHeight(context));
        view.setLayoutParams(params);
    }

    /**
     * This path is reached only for status 0. Type 1 sends 1032 (pay dialog) for VIP users and
     * 1067 (VIP popup) otherwise. Types 3 and 4 buy directly, types 5 and 6 send 1032 and 1055,
     * type 2 sends 1037 for buy rules, and any other type does nothing.
     */
    private void handleBuy(ProfileDecorateModel model) {
        switch (Integer.parseInt(model.getBuyType())) {
            case 1:
                if (UserConfigs.getVipStatus() == VipStatus.VIP)
                    sendMsgToManager(1032, model);
                else sendMsgToManager(1067, model);
                break;

            case 2:
                sendMsgToManager(1037, model);
                break;

            case 3:
                buyDecoration(model.getConsumeId());
                break;
            case 4:
                buyDecoration(model.getConsumeId());
                break;
            case 5:
                sendMsgToManager(1032, model);
                break;
            case 6:
                sendMsgToManager(1055, model);
                break;
        }
    }

    /**
     * Sends 1054 and then the purchase request 1009, whose BuyRequest the manager passes to
     * IntegralMallEngine.buy. consumeType 4 matches what DecorationDC passes for decoration
     * purchases. A non-numeric consume id throws before 1009 is sent.
     */
    private void buyDecoration(String id) {
        sendMsgToManager(1054, 0);
        BuyRequest request = new BuyRequest();
        request.uid = UserConfigs.getUid();
        request.consumeId = Integer.parseInt(id);
        request.consumeType = 4;
        sendMsgToManager(1009, request);
    }

    @Override
    public int getCount() {
        // Two items per row, rounding up: 5 items give 5/2 + 1 = 3 rows, 4 items give 2, and 0
        // items give 0.
        return datas.size() % 2 == 0 ? datas.size() / 2 : datas.size() / 2 + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is kept as the tag of convertView, so its views are looked up only when a new
        // row is inflated.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_decoration_mall, null);
            holder = new ViewHolder();
            BubblesAdapter.findHolderViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag holds the item's index in datas, not the row position. Row 2 tags its halves 4
        // and 5, and onClick passes these to handleItemClick.
        holder.firstLayout.setTag(position * 2);
        holder.firstLayout.setOnClickListener(this);
        BubblesAdapter.applyItemStyle(holder.firstLayout);
        BubblesAdapter.bindHolder(adapterManager.context, 0, holder, getItem(position * 2).getDecorationLogo(), getItem(position * 2));
        setItemSize(holder.firstImage);

        // Only the last row of an odd-sized list lacks a second item. INVISIBLE rather than GONE
        // keeps that cell's space in the layout.
        if (position * 2 + 1 < datas.size()) {
            BubblesAdapter.applyItemStyle(holder.secondLayout);
            holder.secondLayout.setTag(position * 2 + 1);
            holder.secondLayout.setOnClickListener(this);
            holder.secondLayout.setVisibility(View.VISIBLE);
            BubblesAdapter.bindHolder(adapterManager.context, 1, holder, getItem(position * 2 + 1).getDecorationLogo(), getItem(position * 2 + 1));
            setItemSize(holder.secondImage);
        } else holder.secondLayout.setVisibility(View.INVISIBLE);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_layout:
            case R.id.second_layout:
                handleItemClick((Integer) v.getTag());
                break;

            case R.id.mall_help_imgbtn:
                JumpUtils.startActivity(context, ProfilePointIntroActivity.class);
                break;
        }
    }

    /**
     * Adds nothing to MallBaseHolder; its views, such as firstLayout and secondImage, are filled
     * by BubblesAdapter.findHolderViews.
     */
    class ViewHolder extends MallBaseHolder {
    }
}
