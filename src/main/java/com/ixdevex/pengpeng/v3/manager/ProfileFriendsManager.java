/*
 * Pages the base info of a list of friend uids into a list shown by ProfileFriendsDC.
 * loadCachedFriends reads cached uid rows on a worker thread, then back on the UI thread appends
 * them to friendUids, binds the shared friends list to the DC and calls loadFirstPage for the
 * first 20. Message 10002 loads the next slice by using pageIndex, and 10001 reloads the first
 * page only while nothing has been loaded. Every change to friends is followed by
 * notifyDataChanged, because the DC displays that same list.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.ProfileFriCacheModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileFriendsDC;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileFriendsManager extends BaseManager {
	public ProfileFriendsDC friendsDC;
	/**
	 * The full ordered uid list; each page request sends a subList slice of it.
	 */
	List<String> friendUids = new ArrayList<>();
	List<UserBaseInfoModel> friends = new ArrayList<>();
	private UserDao userDao;

	private int pageSize = 20;
	/**
	 * Number of pages already appended to friends; loadFirstPage sets it to 1, and loadNextPage
	 * uses it to find the next slice.
	 */
	int pageIndex = 0;

	public ProfileFriendsManager(Fragment host, LayoutInflater inflater, ViewGroup root) {
		super(host, inflater, root);
		friendsDC = new ProfileFriendsDC(this, inflater, root);
		userDao = new UserDaoImpl(context);
	}

	public void loadFirstPage() {
		showLoading();
		// With 12 uids all 12 are sent; with 45, only indexes 0 to 19 are sent.
		List<String> loads = (friendUids.size() < pageSize) ? friendUids : friendUids.subList(0, pageSize);
		userDao.getUserBaseInfosByIds(UserConfigs.getUserId(), true, loads, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
			@Override
			public void onResponse(List<UserBaseInfoModel> userBaseInfoModels) {
				dismissLoading();
				// Set to 1 even when the response is empty, so a following next-page request
				// starts at index 20.
				pageIndex = 1;
				if (userBaseInfoModels == null || userBaseInfoModels.size() == 0) {
					friendsDC.showEmptyState();
				} else {
					UserUtils.applyAliasToUserBaseInfos(userBaseInfoModels);
					// Appends without clearing; handleMessage only calls this again while friends
					// is still empty.
					friends.addAll(userBaseInfoModels);
					friendsDC.notifyDataChanged();
					friendsDC.setSwipeRefresh(false);
				}
			}
		});
	}

	private void loadNextPage() {
		List<String> loads = null;
		// With 45 uids, pageIndex 1 gives slice 20 to 40 and pageIndex 2 gives 40 to 45. At
		// pageIndex 3, 45 is not above 60, so only the spinner is stopped.
		if (friendUids.size() > pageSize * pageIndex) {
			if (friendUids.size() > pageSize * (pageIndex + 1)) {
				loads = friendUids.subList(pageSize * pageIndex, pageSize * (pageIndex + 1));
			} else {
				loads = friendUids.subList(pageSize * pageIndex, friendUids.size());
			}
		} else {
			friendsDC.setSwipeRefresh(false);
		}
		if (loads != null) {
			friendsDC.setSwipeRefresh(true);
			userDao.getUserBaseInfosByIds(UserConfigs.getUserId(), true, loads, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
				@Override
				public void onResponse(List<UserBaseInfoModel> userBaseInfoModels) {
					friendsDC.setSwipeRefresh(false);
					if (userBaseInfoModels != null && userBaseInfoModels.size() != 0) {
						// Advanced only on a non-empty response, so an empty reply leaves the
						// index as it was and the same slice is asked for next time.
						pageIndex++;
						UserUtils.applyAliasToUserBaseInfos(userBaseInfoModels);
						// Drops fetched models whose uid is already in friends, using the
						// iterator's remove so the list can shrink while it is being walked.
						Iterator<UserBaseInfoModel> iterator = userBaseInfoModels.iterator();
						while (iterator.hasNext()) {
							UserBaseInfoModel item = iterator.next();
							for (UserBaseInfoModel old : friends) {
								if (old.getUid().equals(item.getUid())) {
									iterator.remove();
									break;
								}
							}
						}
						friends.addAll(userBaseInfoModels);
						friendsDC.notifyDataChanged();
					}
				}
			});
		}
	}

	/**
	 * Sets the alias on the first friend with the event's uid and redraws. Any exception, such as
	 * one from an event with a null uid, is printed and swallowed.
	 */
	public void updateAlias(FriendsUpdateEvent event) {
		try {
			if (event != null && Utils.isNotEmptyList(friends)) {
				for (UserBaseInfoModel model : friends) {
					if (event.getUid().equals(model.getUid())) {
						model.setAlias(event.getAlias());
						break;
					}
				}
				if (friendsDC != null) {
					friendsDC.notifyDataChanged();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the uid and its first matching model. The break right after friends.remove stops the
	 * for-each before it advances over the list it just changed.
	 */
	public void removeFriend(String uid) {
		if (uid != null) {
			friendUids.remove(uid);
			for (UserBaseInfoModel friend : friends) {
				if (uid.equals(friend.getUid())) {
					friends.remove(friend);
					friendsDC.notifyDataChanged();
					break;
				}
			}
		}
	}

	/**
	 * The cache read runs off the UI thread. Its result is posted back so that friendUids and the
	 * DC are only touched on the UI thread.
	 */
	public void loadCachedFriends(ArrayList<String> friendIds, final String title, final String subTitle) {
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				DbDaoImpl dao = new DbDaoImpl(context, UserConfigs.getUserDbName());
				final List<ProfileFriCacheModel> all = dao.findAll(ProfileFriCacheModel.class);
				post(new Runnable() {
					@Override
					public void run() {
						ArrayList<String> uids = new ArrayList<>();
						if (!Utils.isEmptyList(all)) {
							int size = all.size();
							for (int i = 0; i < size; i++) {
								uids.add(all.get(i).uid);
							}
						}
						// The DC is bound only when cached uids exist, but loadFirstPage runs
						// either way; with none it requests an empty id list.
						if (uids != null && uids.size() > 0) {
							friendUids.addAll(uids);
							friendsDC.bindData(title, subTitle, friends);
						}
						ProfileFriendsManager.this.loadFirstPage();
					}
				});
			}
		}).start();
	}

	@Override
	public boolean backOnKeyDown() {
		// Returning true consumes the back press once the closing animation has started.
		context.finishAnimation();
		return true;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Refresh request: reloads the first page if uids exist but none have been shown yet,
			// and otherwise just stops the refresh spinner.
			case 10001:
				if (friendUids.size() > 0 && friends.size() < 1) {
					loadFirstPage();
				} else {
					friendsDC.setSwipeRefresh(false);
				}
				break;
			// Load-more request.
			case 10002:
				loadNextPage();
				break;
		}
	}

	@Override
	public void onClicked(int id) {
		switch (id) {
			case R.id.top_friends_live_back:
				context.finishAnimation();
				break;
			default:
				break;
		}
	}
}
