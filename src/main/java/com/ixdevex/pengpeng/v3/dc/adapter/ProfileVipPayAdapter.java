/*
 * Lists VIP purchase options, one per ProfileVipRulesModel. Each row is built and bound by a
 * ProfileVipPayHolder, which also handles taps on the row.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.dao.ProfileVipRulesModel;

import java.util.List;

/**
 * 个人主页购买vip
 */
public class ProfileVipPayAdapter extends PengBaseAdapter<ProfileVipRulesModel> {
    public ProfileVipPayAdapter(BaseManager context, List<ProfileVipRulesModel> datas) {
        super(context, datas);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ProfileVipPayHolder profileGiftHolder;

        if (convertView == null) {
            // The holder creates the view itself with no parent and is kept in its tag for reuse.
            profileGiftHolder = new ProfileVipPayHolder(adapterManager);
            view = profileGiftHolder.createView(inflater, null);
            view.setTag(profileGiftHolder);
        } else {
            view = convertView;
            profileGiftHolder = (ProfileVipPayHolder) view.getTag();
        }
        // Every bind, new or reused, writes the rule for this position into the holder.
        profileGiftHolder.bindRule(datas.get(position));

        return view;
    }
}
