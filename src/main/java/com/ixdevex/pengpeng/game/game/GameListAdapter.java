/*
 * Expandable list adapter in which each group is a GameFristGradeModel and its children are the
 * GameListModel items in that group's list. Child rows bind the name, description, player count,
 * icon and "hot"/"new" tag icons. Rows whose total is "-100" are the locally built games: they
 * show their bundled drawable with no count and no tags. Each row container carries its model as
 * its tag and uses gameDc as its click listener, so clicks are handled there rather than through
 * child selection.
 */
package com.ixdevex.pengpeng.game.game;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.model.game.GameFristGradeModel;
import com.ixdevex.pengpeng.model.game.GameListModel;

import java.util.List;

/**
 * Adapter for game list.
 * 
 */
public class GameListAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference as passed in; the adapter does not copy it.
	 */
	private List<GameFristGradeModel> groups;

	/**
	 * Click listener attached to every child row container, which reads the model from the
	 * container's tag.
	 */
	GameDC gameDc;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * These hold only the holder for the view currently being bound; each getView call overwrites
	 * them.
	 */
	GameListAdapter.GameGroupHolder groupHolder;
	GameListAdapter.GameListHolder listHolder;

	static class GameGroupHolder {
		TextView titleView;
	}

	static class GameListHolder extends BaseHolder {
		NetworkImageView icon;
		TextView descText;
		TextView nameText;
		TextView totalText;
		RelativeLayout container;
		// hot, new tag icons
		LinearLayout tagLayout;
	}

	public GameListAdapter(Context context, List<GameFristGradeModel> groups, GameDC gameDc) {
		this.groups = groups;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.gameDc = gameDc;
	}

	/**
	 * Clears old icons first, since rows are recycled, then splits the comma list. Only exact
	 * "hot" and "new" entries add an icon, so "hot,foo,new" gives two icons and " new" with a
	 * leading space gives none.
	 */
	private void addTagIcons(GameListModel game, LinearLayout viewGroup) {
		if (game == null || viewGroup == null) {
			return;
		}
		viewGroup.removeAllViews();
		if (TextUtils.isEmpty(game.tagIcon)) {
			return;
		}

		String[] tags = game.tagIcon.split(",");
		int count = tags.length;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View view = inflater.inflate(R.layout.game_tag_icon, null);
				ImageView icon = (ImageView) view.findViewById(R.id.game_ptag_icon_tag_iv);
				if (tags[i].equals("hot")) {
					icon.setBackgroundResource(R.drawable.coin_type_hot);
					viewGroup.addView(view);
				} else if (tags[i].equals("new")) {
					icon.setBackgroundResource(R.drawable.coin_new_video_tag);
					viewGroup.addView(view);
				}
			}
		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids, consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are cached in a holder stored as the row's tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			listHolder = new GameListHolder();
			convertView = inflater.inflate(R.layout.game_list_item, null);
			listHolder.icon = (NetworkImageView) convertView.findViewById(R.id.game_list_game_icon_iv);
			listHolder.descText = (TextView) convertView.findViewById(R.id.game_list_word_desc_tv);
			listHolder.totalText = (TextView) convertView.findViewById(R.id.game_list_word_total_count_tv);
			listHolder.nameText = (TextView) convertView.findViewById(R.id.game_name_tv);
			listHolder.divider = convertView.findViewById(R.id.gruop_divide);
			listHolder.container = (RelativeLayout) convertView.findViewById(R.id.game_root_rl);
			listHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.game_item_tag_icons_layout);
			convertView.setTag(listHolder);

		} else {
			listHolder = (GameListHolder) convertView.getTag();
		}
		// The last child of a group gets the bottom background, and the others get the middle one.
		if (isLastChild) {
			listHolder.container.setBackgroundResource(R.drawable.game_group_bottom_selector);
		} else {
			listHolder.container.setBackgroundResource(R.drawable.game_child_group_selector);
		}
		GameListModel m = (GameListModel) getChild(groupPosition, childPosition);
		// The model is stored on the container so that gameDc can tell which game was tapped.
		listHolder.container.setTag(m);
		listHolder.container.setOnClickListener(gameDc);
		// 本地游戏不显示人数，直接使用本地图标
		if ("-100".equalsIgnoreCase(m.getTotal())) {
			// The drawable id serves as both the default and the error image. With a null URL, the
			// default image is what shows.
			listHolder.icon.setDefaultImageResId(m.id);
			listHolder.icon.setErrorImageResId(m.id);
			listHolder.icon.setImageUrl(null, ImageLoader.ImageType.RECT);
			listHolder.totalText.setVisibility(View.GONE);
			// Clears any tag icons left from a recycled network-game row.
			listHolder.tagLayout.removeAllViews();
		} else {
			addTagIcons(m, listHolder.tagLayout);
			// The count is hidden when the total is empty or "0". A total of "25" is shown through
			// the game_word_total format string.
			if (!TextUtils.isEmpty(m.getTotal()) && !"0".equals(m.getTotal())) {
				listHolder.totalText.setVisibility(View.VISIBLE);
				listHolder.totalText.setText(String.format(context.getString(R.string.game_word_total), m.getTotal()));
			} else {
				listHolder.totalText.setVisibility(View.GONE);
			}
			// 图标
			listHolder.icon.setDefaultImageResId(R.drawable.default_temp);
			listHolder.icon.setImageUrl(m.getImage(), ImageLoader.ImageType.RECT);
		}
		// 标题
		listHolder.nameText.setText(TextUtils.isEmpty(m.getName()) ? "" : m.getName());
		// 描述
		listHolder.descText.setText(TextUtils.isEmpty(m.getDesc()) ? "" : m.getDesc());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's child list rather than the group model itself.
		return groups.get(groupPosition).list;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_group_view, null);
			groupHolder = new GameGroupHolder();
			groupHolder.titleView = (TextView) convertView.findViewById(R.id.game_group_title_tv);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GameListAdapter.GameGroupHolder) convertView.getTag();
		}

		// 拦截标题点击，避免触发分组展开/收起
		groupHolder.titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		groupHolder.titleView.setText(groups.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; taps reach gameDc through the container's click listener.
		return false;
	}

}
