/*
 * List adapter that builds each row from the holder class named by its model and reuses holders
 * stored as view tags.
 */
package com.ixdevex.pengpeng.v3.base;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;

import java.util.List;

public class PengListAdapter extends PengBaseAdapter {

    public PengListAdapter(com.ixdevex.pengpeng.base.BaseManager manager, List<? extends ListBaseModel> models) {
        super(manager, models);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item must be a ListBaseModel whose holder class is a BaseHolder with an accessible
        // no-argument constructor.
        ListBaseModel model = (ListBaseModel) getItem(position);
        BaseHolder holder = null;
        if (convertView == null) {
            // Any failure while creating the holder is only logged, leaving holder null and
            // possibly returning a null convertView.
            try {
                Class clzz = model.getHolder();
                holder = (BaseHolder) clzz.newInstance();
                convertView = holder.createView(inflater, parent);
                holder.setManager(adapterManager);
                // A new row is bound here and again below, so bindData runs twice on creation.
                holder.bindData(model, position);
                holder.setPosition(position);
                convertView.setTag(holder);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A recycled row keeps its holder's old position field; only bindData receives the new
            // position.
            holder = (BaseHolder) convertView.getTag();
        }
        if (holder != null) {
            holder.bindData(model, position);
        }

        return convertView;
    }
}
