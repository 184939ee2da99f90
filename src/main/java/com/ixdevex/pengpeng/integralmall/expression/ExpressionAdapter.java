/*
 * A list adapter that shows emotion packages and turns row clicks into buy, use, download or
 * detail actions. getView binds each row and hands the layout of its controls to
 * updateStatusViews, which switches on the package's local status code. Rows tagged with their
 * position share one onClick, which calls handleEmotionAction for the action button or opens
 * SingleExpressionActivity for the top area. Buying goes through handleBuy and buyEmotion, which
 * post messages to the manager, asking for confirmation first for buy type 6. Both bindBuyState
 * and handleBuy apply the same rule: the VIP point replaces the normal point when the user is VIP
 * and the two differ.
 */
package com.ixdevex.pengpeng.integralmall.expression;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.common.ui.ViewHolder;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.integralmall.expression.exmanage.EmotionListAdapter;
import com.ixdevex.pengpeng.model.mall.EmotionPackageModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.ProgressView;

import java.util.List;

public class ExpressionAdapter extends PengBaseAdapter<EmotionPackageModel> implements View.OnClickListener {

    public ExpressionAdapter(BaseManager baseManager, List<EmotionPackageModel> entityList) {
        super(baseManager, entityList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, so every control below must be reset on each bind.
        if (convertView == null) {
            convertView = inflater
                    .inflate(2130903219, null);
        }

        RelativeLayout mallExpressionTop = (RelativeLayout) ViewHolder.findCachedView(convertView, R.id.mallExpressionTop);
        NetworkImageView mallExImg = (NetworkImageView) ViewHolder.findCachedView(convertView, R.id.mallExImg);
        LinearLayout mallExPrice = (LinearLayout) ViewHolder.findCachedView(convertView, R.id.mallExPrice);
        ImageView mall_item_new = (ImageView) ViewHolder.findCachedView(convertView, R.id.mall_item_new);
        TextView mallExPriceNum = (TextView) ViewHolder.findCachedView(convertView, R.id.mallExPriceNum);
        TextView mallExTitle = (TextView) ViewHolder.findCachedView(convertView, R.id.mallExTitle);
        Button mallExGet = (Button) ViewHolder.findCachedView(convertView, R.id.mallExGet);
        EmotionPackageModel item = getItem(position);
        ProgressView expressionprogress = (ProgressView) ViewHolder.findCachedView(convertView, R.id.expressionprogress);
        Button expressionTestFun = (Button) ViewHolder.findCachedView(convertView, R.id.expressionTestFun);

        mallExImg.setImageUrl(item.getEmotionPackageLogo(), ImageLoader.ImageType.RECT);
        mallExImg.setErrorImageResId(2130838183);
        mallExTitle.setText(item.getEmotionPackageName());

        // Only the exact string "1" shows the marker; any other value, including null, hides it.
        if ("1".equals(item.getIsNew()))
            mall_item_new.setVisibility(View.VISIBLE);
        else
            mall_item_new.setVisibility(View.GONE);


        SingleExpressionDC.styleProgress(expressionprogress);

        // The local status decides which of the price, action button, progress view and
        // expressionTestFun is visible.
        updateStatusViews(expressionprogress, mallExPriceNum, mallExGet, expressionTestFun, item);

        // The position stored as a tag lets the shared onClick recover the item, for both
        // clickable views.
        mallExpressionTop.setTag(position);
        mallExpressionTop.setOnClickListener(this);
        mallExGet.setTag(position);
        mallExGet.setOnClickListener(this);

        return convertView;
    }


    /**
     * 根据不同的购买类型重置控件
     *
     * @param mallExPriceNum 价格
     * @param mallExGet      购买按钮
     * @param item           表情包
     */
    private void bindBuyState(TextView mallExPriceNum, Button mallExGet, EmotionPackageModel item) {

        // buyType arrives as a String; a non-numeric value throws NumberFormatException during
        // binding.
        int buyType = Integer.parseInt(item.getBuyType());

        // The background and price text are reset first because recycled rows keep the values of
        // the package they showed before.
        mallExGet.setBackgroundResource(2130837624);
        mallExPriceNum.setText("");

        switch (buyType) {
            case 1:
                mallExGet.setText("VIP");
                mallExPriceNum.setVisibility(View.GONE);

                break;

            case 2:
                mallExGet.setText(adapterManager.context.getString(2131166026));
                mallExPriceNum.setVisibility(View.VISIBLE);

                // Points are compared as Strings. If point is "100" and vipPoint is "80", a VIP
                // sees the formatted 80. If both are "100", the plain point plus suffix is shown.
                if (UserConfigs.getVipStatus() == VipStatus.VIP && !item.getPoint().equals(item.getVipPoint())) {

                    mallExPriceNum.setText(String.format(context.getResources().getString(2131166070), item.getVipPoint()));

                } else {

                    mallExPriceNum.setText(item.getPoint() + adapterManager.context.getString(2131166278));
                }

                break;

            // Types 3 and 4 show only a label. Any type not listed keeps the reset background and
            // empty price.
            case 3:
                mallExPriceNum.setVisibility(View.GONE);
                mallExGet.setText(2131166081);
                break;

            case 4:
                mallExPriceNum.setVisibility(View.GONE);
                mallExGet.setText(2131166083);
                break;

            case 6:
                mallExGet.setText(adapterManager.context.getString(2131166085));
                mallExPriceNum.setVisibility(View.VISIBLE);

                if (UserConfigs.getVipStatus() == VipStatus.VIP && !item.getPoint().equals(item.getVipPoint())) {

                    mallExPriceNum.setText(String.format(context.getResources().getString(2131166071), item.getVipPoint()));

                } else {

                    mallExPriceNum.setText(item.getPoint() + adapterManager.context.getString(2131166065));
                }

                break;

            default:
                break;
        }

    }

    private void handleEmotionAction(EmotionPackageModel emotionPackage) {

        // Only statuses 102, 104 and 100 react to a click; 101 and 103 do nothing here.
        switch (emotionPackage.getLocalStatus()) {

            case 102:
                handleBuy(emotionPackage);
                break;

            case 104:
                sendMsgToManager(1024, emotionPackage.getEmotionPackageId());
                ExpressionEngine.startRecentContacts(adapterManager.context, emotionPackage.getEmotionPackageId());
                // The status is changed on the model only; the row shows the 103 layout the next
                // time it is bound.
                emotionPackage.setLocalStatus(103);
                break;

            case 100:
                ExpressionEngine.startDownload(adapterManager.context, emotionPackage.getUrl(), emotionPackage.getEmotionPackageId());
                break;

            default:
                break;
        }

    }

    /*根据本地状态更新控件*/
    private void updateStatusViews(ProgressView pp_pb_progressbar, TextView mallExPriceNum, Button mallExGet, Button expressionTestFun, EmotionPackageModel item) {

        int status = item.getLocalStatus();

        // The color is reset to white on every bind because status 104 sets another color that a
        // recycled row would otherwise keep.
        mallExGet.setTextColor(Color.WHITE);

        switch (status) {

            case 102:
                bindBuyState(mallExPriceNum, mallExGet, item);
                expressionTestFun.setVisibility(View.GONE);
                pp_pb_progressbar.setVisibility(View.GONE);
                mallExPriceNum.setVisibility(View.VISIBLE);
                mallExGet.setVisibility(View.VISIBLE);
                break;

            case 100:
                mallExGet.setText(2131165506);
                mallExGet.setBackgroundResource(2130838046);
                expressionTestFun.setVisibility(View.GONE);
                pp_pb_progressbar.setVisibility(View.GONE);
                mallExPriceNum.setVisibility(View.GONE);
                mallExGet.setVisibility(View.VISIBLE);
                break;

            case 101:
                expressionTestFun.setVisibility(View.GONE);
                pp_pb_progressbar.setVisibility(View.VISIBLE);
                mallExPriceNum.setVisibility(View.GONE);
                mallExGet.setVisibility(View.GONE);

                // The progress view is given a max of 100, and item.getProgress is drawn against
                // it.
                pp_pb_progressbar.setMax(100);
                EmotionListAdapter.setDownloadProgress(pp_pb_progressbar, item.getProgress());
                break;

            case 103:
                expressionTestFun.setVisibility(View.VISIBLE);
                pp_pb_progressbar.setVisibility(View.GONE);
                mallExPriceNum.setVisibility(View.GONE);
                mallExGet.setVisibility(View.GONE);
                break;

            case 104:
                mallExGet.setText(2131165514);
                mallExGet.setTextColor(adapterManager.context.getResources().getColor(2131296419));
                mallExGet.setBackgroundResource(2130838043);
                expressionTestFun.setVisibility(View.GONE);
                pp_pb_progressbar.setVisibility(View.GONE);
                mallExPriceNum.setVisibility(View.GONE);
                mallExGet.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    /*购买表情包*/
    private void buyEmotion(String consumeId, int price, final String emotionPackageId, boolean isTribe, String msg) {

        final BuyRequest payReq = new BuyRequest();
        payReq.consumeType = 3;
        // consumeId must be numeric; parseInt throws otherwise, as it does for emotionPackageId
        // below.
        payReq.consumeId = Integer.parseInt(consumeId);
        payReq.uid = UserConfigs.getUid();
        // With isTribe set, message 1055 is sent only when the dialog is confirmed. Otherwise
        // message 1009 is sent at once with the same request, price and package id.
        if (isTribe) {

            // Copied into a final local so the anonymous listener can capture it.
            final int finalPrice = price;
            adapterManager.showAlert(String.format(context.getString(2131166028), price, msg), new CommonDialog.CommonOnClickListener() {

                @Override
                public void onClick(CommonDialog dialog) {

                    sendMsgToManagerArgs(1055, payReq, finalPrice, Integer.parseInt(emotionPackageId));
                }
            }, null);

        } else {

            sendMsgToManagerArgs(1009, payReq, price, Integer.parseInt(emotionPackageId));
        }

    }

    /*处理购买表情*/
    private void handleBuy(EmotionPackageModel item) {
        //购买表情
        int buyType = Integer.parseInt(item.getBuyType());
        // The point is parsed before the switch, so a non-numeric point throws even for types 1
        // and 4, which never use it.
        int price = Integer.parseInt(item.getPoint());
        switch (buyType) {
            case 2:
                // This is the same VIP rule as in bindBuyState. With point "100" and vipPoint
                // "80", a VIP is charged 80.
                if (UserConfigs.getVipStatus() == VipStatus.VIP && !item.getPoint().equals(item.getVipPoint())) {
                    price = Integer.parseInt(item.getVipPoint());
                }
                //钱包
                buyEmotion(item.getConsumeId(), price, item.getEmotionPackageId(), false, "");
                break;
            case 6:
                if (UserConfigs.getVipStatus() == VipStatus.VIP && !item.getPoint().equals(item.getVipPoint())) {
                    price = Integer.parseInt(item.getVipPoint());
                }
                // Only type 6 takes the confirm-dialog path, with the package name plus a suffix
                // as the message.
                buyEmotion(item.getConsumeId(), price, item.getEmotionPackageId(), true, item.emotionPackageName + "\u8868\u60c5");
                break;

            case 1:
                // A VIP gets the package through the normal buy message at price 0; a non-VIP user
                // causes message 1067 to be sent with the whole item.
                if (UserConfigs.getVipStatus() == VipStatus.VIP) {
                    buyEmotion(item.getConsumeId(), 0, item.getEmotionPackageId(), false, "");
                } else {
                    //开通vip
                    sendMsgToManager(1067, item);
                }

                break;

            case 4:
                //免费开始下载
                buyEmotion(item.getConsumeId(), 0, item.getEmotionPackageId(), false, "");
                // Type 4 is bought at price 0 without a dialog. Type 3 and unlisted types do
                // nothing.
                break;

            default:
                break;
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mallExGet: // 表情操作
                // The tag set in getView is the row position, boxed as an Integer.
                handleEmotionAction(getItem((Integer) view.getTag()));
                break;

            case R.id.mallExpressionTop:  // 表情详情
                // The context is cast to BaseActivity, and the package id is passed under the
                // "data" key.
                JumpUtils.jumpToAnimatedWithString((BaseActivity) context, SingleExpressionActivity.class, "data", getItem((Integer) view.getTag()).getEmotionPackageId());
                break;

            default:
                break;
        }
    }

}
