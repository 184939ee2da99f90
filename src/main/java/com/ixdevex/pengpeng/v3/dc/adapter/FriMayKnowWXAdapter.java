/*
 * Lists WeChat-sourced "may know" suggestions, one FriMayKnowHolder per row view. New rows are
 * wired with bindView only, so no source tag is looked up, and every row is filled with
 * bindWxModel, which shows a friend-of description and hides the origin line; onClick only defers
 * to the parent adapter.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class FriMayKnowWXAdapter extends PengBaseAdapter<MayKnowPeopleModel> {

	public FriMayKnowWXAdapter(BaseManager adapterManager, List<MayKnowPeopleModel> lists) {
		super(adapterManager, lists);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FriMayKnowHolder holder = null;
		
		if (convertView == null) {

			convertView = inflater(R.layout.v3_view_fri_may_know);
			holder = new FriMayKnowHolder();
			// Unlike the full-list adapter, no setManager call is made; the holder relies on the
			// manager passed to bindView.
			holder.bindView(convertView, adapterManager);
			holder.setAdapter(this);
			convertView.setTag(holder);

		} else {
			holder = (FriMayKnowHolder) convertView.getTag();
		}

		// Recycled rows reuse the holder from the view tag, so bindWxModel overwrites every field
		// it shows for the new position.
		holder.bindWxModel(getItem(position));

		return convertView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

}
