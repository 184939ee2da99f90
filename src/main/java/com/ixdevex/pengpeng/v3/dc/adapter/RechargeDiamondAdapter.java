/*
 * Lists diamond recharge packs, one per RechargeDiamondModel. Each row is built and bound by a
 * RechargeDiamondHolder, which also handles taps on the row.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.dao.RechargeDiamondModel;

import java.util.List;

/**
 * 充值钻石
 */
public class RechargeDiamondAdapter extends PengBaseAdapter<RechargeDiamondModel> {
    public RechargeDiamondAdapter(BaseManager context, List<RechargeDiamondModel> datas) {
        super(context, datas);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RechargeDiamondHolder profileGiftHolder;

        if (convertView == null) {
            // The holder inflates the view with no parent and is stored in its tag, so a recycled
            // row can find it again.
            profileGiftHolder = new RechargeDiamondHolder(adapterManager);
            view = profileGiftHolder.createView(inflater, null);
            view.setTag(profileGiftHolder);
        } else {
            view = convertView;
            profileGiftHolder = (RechargeDiamondHolder) view.getTag();
        }
        // Every bind, new or reused, writes the pack for this position into the holder.
        profileGiftHolder.bindDiamond(datas.get(position));

        return view;
    }
}
