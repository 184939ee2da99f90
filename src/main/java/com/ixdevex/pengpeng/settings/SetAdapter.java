/*
 * Feeds a list of SetModel rows to a ListView, each showing a title, a subtitle that may be blank,
 * and a divider set from the row's position and the row count. A row view is inflated once and
 * then reused through a holder kept in the view's tag.
 */
package com.ixdevex.pengpeng.settings;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.settings.model.SetModel;

import java.util.List;

public class SetAdapter extends BaseAdapter {

	Activity activity;
	List<SetModel> models;
	SetModel model;

	/**
	 * Holder and model hold the row bound last by getView and are overwritten on each call.
	 */
	SetHolder holder;

	public SetAdapter(Activity activity, List<SetModel> models) {
		this.models = models;
		this.activity = activity;
	}

	public SetModel getModel(int position) {
		return models.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and searched for views; a recycled row gives back its holder
		// from the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.dc_set_item, null);
			holder = new SetHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle_tv);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			convertView.setTag(holder);
		} else {
			holder = (SetHolder) convertView.getTag();
		}
		model = models.get(position);
		holder.titleView.setText(model.getTitle());
		// A null or empty subtitle is set to "" so a recycled row does not keep the subtitle of
		// the row it showed before.
		holder.subtitleView.setText(TextUtils.isEmpty(model.subtitle) ? "" : model.subtitle);
		CommonUiUtils.setHolderDivider(activity, position, holder, getCount(), false);
		return convertView;
	}

	/**
	 * contentLayout, assigned in getView, comes from BaseHolder.
	 */
	static class SetHolder extends BaseHolder {
		TextView titleView;
		TextView subtitleView;
	}
}
