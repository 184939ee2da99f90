/*
 * Lists bubble items two per row and turns a tap on an item into a message to the manager.
 * getCount halves the item count, and getView binds the items at indexes 2p and 2p+1 of row p.
 * Each absolute index is stored in its cell's tag, so onClick can hand it to handleItemClick. Both
 * the label shown on a cell and the click action depend on the item's buy type and buy-usage
 * status, which are parsed from strings. The layout and binding helpers are static and take the
 * holder and context as arguments, and cell sizes follow from the screen width and a 506:300
 * design ratio.
 */
package com.ixdevex.pengpeng.integralmall.bubbles;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.integralmall.MallBaseHolder;
import com.ixdevex.pengpeng.model.mall.BubbleListModel;
import com.ixdevex.pengpeng.model.mall.DecorateBaseModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.profile.ProfilePointIntroActivity;
import com.ixdevex.pplib.utils.LogInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class BubblesAdapter extends PengBaseAdapter<BubbleListModel> implements View.OnClickListener {

    /**
     * Only the ratio of the two design sizes is used, to derive the cell height; margin and
     * padding are applied as raw pixel values.
     */
    public static int designWidth = 506;
    public static int designHeight = 300;
    public static int itemMargin = 10;
    public static int itemPadding = 5;

    public BubblesAdapter(BaseManager adapterManager, List<BubbleListModel> datas) {
        super(adapterManager, datas);
    }

    /**
     * position is an index into datas, not a row. A bad index or a non-numeric buy type or status
     * throws, is caught and printed, and the tap does nothing.
     */
    private void handleItemClick(int position) {
        try {
            BubbleListModel model = datas.get(position);

            int buyType = Integer.parseInt(model.getBuyType());
            // Status 0 dispatches by buy type, statuses 1 and 2 pick a message code as below, and
            // any other status sends nothing.
            switch (Integer.parseInt(model.getBuyUsageStatus())) {
                case 0: {
                    dispatchByBuyType(model);
                    break;
                }

                case 1: {
                    // Under status 1, buy types 1, 3 and 5 send 1032. Type 6 sends 1032 when
                    // expireTime is "0" and 1055 otherwise. Every other type sends 1006.
                    if (buyType != 3 && buyType != 5) {
                        if (buyType == 1) {
                            sendMsgToManager(1032, model);
                        } else if (buyType == 6) {
                            if (model.getExpireTime().equals("0")) {
                                sendMsgToManager(1032, model);
                            } else {
                                sendMsgToManager(1055, model);
                            }
                        } else {
                            sendMsgToManager(1006, model);

                        }
                    } else {
                        sendMsgToManager(1032, model);
                    }

                    break;
                }

                case 2: {
                    // Under status 2, types 3 and 5 send nothing and type 1 sends 1072. Type 6
                    // sends 1072 when expireTime is "0" and 1055 otherwise. The remaining types
                    // send 1055.
                    if (buyType == 3 || buyType == 5) {
                        //do nothing
                    } else if (buyType == 1) {
                        sendMsgToManager(1072, model);
                    } else if (buyType == 6) {
                        if (model.getExpireTime().equals("0")) {
                            sendMsgToManager(1072, model);
                        } else {
                            sendMsgToManager(1055, model);
                        }
                    } else {
                        sendMsgToManager(1055, model);

                    }

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        // Rounds up so an odd last item still gets a row: 5 items give 3 rows, 4 give 2, and 0
        // give 0.
        return datas.size() % 2 == 0 ? datas.size() / 2 : (datas.size() / 2 + 1);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A fresh row inflates the layout and caches its views in a ViewHolder tag. A recycled row
        // reuses that cache, so the code below must reset any state the previous item set.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pengpeng_persnal, null);
            viewHolder = new ViewHolder();
            findHolderViews(viewHolder, convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LogInfo.log("personalhaoshi", " position " + position * 2 + " right " + (position * 2 + 1));

        // Tags are set on every bind because a recycled row can sit at a new position; for
        // example, row 2 holds items 4 and 5.
        viewHolder.firstLayout.setTag(position * 2);
        viewHolder.firstLayout.setOnClickListener(this);
        // The first cell's index 2p is always below the size, because getCount rounds up.
        bindHolder(adapterManager.context, 0, viewHolder, getItem(position * 2).getBubbleLogo(), getItem(position * 2));
        applyItemStyle(viewHolder.firstLayout);
        setImageSize(viewHolder.firstImage);

        // The second cell exists only when 2p+1 is below the size. For a 5-item list, row 2 hides
        // it with INVISIBLE, which, unlike GONE, keeps its space in the row.
        if (position * 2 + 1 < datas.size()) {
            applyItemStyle(viewHolder.secondLayout);
            viewHolder.secondLayout.setTag(position * 2 + 1);
            viewHolder.secondLayout.setOnClickListener(this);
            viewHolder.secondLayout.setVisibility(View.VISIBLE);
            setImageSize(viewHolder.secondImage);
            bindHolder(adapterManager.context, 1, viewHolder, getItem(position * 2 + 1).getBubbleLogo(), getItem(position * 2 + 1));
        } else {
            viewHolder.secondLayout.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    /**
     * pos 0 binds the first cell's views and any other value binds the second's; name is the image
     * URL.
     */
    public static void bindHolder(Context context, int pos, MallBaseHolder holder, String name, DecorateBaseModel model) {
        NetworkImageView image;
        TextView tag;
        TextView expireText;
        LinearLayout expireBar;

        if (pos == 0) {
            image = holder.firstImage;
            tag = holder.firstTag;
            expireText = holder.firstExpireText;
            expireBar = holder.firstExpireBar;
        } else {
            image = holder.secondImage;
            tag = holder.secondTag;
            expireText = holder.secondExpireText;
            expireBar = holder.secondExpireBar;
        }

        image.setImageUrl(name, ImageLoader.ImageType.RECT);

        int buyType = Integer.parseInt(model.getBuyType());

        // Reset on each bind so a recycled cell does not keep the previous item's bar. The
        // branches below set it to VISIBLE, or to GONE for buy type 6 with expireTime "0".
        expireBar.setVisibility(View.INVISIBLE);
        // Status 0 shows the buy tag, and statuses 1 and 2 share the same logic. Types 3 and 5
        // show the buy tag and type 1 a gold VIP tag. Type 6 shows a free-use tag, with an expiry
        // bar only when expireTime is not "0". Other types show a red label with the expiry bar.
        // Any other status leaves the tag as it was.
        switch (Integer.parseInt(model.getBuyUsageStatus())) {
            case 0: {
                setBuyTag(context, tag, model);
                break;
            }

            case 1: {
                if (buyType != 3 && buyType != 5) {
                    if (buyType == 1) {
                        tag.setText("VIP");
                        tag.setBackgroundColor(context.getResources().getColor(R.color.background_gold));
                    } else if (buyType == 6) {
                        tag.setText(context.getString(R.string.free_use));
                        tag.setBackgroundColor(context.getResources().getColor(R.color.mall_bubble_red));
                        if (model.getExpireTime().equals("0")) {
                            expireBar.setVisibility(View.GONE);
                        } else {

                            expireBar.setVisibility(View.VISIBLE);
                            // A null or empty description shows as empty text.
                            expireText.setText(TextUtils.isEmpty(model.getExpireTimeDes()) ? "" : model.getExpireTimeDes());
                            // 0.7 gives black at alpha 178 behind the expiry text.
                            BubblesAdapter.setDimBackground(expireBar, 0.7f);
                        }
                    } else {
                        tag.setText(context.getString(R.string.shiyong));
                        tag.setBackgroundColor(context.getResources().getColor(R.color.mall_bubble_red));

                        expireBar.setVisibility(View.VISIBLE);
                        expireText.setText(TextUtils.isEmpty(model.getExpireTimeDes()) ? "" : model.getExpireTimeDes());
                        BubblesAdapter.setDimBackground(expireBar, 0.7f);
                    }
                } else {
                    setBuyTag(context, tag, model);
                }
                break;
            }


            case 2: {
                if (buyType != 3 && buyType != 5) {
                    if (buyType == 1) {
                        tag.setText("VIP");
                        tag.setBackgroundColor(context.getResources().getColor(R.color.background_gold));
                    } else if (buyType == 6) {
                        tag.setText(context.getString(R.string.free_use));
                        tag.setBackgroundColor(context.getResources().getColor(R.color.mall_bubble_red));
                        if (model.getExpireTime().equals("0")) {
                            expireBar.setVisibility(View.GONE);
                        } else {

                            expireBar.setVisibility(View.VISIBLE);
                            expireText.setText(TextUtils.isEmpty(model.getExpireTimeDes()) ? "" : model.getExpireTimeDes());
                            BubblesAdapter.setDimBackground(expireBar, 0.7f);
                        }
                    } else {
                        tag.setText(context.getString(R.string.shiyong));
                        tag.setBackgroundColor(context.getResources().getColor(R.color.mall_bubble_red));

                        expireBar.setVisibility(View.VISIBLE);
                        expireText.setText(TextUtils.isEmpty(model.getExpireTimeDes()) ? "" : model.getExpireTimeDes());
                        BubblesAdapter.setDimBackground(expireBar, 0.7f);
                    }
                } else {
                    setBuyTag(context, tag, model);
                }

                break;
            }
        }
    }

    /**
     * Maps buy types 1 to 6 to a label and color: type 1 is gold, type 5 is green and the rest are
     * red; an unknown type leaves the tag unchanged.
     */
    public static void setBuyTag(Context context, TextView tag, DecorateBaseModel model) {
        switch (Integer.parseInt(model.getBuyType())) {
            case 1: {
                tag.setText("VIP");
                tag.setBackgroundColor(context.getResources().getColor(R.color.background_gold));
                break;
            }
            case 2: {
                tag.setText(context.getString(R.string.diamond));
                tag.setBackgroundColor(context.getResources().getColor(R.color.mall_bubble_red));
                break;
            }
            case 3: {
                tag.setText(R.string.base_vip);
                tag.setBackgroundColor(context.getResources().getColor(R.color.mall_bubble_red));
                break;
            }
            case 4: {
                tag.setText(R.string.mid_vip);
                tag.setBackgroundColor(context.getResources().getColor(R.color.mall_bubble_red));
                break;
            }
            case 5: {
                tag.setText(R.string.high_vip);
                tag.setBackgroundColor(context.getResources().getColor(R.color.bilu_green));
                break;
            }
            case 6: {
                tag.setText(R.string.shixiao);
                tag.setBackgroundColor(context.getResources().getColor(R.color.mall_bubble_red));
                break;
            }
        }

    }

    /**
     * Handles status-0 taps. Type 1 sends 1032 for VIP users and 1067 otherwise, and type 2 sends
     * 1006. Types 3 and 4 start a purchase, type 5 sends 1032 and type 6 sends 1055. Other types
     * do nothing.
     */
    private void dispatchByBuyType(BubbleListModel itemModel) {
        switch (Integer.parseInt(itemModel.getBuyType())) {
            case 1: {
                sendMsgToManager(UserConfigs.getVipStatus() == VipStatus.VIP ? 1032 : 1067, itemModel);
                break;
            }
            case 2: {
                sendMsgToManager(1006, itemModel);
                break;
            }
            case 3: {
                buyBubble(itemModel);
                break;
            }
            case 4: {
                buyBubble(itemModel);
                break;
            }
            case 5: {
                sendMsgToManager(1032, itemModel);
                break;
            }
            case 6: {
                sendMsgToManager(1055, itemModel);
                break;
            }
        }
    }

    /**
     * Sends the purchase request under 1009 before the item itself under 1031. A non-numeric
     * consume id throws out to handleItemClick's catch before either message is sent.
     */
    private void buyBubble(BubbleListModel item) {
        BuyRequest bq = new BuyRequest();
        bq.consumeId = Integer.parseInt(item.getConsumeId());
        bq.consumeType = 2;
        bq.uid = UserConfigs.getUserId();
        sendMsgToManager(1009, bq);
        sendMsgToManager(1031, item);
    }

    public static void setDimBackground(View v, float percent) {
        // The fraction of 255 is truncated: 0.7 × 255 = 178.5 becomes 178.
        int i = (int) (255 * percent);
        v.setBackgroundColor(Color.argb(i, 0, 0, 0));
    }

    /**
     * Adds nothing to MallBaseHolder; getView casts the cached tag to this type.
     */
    class ViewHolder extends MallBaseHolder {
    }

    public static void applyItemStyle(FrameLayout layout) {

        // The cast requires the cell's parent to be a LinearLayout. Margins are equal on all four
        // sides, and padding and a white background follow.
        LinearLayout.LayoutParams af = (LinearLayout.LayoutParams) layout.getLayoutParams();
        af.rightMargin = itemMargin;
        af.leftMargin = itemMargin;
        af.topMargin = itemMargin;
        af.bottomMargin = itemMargin;
        layout.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        layout.setLayoutParams(af);
        layout.setBackgroundColor(Color.WHITE);
    }

    private void setImageSize(ImageView image) {
        // Replaces the image's layout params with fixed FrameLayout ones of cell width and height,
        // so the image must sit in a FrameLayout.
        FrameLayout.LayoutParams af = new FrameLayout.LayoutParams(getItemWidth(context), getItemHeight(context));
        image.setLayoutParams(af);
    }

    /**
     * The row layout must contain all ten ids, since the first and second cell views are looked up
     * separately.
     */
    public static void findHolderViews(MallBaseHolder holder, View convertView) {


        holder.firstLayout = (FrameLayout) convertView.findViewById(R.id.first_layout);
        holder.firstImage = (NetworkImageView) convertView.findViewById(R.id.first_imageview);
        holder.firstTag = (TextView) convertView.findViewById(R.id.first_tag);

        holder.secondLayout = (FrameLayout) convertView.findViewById(R.id.second_layout);
        holder.secondImage = (NetworkImageView) convertView.findViewById(R.id.second_imageview);
        holder.secondTag = (TextView) convertView.findViewById(R.id.second_tag);

        holder.firstExpireText = (TextView) convertView.findViewById(R.id.first_expire_text);
        holder.secondExpireText = (TextView) convertView.findViewById(R.id.second_expire_text);
        holder.firstExpireBar = (LinearLayout) convertView.findViewById(R.id.first_expire_bar);
        holder.secondExpireBar = (LinearLayout) convertView.findViewById(R.id.second_expire_bar);
    }

    public static int getItemWidth(Context context) {

        // Half the screen width minus margin and padding on both sides; at width 720 this is 360 −
        // 20 − 10 = 330. The context must be a BaseActivity.
        return CommonUiUtils.getScreenWidth((BaseActivity) context) / 2 - 2 * itemMargin - 2 * itemPadding;
    }

    public static int getItemHeight(Context context) {
        // Multiplying before dividing keeps precision: 300 × 330 / 506 = 195 after truncation.
        return designHeight * getItemWidth(context) / designWidth;
    }

    @Override
    public void onClick(View view) {
        // The trace engine's enter and exit calls bracket the click handling.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.first_layout:
            case R.id.second_layout: {
                // The tag holds the absolute item index set in getView.
                handleItemClick((Integer) view.getTag());
                break;
            }

            // Taps on a view with the header id open the points intro screen.
            case R.id.header: {
                JumpUtils.startActivity(context, ProfilePointIntroActivity.class);
                break;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
