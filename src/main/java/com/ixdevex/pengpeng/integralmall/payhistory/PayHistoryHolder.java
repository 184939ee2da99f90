/*
 * Builds and fills one pay history row. createView inflates the layout and caches its text views.
 * bind then writes a record's date, order id, amount, purchase type and payment channel into them,
 * turning the numeric type and the channel code into localized labels.
 */
package com.ixdevex.pengpeng.integralmall.payhistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.mall.PayHistoryModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;

public class PayHistoryHolder extends BaseHolder {
    private TextView dateText, moneyText, typeText, channelText, orderIdText;

    public PayHistoryHolder(BaseManager baseManager) {
        super(baseManager);
    }

    private String getString(int resId) {
        return manager.context.getString(resId);
    }

    /**
     * Each consumeType from 1 to 7 puts a fixed label before productName. For example, type 3
     * gives the wallet_send_redbag string followed by the product name, and type 1 also adds a
     * fixed suffix. Any other type leaves the text empty.
     */
    private String getTypeText(PayHistoryModel item) {
        String text = "";
        switch (item.consumeType) {
            case 1:
                text = getString(R.string.wallet_join_chats) + item.productName + "会员";
                break;
            case 2:
                text = getString(R.string.wallet_robbery_redbag) + item.productName;
                break;
            case 3:
                text = getString(R.string.wallet_send_redbag) + item.productName;
                break;
            case 4:
                text = getString(R.string.wallet_send_stroke) + item.productName;
                break;
            case 5:
                text = getString(R.string.wallet_purchase_stroke) + item.productName;
                break;
            case 6:
                text = getString(R.string.mine_vip_title) + item.productName;
                break;
            case 7:
                text = "充值" + item.productName;
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * The known codes wxpay, IAP and alipay are swapped for localized labels, and any other code
     * is shown as it is. channel must not be null, since equals is called on it.
     */
    private String getChannelText(String channel) {
        String text = channel;
        if (channel.equals("wxpay")) {
            text = getString(R.string.wallet_wxpay);
        } else if (channel.equals("IAP")) {
            text = getString(R.string.wallet_apple_pay);
        } else if (channel.equals("alipay")) {
            text = getString(R.string.pay_alipay);
        }
        return text;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The row is inflated without a parent and then passed through setView, so the text view
        // fields are set before bind is ever called.
        view = inflater.inflate(R.layout.pay_history_list_item, null);
        setView(view);
        return view;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        dateText = (TextView) view.findViewById(R.id.payDateText);
        orderIdText = (TextView) view.findViewById(R.id.orderIdText);
        moneyText = (TextView) view.findViewById(R.id.moneyText);
        typeText = (TextView) view.findViewById(R.id.typeText);
        channelText = (TextView) view.findViewById(R.id.channelText);
    }

    public void bind(PayHistoryModel model) {
        // updateTime is in seconds
        dateText.setText(Utils.formatDateTime(Long.valueOf(model.updateTime) * 1000));
        orderIdText.setText(getString(R.string.order_id) + model.orderId);
        // money is divided by 100 before the currency sign is put in front of it.
        moneyText.setText("￥" + model.money / 100);
        typeText.setText(getTypeText(model));
        // wallet_pay_channel is used as a format string, with the channel label as its only
        // argument.
        channelText.setText(String.format(getString(R.string.wallet_pay_channel), getChannelText(model.channel)));
    }
}
