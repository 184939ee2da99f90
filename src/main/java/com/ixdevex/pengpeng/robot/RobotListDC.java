/*
 * Displays the robot visitor list and turns taps into messages for the manager. setAdapterDatas
 * either builds a VisitAdapter over the given list or shows the empty-state text, and
 * refreshAdapter only redraws an adapter that already exists. A row tap sends what 100 with the
 * row position, and an avatar tap sends what 103 with the VisitModel kept in the avatar's tag.
 */
package com.ixdevex.pengpeng.robot;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.chat.VisitModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshBase;
import com.ixdevex.pengpeng.widget.pulltorefresh.PullToRefreshListView;
import com.ixdevex.pplib.utils.UrlUtils;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class RobotListDC extends BaseDC implements AdapterView.OnItemClickListener {


	PPTitle titleBar;
	PullToRefreshListView listView;
	TextView emptyView;

	public RobotListDC(Context context, int layoutId, BaseManager manager) {
		super(context, layoutId, manager);

		initViews();
	}

	private void initViews() {

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Pull-to-refresh is turned off, so the list only changes when setAdapterDatas is called
		// again.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		titleBar = (PPTitle) findViewById(R.id.title_bar);
		titleBar.setCenterText(getContext().getString(R.string.at_send_visits));
		titleBar.setLeftText(getContext().getString(R.string.back));
		titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.back();
			}
		});

		emptyView = (TextView) findViewById(R.id.txt_no_data);
		emptyView.setText(R.string.no_visitors);
	}

	/**
	 * Null until setAdapterDatas gets a non-empty list; a later null or empty list hides the list
	 * view but leaves the earlier adapter in place.
	 */
	VisitAdapter adapter;

	/**
	 * Called after a visitor is marked read; with no adapter yet there is nothing to redraw, so
	 * the call does nothing.
	 */
	public void refreshAdapter(){
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onClicked(View v) {
		super.onClicked(v);

		// Only avatar clicks are forwarded; the avatar's tag is the VisitModel set in getView, so
		// the manager gets the row's visitor directly.
		if (v.getId() == R.id.img_avator)
		{
			Message msg = manager.obtainMessage();
			msg.what = 103;
			msg.obj = v.getTag();
			msg.sendToTarget();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is boxed into msg.obj as an Integer, and the manager casts it back to int
		// to index the engine's visitor list.
		Message msg = this.manager.obtainMessage();
		msg.what = 100;
		msg.obj = position;
		msg.sendToTarget();
	}


	public void setAdapterDatas(List<VisitModel> visitors) {

		if (visitors != null && visitors.size() > 0)
		{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// A new adapter is built on each call. CommonUtils.setCardsAnimation gets both the
			// list view and the adapter, and the item click listener is attached only when there
			// is data.
			adapter = new VisitAdapter(manager.context, visitors);
			CommonUtils.setCardsAnimation(listView.getRefreshableView(), adapter);
			listView.setOnItemClickListener(this);
		}
		else
		{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}


	class VisitAdapter extends PengBaseAdapter<VisitModel> {

		public VisitAdapter(Context context, List<VisitModel> datas) {
			super(context, datas);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RobotHolder holder;

			// Rows are recycled: a new view and RobotHolder are made only when convertView is
			// null, otherwise the stored holder is reused, so each field below must be set for
			// every row.
			if (convertView == null)
			{
				holder = new RobotHolder();

				convertView = inflater.inflate(R.layout.adapter_item_ppcontac, null);
				holder.avatarView = (NetworkImageView) convertView.findViewById(R.id.img_avator);
				holder.ftypeIcon = (ImageView) convertView.findViewById(R.id.ftype_icon);
				holder.genderIcon = (ImageView) convertView.findViewById(R.id.female_or_male);
				holder.ageView = (TextView) convertView.findViewById(R.id.age);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.statusView = (TextView) convertView.findViewById(R.id.txt_ppid);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
				holder.divider = convertView.findViewById(R.id.divider);

				convertView.setTag(holder);
			}
			else {
				holder = (RobotHolder) convertView.getTag();
			}

			VisitModel visitor = getItem(position);
			if (visitor.getGender() == ProfileModel.Gender.MALE)
			{
				holder.genderIcon.setBackgroundResource(R.drawable.m_image);
				holder.avatarView.setDefaultImageResId(R.drawable.male_default);
			}
			else {
				holder.genderIcon.setBackgroundResource(R.drawable.w_image);
				holder.avatarView.setDefaultImageResId(R.drawable.female_default);
			}

			// The avatar URL goes through UrlUtils.resizeImageUrl with the _100_100 suffix and is
			// drawn as a circle, with the default image chosen above showing until it loads.
			holder.avatarView.setImageUrl(UrlUtils.resizeImageUrl(visitor.getAvater(), "_100_100"), ImageLoader.ImageType.CIRCLE);
			holder.nameView.setText(visitor.getName());

			// ftype 1 shows the VIP badge, 2 shows the star badge, and any other value hides the
			// badge so a recycled row does not keep an old one.
			if (visitor.getFtype() == 1)
			{
				holder.ftypeIcon.setVisibility(View.VISIBLE);
				holder.ftypeIcon.setImageResource(R.drawable.pp_user_vip);
			}
			else if (visitor.getFtype() == 2)
			{
				holder.ftypeIcon.setVisibility(View.VISIBLE);
				holder.ftypeIcon.setImageResource(R.drawable.pp_user_star);
			}
			else {
				holder.ftypeIcon.setVisibility(View.GONE);
			}

			holder.avatarView.setTag(visitor);
			holder.avatarView.setOnClickListener(RobotListDC.this);

			StringBuilder sb = new StringBuilder();

			// An empty age, or the literal text null, leaves the age view blank; otherwise an age
			// of 25 shows as 25 followed by the pp_age string and a space.
			if (!TextUtils.isEmpty(visitor.getAge()) && !visitor.getAge().equals("null")) {
				sb.append(TextUtils.isEmpty(visitor.getAge()) ? "" : visitor.getAge().equals("null") ? "" : visitor.getAge()).append(manager.context.getString(R.string.pp_age))
						.append(" ");
				holder.ageView.setText(sb.toString());
			} else {
				holder.ageView.setText("");
			}

			holder.statusView.setText(R.string.visitor_fetching_location);

			CommonUiUtils
					.updateItemLayout(manager.context, position, holder, getCount(), false);
			// The row's own listener calls onItemClick with the inner list view, so a tap on a row
			// reaches message 100 through this path as well as through the listener set in
			// setAdapterDatas.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick((AdapterView<?>) listView.getRefreshableView(), v,
							position, getItemId(position));
				}
			});
			CommonUiUtils.updateItemDivider(context, position, holder, getCount(), false);
			return convertView;
		}
	}
	static class RobotHolder extends BaseHolder
	{
		NetworkImageView avatarView;
		ImageView ftypeIcon;
		ImageView genderIcon;
		TextView ageView;
		TextView nameView;
		TextView statusView;
		LinearLayout itemLayout;
	}
}
