/*
 * Builds and binds one VIP purchase row. A tap on the row root records an analytics event and
 * sends message 1067 to the manager, carrying the rule bound to that row. bindRule must run before
 * a tap, because the rule travels on the root's tag.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.dao.ProfileVipRulesModel;
import com.ixdevex.pengpeng.v3.base.BaseHolder;

public class ProfileVipPayHolder extends BaseHolder {
    private NetworkImageView icon;
    private TextView ruleName;
    private TextView description;
    private TextView priceText;
    private LinearLayout root;


    public ProfileVipPayHolder(BaseManager context) {
        super(context);
    }

    /**
     * Takes a message from the manager, sets its what and obj, and sends it to the manager's
     * target for handling.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without a parent, then wired through setView so the fields and click listener
        // are ready before the first bind.
        view = inflater.inflate(R.layout.item_profile_vip_pay, null);
        setView(view);
        return view;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        icon = (NetworkImageView) view.findViewById(R.id.pro_vip_mem_icon);
        ruleName = (TextView) view.findViewById(R.id.pro_vip_mem_title);
        description= (TextView) view.findViewById(R.id.pro_vip_price);
        priceText=(TextView) view.findViewById(R.id.pro_vip_buy);
        root = (LinearLayout) view.findViewById(R.id.pro_vip_mem_root);
        // The holder itself is the click listener. Taps arrive through onClicked, which the base
        // holder is expected to dispatch to.
        root.setOnClickListener(this);
    }

    public void bindRule(ProfileVipRulesModel model) {
        ruleName.setText(model.buyRuleName);
        description.setText(model.description);
        // point is parsed as an integer and divided by 100 using integer division, so "1999" shows
        // as 19 after the prefix character. A non-numeric point throws NumberFormatException.
        priceText.setText("\uffe5"+Integer.parseInt(model.point)/100);
        icon.setImageUrl(model.icon, ImageLoader.ImageType.CIRCLE);
        root.setTag(model);
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.pro_vip_mem_root:
                recordEvent("e_vip_purchase_page_click");
                // Sends the model stored on the root's tag by bindRule, so the handler receives
                // the tapped row's rule.
                sendMessage(1067, (ProfileVipRulesModel) v.getTag());
                break;
        }
    }
}
