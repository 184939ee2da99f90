/*
 * Shows one user's feed timeline in a pinned-header, pull-to-refresh list, with a send button and
 * a send popup for posting. It does not load data itself: refresh and load-more are sent as
 * numbered messages to the manager. Results come back through refreshData, where what 1002
 * replaces the list and any other value appends, or through showLoadError. The requesting flag
 * blocks a second load-more until one of those, or setRequesting, clears it. setUid must follow
 * construction, because it sets the send button and empty text and loadMore and onFriendsUpdate
 * read uid.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.feed.FeedDeleteModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.ui.FeedSendPop;
import com.ixdevex.pengpeng.widget.PinnedHeaderListView;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 个人动态
 */
@NBSInstrumented
public class UserFeedDC extends TitleBaseDC {

	public PinnedHeaderListView listView;
	UserFeedListAdapter adapter;
	String TAG = "UserFeedDC";
	private String uid;

	/**
	 * Backing list shared by reference with every adapter built here, so edits made to it reach
	 * the rows once the adapter is notified.
	 */
	private List<FeedInfoModel> feeds;

	/**
	 * Set when a load-more message is sent; while it is set, loadMore only stops the spinners.
	 */
	private boolean requesting = false;
	public FeedSendPop sendPop;
	/**
	 * Games that arrive before the send popup exists; the delayed runnable in initSendPop passes
	 * them on.
	 */
	List<GameListModel> games;

	private Button plusButton;

	/**
	 * Kept so that an adapter rebuilt in refreshData gets the avatar again.
	 */
	private String avatar;

	private View loadingView;

	public UserFeedDC(BaseManager manager, LayoutInflater inflater, ViewGroup rootViewGroup) {
		super(manager, inflater, rootViewGroup);
		// The layout must be inflated before initView, which looks up its child views in it.
		view = this.inflateView(2130903589);
		initView(view);
	}

	private void initView(View view) {
		setCenterTitle("");
		initEmptyViews();
		setPPTitleLeftBack(getStringValue(2131165273));
		games = new ArrayList<GameListModel>();
		feeds = new ArrayList<FeedInfoModel>();
		adapter = new UserFeedListAdapter(manager, feeds);
		listView = (PinnedHeaderListView) view.findViewById(R.id.list_user_feed);
		plusButton = (Button) view.findViewById(R.id.btn_send_feed);
		plusButton.setOnClickListener(this);
		// 列表高度适配屏幕
		LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// List height is the screen height minus a dimension resource; for example, a 1920 px
		// screen and a 150 px dimension give 1770 px.
		listParams.height = CommonUiUtils.getScreenHeight(manager.context) - manager.context.getResources().getDimensionPixelSize(2131099896);
		listView.setLayoutParams(listParams);

		// Inflated with the list as parent for its layout params, but not attached to it.
		listView.setPinnedHeaderView(LayoutInflater.from(context).inflate(2130903590, listView, false));

		listView.setAdapter(adapter);
		listView.setOnPineScrollListener(adapter);

		// Manual pull-up loading is off; paging runs through the auto load-more callback, which
		// calls loadMore.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setAutoPullLoadEnable(true);

		// 空界面适配屏幕高度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyLayout.getLayoutParams();
		params.height = CommonUiUtils.getScreenHeight(manager.context);
		emptyLayout.setLayoutParams(params);

		// 移除footerview
		listView.removeFooterView(listView.getmFooterView());
		// 添加上划加载监听
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-down refresh only signals the manager with 1004; new rows arrive later
				// through refreshData.
				manager.sendEmptyMessage(1004);
			}

			@Override
			public void onLoadMore() {
				LogInfo.log(TAG, "onLoadMore");
				// Manual load-more is disabled above, so this only ends the footer state.
				listView.stopLoadMore();
			}
		});
		listView.setAutoXListViewListener(new XListView.AutoXListViewListener() {
			@Override
			public void onAutoRefresh() {
			}

			@Override
			public void onAutoLoadMore() {
				LogInfo.log(TAG, "onAutoLoadMore");
				loadMore();
			}
		});

		initSendPop();
		loadingView = view.findViewById(R.id.home_loading);
		// Only the loading image is hidden here; showLoading later makes the whole loading view
		// visible.
		loadingView.findViewById(R.id.img_loading).setVisibility(View.GONE);

	}

	private void initSendPop() {

		// The popup is built 100 ms later on the manager's handler. Until then sendPop is null,
		// which is why callers check it and setGamedatas caches games.
		manager.postDelayed(new Runnable() {
			@Override
			public void run() {

				// The guard lets repeated calls from setGamedatas reuse one popup while still
				// reapplying the send types and cached games.
				if (sendPop == null) {
					sendPop = new FeedSendPop(manager, view);
				}
				sendPop.setSendTypes(1, 2, 256);
				if (Utils.isNotEmptyList(games)) {
					sendPop.setGames(games);
				}
			}
		}, 100);
	}

	/**
	 * With a request pending, it only stops the spinners. With no feeds, it asks for a refresh
	 * (1004). With under 10 feeds, it asks for more (1005). With 10 or more, it asks for more only
	 * when uid is a friend or the logged-in user; otherwise it sends 111 and shows a toast.
	 */
	final void loadMore() {
		if (requesting) {
			stopLoading();
		} else {
			if (feeds == null || feeds.size() == 0) {
				manager.sendEmptyMessage(1004);
			} else {
				// Example: with 7 feeds loaded, 1005 is sent without the friend check.
				if (feeds.size() < 10) {
					requesting = true;
					manager.sendEmptyMessage(1005);
				} else if (!UserUtils.isMyFriend(manager.context, uid) && !UserConfigs.getUserId().equals(uid)) {
					// 既非好友也非本人时不再加载更多
					manager.sendEmptyMessage(111);
					stopLoading();
					manager.showToast(2131165542);
				} else {
					requesting = true;
					manager.sendEmptyMessage(1005);
					listView.stopLoadMore();
				}
			}
		}
	}
	
	/**
	 * Gives the first feed a time label, then labels each feed whose updTime exceeds the previous
	 * feed's by more than 86400 (24*60*60); other feeds are left as they are. Example: for
	 * updTimes 1000, 50000 and 140000, the second differs by 49000 and gets no label, while the
	 * third differs by 90000 and gets one.
	 */
	private void markFeedTimes() {
		if (feeds == null || feeds.size() == 0) {
			return;
		}
		int size = feeds.size();
		for (int i = 0; i < size; i++) {
			LogInfo.log("personalhaoshi", "upd time " + feeds.get(i).getUpdTime());
			if (i == 0) {
				feeds.get(i).setTimeforUserFeed();
			} else {
				if (feeds.get(i).getUpdTime() - feeds.get(i-1).getUpdTime() > 24*60*60) {
					feeds.get(i).setTimeforUserFeed();
				}
			}
		}
	}

	/**
	 * Setup happens in initView(View), which the constructor calls; this override does nothing.
	 */
	@Override
	public void initView() {
	}

	/**
	 * Both branches can run for the same result, and both act only when the popup exists.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The send pop's camera (request 2469) wrote its picture to the pop's photo path.
		if (resultCode == Activity.RESULT_OK && requestCode == 2469 && sendPop != null) {
			ImageItem photo = new ImageItem();
			photo.imagePath = sendPop.photoPath;
			addImage(photo);
		}
		// Separately from the camera case, an OK result carrying a "selected" image list replaces
		// the popup's selection.
		if (resultCode == Activity.RESULT_OK && data != null && data != null && data.getExtras() != null && data.getExtras().getSerializable("selected") != null) {
			List<ImageItem> selected = (List<ImageItem>) data.getExtras().getSerializable("selected");
			if (sendPop != null) {
				sendPop.setSelectedImages(selected);
			}
		}
	}

	/**
	 * A null result turns off both load modes, and an empty one only shows a toast. Either way,
	 * time labels are then recomputed, requesting is cleared, spinners are stopped now and after
	 * 500 ms, and the list or the empty layout is shown.
	 */
	public void refreshData(int what, List<FeedInfoModel> feedsres) {
		stopLoading();
		LogInfo.log(TAG, "feedlist refresh  " + what + " updateData  ");
		if (feedsres != null) {
			if (feedsres.size() == 0) {
				manager.showToast(2131165560);
			} else {
				if (what == 1002) {
					// A replacing page of fewer than 10 feeds removes the footer.
					if (feedsres.size() < 10) {
						listView.removeFooterView(listView.getmFooterView());
					}
					listView.setAutoPullLoadEnable(true);
					feeds.clear();
					feeds.addAll(feedsres);
					// The new adapter wraps the same list object; the avatar is reapplied from the
					// field because the new instance starts without it.
					adapter = new UserFeedListAdapter(manager, feeds);
					adapter.setAvatar(avatar);
					listView.setAdapter(adapter);
					listView.setOnPineScrollListener(adapter);
				} else {
					feeds.addAll(feedsres);
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			listView.setAutoPullLoadEnable(false);
			listView.setPullLoadEnable(false);
		}
		markFeedTimes();
		manager.dismissLoading();
		requesting = false;
		stopLoading();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLoading();
			}
		}, 500);
		// For example, after a null or empty first response, the empty layout takes the list's
		// place.
		if (feeds == null || feeds.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	public void addImage(ImageItem selected) {
		if (sendPop != null) {
			sendPop.selectImage(selected);
		}
	}

	/**
	 * Removes only the first feed with a matching ID from memory and deletes the rows with that
	 * feedID from the user's database. The adapter refresh is posted to the UI thread, and
	 * returning right after iterator.remove ends the loop.
	 */
	public void removeFeed(FeedDeleteModel feedDeleteModel) {
		if (Utils.isEmptyList(feeds)) {
			return;
		}

		Iterator<FeedInfoModel> iterator = feeds.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getFeedID().equals(feedDeleteModel.getFeedID())) {
				iterator.remove();
				DbDaoImpl dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
				dbDao.deleteByColumn(FeedInfoModel.class, "feedID", feedDeleteModel.getFeedID());
				manager.context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});

				return;
			}
		}
	}

	/**
	 * Copies only the like and comment data into the first loaded feed with the same ID; nothing
	 * changes when no ID matches.
	 */
	public void updateFeed(FeedInfoModel feed) {
		if (Utils.isEmptyList(feeds)) {
			return;
		}
		for (FeedInfoModel elem : feeds) {
			if (elem.getFeedID().equals(feed.getFeedID())) {
				elem.setL(feed.getL());
				elem.setLikeNum(feed.getLikeNum());
				elem.setC(feed.getC());
				elem.setCmtNum(feed.getCommentNum());
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * Ignores updates for other users. Otherwise the new alias goes to the adapter, the formatted
	 * title and every loaded feed.
	 */
	public void onFriendsUpdate(FriendsUpdateEvent friendsUpdateEvent) {
		if (!uid.equals(friendsUpdateEvent.getUid())) {
			return;
		}
		adapter.setAlias(friendsUpdateEvent.getAlias());
		title.setCenterText(String.format(getStringValue(2131165579), friendsUpdateEvent.getAlias()));

		if (!Utils.isEmptyList(feeds)) {
			for (FeedInfoModel feedInfoModel : feeds) {
				feedInfoModel.setAlias(friendsUpdateEvent.getAlias());
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs when at least one value is non-empty, but the title always uses alias, even when only
	 * username was given.
	 */
	public void setAliasAndUsername(String alias, String username) {
		if (!TextUtils.isEmpty(alias) || !TextUtils.isEmpty(username)) {
			adapter.setAlias(alias);
			adapter.setUsername(username);
			title.setCenterText(String.format(getStringValue(2131165579), alias));
		}
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing requesting lets the next auto load-more send again.
	 */
	@Override
	public void showLoadError() {
		requesting = false;
		listView.stopLoadMore();
		listView.stopRefresh();
		manager.dismissLoading();
	}

	public void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();

	}

	/**
	 * Both getters return null on an empty list.
	 */
	public FeedInfoModel getFirstData() {
		return !Utils.isEmptyList(feeds) ? feeds.get(0) : null;
	}

	public FeedInfoModel getLastData() {
		return !Utils.isEmptyList(feeds) ? feeds.get(feeds.size() - 1) : null;
	}

	/**
	 * Only the send button is handled. If the popup is not built yet, the first event is still
	 * counted but nothing opens.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_send_feed:
			countEvent("e_my_profile_page_my_moment_plus");
			if (sendPop != null) {
				sendPop.onDcReady(UserFeedDC.this);
				countEvent("e_community_page_plus");
			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Ignores null or empty lists. With no popup yet, it caches the games and schedules
	 * initSendPop again, and the guard there keeps a single popup.
	 */
	public void setGamedatas(List<GameListModel> gamelists) {
		if (Utils.isEmptyList(gamelists)) {
			return;
		}
		LogInfo.log("UserFeedDC", "游戏数量 " + gamelists.size());
		if (sendPop != null) {
			sendPop.setGames(gamelists);

		} else {
			this.games.clear();
			this.games.addAll(gamelists);
			initSendPop();
		}
	}

	public void setRequesting(boolean b) {
		requesting = b;
	}

	/**
	 * Uses plusButton, so it must run after construction; the send button and the own-profile
	 * empty text appear only when uid equals the logged-in user's ID.
	 */
	public void setUid(String uid) {
		this.uid = uid;
		if (this.uid.equals(UserConfigs.getUserId())) {
			plusButton.setVisibility(View.VISIBLE);
			setNoDatas(getStringValue(2131165583));
		} else {
			plusButton.setVisibility(View.GONE);
			setNoDatas(getStringValue(2131165582));
		}
	}

	/**
	 * Stored so that a rebuilt adapter in refreshData gets it too.
	 */
	public void setUserAvaterString(String avaterString) {
		this.avatar = avaterString;
		if (adapter != null) {
			adapter.setAvatar(avaterString);

		}

	}
}
