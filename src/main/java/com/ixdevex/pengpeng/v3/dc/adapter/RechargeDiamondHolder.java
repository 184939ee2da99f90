/*
 * Builds and binds one diamond recharge row. A tap on the row root records an analytics event and
 * sends message 1069 to the manager, carrying the pack bound to that row. bindDiamond must run
 * first, because it stores the pack on the root's tag.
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
import com.ixdevex.pengpeng.model.dao.RechargeDiamondModel;
import com.ixdevex.pengpeng.v3.base.BaseHolder;

public class RechargeDiamondHolder extends BaseHolder {
    private NetworkImageView icon;
    private TextView nameText;
    private TextView priceText;
    private LinearLayout root;


    public RechargeDiamondHolder(BaseManager context) {
        super(context);
    }

    /**
     * Takes a message from the manager, fills in what and obj, and sends it to the manager's
     * target.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.item_recharge_diamond, null);
        setView(view);
        return view;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        root = (LinearLayout) view.findViewById(R.id.diamond_root);
        icon = (NetworkImageView) view.findViewById(R.id.diamond_icon);
        nameText = (TextView) view.findViewById(R.id.diamond_text);
        priceText = (TextView) view.findViewById(R.id.diamond_price);
        // The holder itself handles clicks, and they are routed to onClicked.
        root.setOnClickListener(this);
    }

    public void bindDiamond(RechargeDiamondModel diamond) {
        nameText.setText(diamond.name);
        // money is divided by 100 using integer division, so 650 shows as 6 after the prefix
        // character.
        priceText.setText("\uffe5" + diamond.money / 100);
        icon.setImageUrl(diamond.icon, ImageLoader.ImageType.RECT);
        root.setTag(diamond);
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.diamond_root:
                recordEvent("e_diamond_page_click");
                // Carries the pack stored on the root's tag by bindDiamond, so the handler
                // receives the tapped row's pack.
                sendMessage(1069, (RechargeDiamondModel) v.getTag());
                break;
        }
    }
}
