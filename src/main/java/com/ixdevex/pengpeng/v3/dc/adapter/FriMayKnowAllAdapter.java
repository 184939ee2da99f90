/*
 * Lists "people you may know" suggestions for the full list screen, reusing one FriMayKnowHolder
 * per row view. A new row is inflated and wired through bindAllView, which also finds the source
 * tag; recycled rows get their holder back from the view tag, and every row is filled with
 * bindAllModel.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;

import java.util.List;

public class FriMayKnowAllAdapter extends PengBaseAdapter<MayKnowPeopleModel> {

    public FriMayKnowAllAdapter(BaseManager adapterManager, List<MayKnowPeopleModel> lists) {
        super(adapterManager, lists);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FriMayKnowHolder holder = null;

        if (convertView == null) {

            convertView = inflater(R.layout.v3_view_fri_may_know);
            holder = new FriMayKnowHolder();
            holder.bindAllView(convertView, adapterManager);
            // Giving the holder this adapter lets a tap on any row redraw the whole list through
            // notifyDataSetChanged.
            holder.setAdapter(this);
            holder.setManager(adapterManager);
            convertView.setTag(holder);

        } else {
            holder = (FriMayKnowHolder) convertView.getTag();
        }

        holder.bindAllModel(getItem(position));

        return convertView;
    }
}
