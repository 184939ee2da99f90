/*
 * Loads the game list through GameDaoImpl, cleans it and posts it to the manager as message 1000.
 * Cleaning drops groups with an empty list, prepends a locally built group of three shake games,
 * then moves the first group of type "9" to the very front. After each load it reads
 * recommendation models from the local "GAME.db" database and rebuilds a banner pager as a list
 * header; banner clicks log an event and open a URL or a recommended game. refresh() allows a
 * network load at most once an hour, using a timestamp kept in preferences.
 */
package com.ixdevex.pengpeng.game.game;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.common.ui.PagePointUtil;
import com.ixdevex.pengpeng.dao.game.GameDaoImpl;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.model.game.GameFristGradeModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.game.GameRecommendModel;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 游戏页面操作类,主要用于刷新列表数据
 * 
 */
public class GameEngine extends BaseEngine {

	/**
	 * Stays null until setListView is called; while it is null, refreshRecommendHeader attaches no
	 * header.
	 */
	private ListView listView;

	/**
	 * Replaced from the database on every refreshRecommendHeader call; banner click positions
	 * index into this list.
	 */
	List<GameRecommendModel> recommendList;
	/**
	 * Created on the first non-empty banner set and reused afterwards, always bound to the same
	 * bannerViews list object.
	 */
	PagePointUtil pagePointHelper = null;
	List<View> bannerViews;
	View recommendHeader;
	ViewPager bannerPager;
	LinearLayout pointLayout;
	View headerDivider;

	DbDaoImpl gameDb;

	public GameEngine(BaseManager manager, BaseModel model) {
		super(manager, model);
		gameDb = new DbDaoImpl(manager.context, "GAME.db");
	}

	/**
	 * One listener is shared by every banner image; the image's tag holds its index. The size
	 * check skips clicks whose index is past the end of the current recommendList. The event
	 * parameter counts from one, so index 0 is logged as "广告1". Type "banner" opens the URL,
	 * "game" plays the recommended game, and any other type is only logged.
	 */
	View.OnClickListener bannerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer pos = (Integer) v.getTag();
			if (recommendList != null && recommendList.size() > pos) {
				GameRecommendModel m = recommendList.get(pos);
				Map<String, String> param = new HashMap<String, String>();
				param.put("ad-type", "广告" + (pos + 1));
				StatisticsManager.onEventHappenType(new StatisticsModel(manager.context, "e_game_page_top_ad", param));
				if (m != null && !TextUtils.isEmpty(m.getType()) && !TextUtils.isEmpty(m.getUrl())) {
					String type = m.getType();
					if ("banner".equals(type)) {
						GameEngine.openGameByUrl(manager.context, m.getUrl());
					} else if ("game".equals(type)) {
						GameUtils.playRecommendGame(manager.context, m);
					}
				}
			}
		}
	};

	/**
	 * An empty list returns at once and leaves the previous banners in place. Looping is switched
	 * off while the pages are rebuilt and back on after the helper refreshes.
	 */
	private void showBanners(ViewPager vp, LinearLayout llPonits, List<GameRecommendModel> urls) {
		ImageLoader.ImageType imageType = ImageLoader.ImageType.RECT;
		int index = 0, len = urls.size();

		if (len != 0) {
			if (bannerViews == null) {
				bannerViews = new ArrayList<View>();
			} else {
				// The list is cleared rather than replaced because this same object was handed to
				// pagePointHelper when it was created.
				bannerViews.clear();
			}
			if (pagePointHelper == null) {
				pagePointHelper = new PagePointUtil(manager, vp, llPonits, bannerViews, true, R.drawable.piont_hor_icon, R.drawable.piont_circle_big_icon);
			}
			pagePointHelper.setLoopEnabled(false);
			for (index = 0; index < len; index++) {
				View adView = manager.context.getLayoutInflater().inflate(R.layout.game_banner_view, null);
				NetworkImageView bannerIV = (NetworkImageView) adView.findViewById(R.id.game_banner_iv);
				bannerIV.setDefaultImageResId(R.drawable.default_temp);
				bannerIV.setImageUrl(urls.get(index).getBanner(), imageType);
				// The index set here is what bannerClickListener reads back to find the clicked
				// recommendation.
				bannerIV.setTag(Integer.valueOf(index));
				bannerIV.setOnClickListener(bannerClickListener);
				bannerViews.add(adView);
			}
			pagePointHelper.refresh();
			// set time
			pagePointHelper.setScrollerDuration(manager, urls.get(0).shiftTime);
			pagePointHelper.setLoopEnabled(true);
		}
	}

	/**
	 * A null game or one with an empty URL is ignored.
	 */
	public static void openGame(BaseActivity context, GameListModel game) {
		if (game == null)
			return;
		if (TextUtils.isEmpty(game.getUrl())) {
			return;
		}
		GameUtils.playGameListItem(context, game, "2");
	}

	/**
	 * A hosting chat or group chat activity is notified before the URL game opens.
	 */
	public static void openGameByUrl(BaseActivity context, String url) {
		if (context instanceof ChatActivity) {
			((ChatActivity) context).prepareForGame();
		}
		if (context instanceof GroupChatActivity) {
			((GroupChatActivity) context).onGameStart();
		}
		GameUtils.openUrlGame(context, url);
	}

	/**
	 * 刷新游戏界面
	 */
	public void refresh() {
		// The time is recorded before the load starts, so the one-hour window counts from the
		// request, whatever the response turns out to be.
		if (needsRefresh()) {
			recordRequestTime();
			loadGames(false);
		}
	}

	public static void applyShareInfo(PPTitle mPPTitle, TextView shareTV, GameShareModel shareInfo) {
		if (null == shareInfo) {
			return;
		}
		// Type "pk" takes the share description and title; any other type takes the show-share
		// versions. An empty value leaves its view unchanged.
		if (shareInfo.getShareType().equals("pk")) {
			if (null != shareTV && !TextUtils.isEmpty(shareInfo.getShareDes())) {
				shareTV.setText(shareInfo.getShareDes());
			}
			if (null != mPPTitle && !TextUtils.isEmpty(shareInfo.getShareTitle())) {
				mPPTitle.setCenterText(shareInfo.getShareTitle());
			}
		} else {
			if (null != shareTV && !TextUtils.isEmpty(shareInfo.getShowShareDes())) {
				shareTV.setText(shareInfo.getShowShareDes());
			}
			if (null != mPPTitle && !TextUtils.isEmpty(shareInfo.getShowShareTitle())) {
				mPPTitle.setCenterText(shareInfo.getShowShareTitle());
			}
		}
	}

	/**
	 * Builds the group titled game_social with three fixed items. Their total of "-100" marks them
	 * as local: the adapter shows their bundled icon without a count, and GameManager starts a
	 * shake game from their type "1", "2" or "3".
	 */
	private void addLocalGroup(List<GameFristGradeModel> groups) {
		if (groups == null)
			return;
		GameFristGradeModel group = new GameFristGradeModel();
		group.title = manager.context.getString(R.string.game_social);
		List<GameListModel> games = new ArrayList<GameListModel>();

		GameListModel item = new GameListModel();
		item.setDesc(manager.context.getResources().getText(R.string.game_role_desc).toString());
		item.setName(manager.context.getResources().getText(R.string.game_role_title).toString());
		// The id field holds a drawable resource, which the adapter uses as the icon for local
		// items.
		item.setId(R.drawable.game_role_center_icon);
		item.setType(String.valueOf(1));
		item.setTotal("-100");
		games.add(item);

		item = new GameListModel();
		item.setDesc(manager.context.getResources().getText(R.string.game_rush_answer_desc).toString());
		item.setName(manager.context.getResources().getText(R.string.game_rush_answer_title).toString());
		item.setId(R.drawable.game_rush_answer_center_icon);
		item.setTotal("-100");
		item.setType(String.valueOf(2));
		games.add(item);

		item = new GameListModel();
		item.setDesc(manager.context.getResources().getText(R.string.game_tod_desc).toString());
		item.setName(manager.context.getResources().getText(R.string.game_tod_title).toString());
		item.setId(R.drawable.game_believe_not_center_icon);
		item.setTotal("-100");
		item.setType(String.valueOf(3));
		games.add(item);

		group.list = games;
		// The local group goes first, then a type "9" group is moved ahead of it. For example [A,
		// 9, B] becomes [local, A, 9, B] and then [9, local, A, B].
		groups.add(0, group);
		moveGradeToFront(groups);
	}

	/**
	 * Moves only the first group whose type is "9". An exception is printed and the list is left
	 * as it stands.
	 */
	private void moveGradeToFront(List<GameFristGradeModel> groups) {
		try {
			if (groups == null || groups.size() == 0) {
				return;
			}
			int len = groups.size();
			GameFristGradeModel model = null;
			for (int index = 0; index < len; index++) {
				if ("9".equals(groups.get(index).getType())) {
					model = groups.remove(index);
					break;
				}
			}

			if (model != null) {
				groups.add(0, model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean needsRefresh() {
		PreferenceUtil pref = new PreferenceUtil(manager.context);
		pref.open("gamepreference");
		long timestamp = pref.getLong("gamerequesttime", 0L);
		// 3600000 ms is one hour. With no stored time the default is 0, so the first call always
		// loads.
		return System.currentTimeMillis() - timestamp > 3600000L;
	}

	private void recordRequestTime() {
		PreferenceUtil pref = new PreferenceUtil(manager.context);
		pref.open("gamepreference");
		pref.putLong("gamerequesttime", System.currentTimeMillis());
		pref.commit();
	}

	/**
	 * Removes, in place, every group whose child list is empty, so the adapter shows no headings
	 * without rows.
	 */
	void removeEmptyGroups(List<GameFristGradeModel> groups) {
		Iterator<GameFristGradeModel> iter = groups.iterator();
		while (iter.hasNext()) {
			if (iter.next().list.size() == 0) {
				iter.remove();
			}
		}
	}

	/**
	 * The header view is inflated once and reused. Nothing changes when the database has no
	 * recommendations or no list view has been set.
	 */
	void refreshRecommendHeader() {
		recommendList = gameDb.findAll(GameRecommendModel.class);
		if (recommendList != null && listView != null && recommendList.size() > 0) {
			if (recommendHeader == null) {
				recommendHeader = manager.context.getLayoutInflater().inflate(R.layout.game_recommend_header, null);
				initHeaderViews();
			}
			showBanners(bannerPager, pointLayout, recommendList);
			// Removing the header before adding it keeps a single copy on the list across repeated
			// refreshes.
			listView.removeHeaderView(recommendHeader);
			listView.addHeaderView(recommendHeader);
		}
	}

	private void initHeaderViews() {
		bannerPager = (ViewPager) recommendHeader.findViewById(R.id.game_banner_ad_vp);
		pointLayout = (LinearLayout) recommendHeader.findViewById(R.id.game_point_ll);
		headerDivider = recommendHeader.findViewById(R.id.gruop_divide);
		headerDivider.setBackgroundColor(manager.context.getResources().getColor(R.color.main_frame_shadow));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Cleans a non-null response before adding the local group, so the local group is never
	 * checked for emptiness. A null response yields only the local group. The groups are posted to
	 * GameManager.handleMessage as message 1000, and after that the banner header is refreshed
	 * from the database.
	 */
	public void loadGames(boolean checkCache) {
		GameDaoImpl gameDaoImpl = new GameDaoImpl(manager.context);
		gameDaoImpl.getGameList(checkCache, "game",
				new DaoResponse.Listener<Object>() {
					@Override
					public void onResponse(Object obj) {
						List<GameFristGradeModel> groups;
						if (obj != null) {
							groups = (List<GameFristGradeModel>) obj;
							removeEmptyGroups(groups);
							addLocalGroup(groups);
						} else {
							groups = new ArrayList<GameFristGradeModel>();
							addLocalGroup(groups);
						}
						Message msg = manager.obtainMessage();
						msg.what = 1000;
						msg.obj = groups;
						msg.sendToTarget();

						refreshRecommendHeader();
					}
				});
	}
}
