/*
 * Drives a profile page: it reads a JumpProfileModel from the host's intent, asks ProfileEngine
 * for data, and routes each engine reply, which arrives as a Message, by its what code into data,
 * action or empty-state handlers that update ProfileDC. A loaded profile (2001/2007) goes through
 * applyProfileModel, which resolves the viewer's relation to the user and, unless the connect
 * setting hides them, requests the contact list (2005). loadContacts then filters its uids on a
 * worker thread and requests base info for up to eight friends (2006), and loadFriendsInfo
 * computes common friends and pushes both to the DC on the UI thread. Action replies for friend
 * and blacklist changes update local DAOs and the IM filter's black data, then re-resolve userType
 * and rebind. The fields profile, userType, friendUids and commonFriendUids are shared between the
 * UI thread and the worker threads.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.db.user.FriendsDaoImpl;
import com.ixdevex.pengpeng.dao.db.user.MyBlackDaoImpl;
import com.ixdevex.pengpeng.dao.db.user.UserDBDao;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.dao.NewContactModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.user.FriendsSimpleInfo;
import com.ixdevex.pengpeng.model.user.UserGameForProfile;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.JumpProfileModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileDC;
import com.ixdevex.pengpeng.v3.engine.ProfileEngine;
import com.ixdevex.pengpeng.v3.utils.UserType;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.db.sqlite.WhereBuilder;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

public class ProfileManager extends BaseManager {
	List<String> friendUids;
	List<String> commonFriendUids;
	ProfileEngine engine;
	ProfileModel profile;
	ProfileDC profileDC;
	UserType userType = UserType.OTHER;
	private UserDBDao blackDao;
	private JumpProfileModel jumpModel;

	public ProfileManager(Fragment context, LayoutInflater inflater, ViewGroup root) {
		super(context, inflater, root);
		profileDC = new ProfileDC(this, inflater, root);
		engine = new ProfileEngine(this);
		// Runs last because initFromIntent immediately uses both profileDC and engine.
		initFromIntent();

	}

	@Override
	public void handleMessage(Message msg) {
		// Examples: 2001 gives offset 1 and goes to data; 2103 gives 103 and goes to action; 2203
		// goes to the empty handleActionMessage. 10006 gives 8006 and goes to empty state, as do
		// offsets of exactly 100 or 200.
		int offset = msg.what - 2000;
		if (offset < 100) {
			dispatchData(msg);
		} else if (offset > 100 && offset < 200) {
			dispatchAction(msg);
		} else if (offset > 200 && offset < 300) {
			handleActionMessage(msg);
		} else {
			handleEmptyState(msg);
		}
	}

	@Override
	public void onClicked(int id) {
		switch (id) {
			case R.id.top_profile_no_data_update:
				loadProfile();
				break;
			default:
				break;
		}
	}

	private void dispatchAction(Message msg) {
		// Requires profile to be loaded. A SYSTEM user type blocks every action with a toast.
		if (UserType.SYSTEM == profile.getUserType()) {
			showToast(2131166130);
		} else {
			switch (msg.what) {
				case 2103:
					// The engine reports the save with 2111, which refreshes the view. A save from
					// 2114 reports with 2115, which shows which setting was chosen.
					profile.setConnectSetting(1);
					engine.saveProfile(profile, 2111);
					break;
				case 2114:
					profile.setConnectSetting((Integer) msg.obj);
					engine.saveProfile(profile, 2115);
					break;
				case 2115:
					showConnectSetting();
					break;

				case 2111:
					refreshProfileView();
					break;

				case 2109:
					// The result cases unbox msg.obj as a Boolean, so it must be a non-null
					// Boolean.
					onFriendRemoveResult((Boolean) msg.obj);
					break;
				case 2112:
					onBlackAddResult((Boolean) msg.obj);
					break;
				case 2110:
					onBlackRemoveResult((Boolean) msg.obj);
					break;
				case 2113:
					showNotice();
					break;
				case 2104:
					engine.loadProfileByCode(profile.getUid(), (String) msg.obj);
					break;
				case 2108:
					onFriendDeleteResult((Boolean) msg.obj);
					break;
				case 2101:
					engine.syncFriendsSource(profile.getUid());
					break;
				case 2102:
					engine.queryProfileStatus(profile.getUid());
					break;
				case 2105:
					engine.checkProfileSetting(profile.getUid());
					break;
				default:
					break;
			}
		}
	}

	private void handleActionMessage(Message msg) {

	}

	private void refreshAll() {
		resolveUserType();
		profileDC.bindProfile(profile);
	}

	/**
	 * On success, adds the uid to the local blacklist and, if that write succeeds, reloads the
	 * whole black record to push its data into the IM filter. It then drops the uid from the local
	 * friends list and re-resolves userType before rebinding, so the page reflects the new
	 * relation.
	 */
	private void onFriendRemoveResult(Boolean isSuccess) {
		showToast(isSuccess ? 2131165281 : 2131165280);
		if (isSuccess) {
			if (blackDao == null) {
				blackDao = new MyBlackDaoImpl(PengpengApplication.getInstance());
			}
			if (ChatActivity.instance!= null){
				ChatActivity.instance.refresh();
			}
			if (blackDao.addToList(UserConfigs.getUserId(), profile.getUid())) {
				MyBlack all = (MyBlack) blackDao.findByUid(UserConfigs.getUserId());
				ImDataFilterImpl.getInstance().setBlackData(all == null ? "" : all.getData());
				new FriendsDaoImpl(context).removeFromList(UserConfigs.getUserId(), profile.getUid());
				refreshAll();
				profileDC.refreshOther();
				if (ChatActivity.instance!= null){
					ChatActivity.instance.refresh();
				}
			}
		}
	}

	/**
	 * The toast is shown first. A failed result stops there, and local records change only if the
	 * blacklist insert succeeds.
	 */
	private void onBlackAddResult(Boolean isSuccess) {
		showToast(isSuccess ? 2131166445 : 2131166440);
		if (!isSuccess) {
			return;
		}
		if (blackDao == null) {
			blackDao = new MyBlackDaoImpl(PengpengApplication.getInstance());
		}
		if (blackDao.addToList(UserConfigs.getUserId(), profile.getUid())) {
			MyBlack all = (MyBlack) blackDao.findByUid(UserConfigs.getUserId());
			ImDataFilterImpl.getInstance().setBlackData(all == null ? "" : all.getData());
			// Clears the cached friend and new-contact rows for this uid as well, so neither list
			// keeps the blacklisted user.
			deleteFriendRecords(profile.getUid());
			if (ChatActivity.instance!= null){
				ChatActivity.instance.refresh();
			}
			refreshAll();
			profileDC.refreshOther();
		}
	}

	/**
	 * Mirrors onBlackAddResult in reverse: it removes the uid from the blacklist, deletes the
	 * friend record for the profile, then refreshes the IM filter's black data and the view.
	 */
	private void onBlackRemoveResult(Boolean isSuccess) {
		showToast(isSuccess ? 2131166904 : 2131166903);
		if (isSuccess) {
			if (blackDao == null) {
				blackDao = new MyBlackDaoImpl(PengpengApplication.getInstance());
			}
			if (blackDao.removeFromList(UserConfigs.getUserId(), profile.getUid())) {
				new FriendsDaoImpl(context).deleteFriend(profile);
				MyBlack all = (MyBlack) blackDao.findByUid(UserConfigs.getUserId());
				ImDataFilterImpl.getInstance().setBlackData(all == null ? "" : all.getData());
				refreshAll();
				profileDC.refreshOther();
				if (ChatActivity.instance!= null){
					ChatActivity.instance.refresh();
				}
			}
		}
	}

	private void deleteFriendRecords(String uid) {
		// Works on the database at Configs.userRootDir, deleting FriendsSimpleInfo rows for uid
		// and NewContactModel rows that pair the current user with uid.
		DbDao db = new DbDaoImpl(context, Configs.userRootDir);
		db.deleteByColumn(FriendsSimpleInfo.class, "uid", uid);
		db.deleteWhere(NewContactModel.class, WhereBuilder.b("myId", "=", UserConfigs.getUserId()).and("friendId", "=", uid));
	}

	private void refreshFriendsView(final List<String> friendsIds){
		// Posted to the UI thread because loadContacts calls this from its worker thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				profileDC.updateFriendTags(friendsIds);
			}
		});
	}

	/**
	 * Runs on a worker thread. For other users with connect setting 1, it either stops early, when
	 * the current user is in the access set, or removes the uids listed in the access-he set.
	 * Setting 2 and the SELF case clear the friend tags but still go on to load friends.
	 */
	private void loadContacts(final FriendsContactListModel model) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (model != null) {
					friendUids = model.getMyfriendsid();
					if (userType != UserType.SELF) {
						if (profile.getConnectSetting() == 1) {

							// Matching the quoted uid inside the raw JSON text keeps uid 12 from
							// matching inside "123".
							if (model.getAccessMyFriendsSet().contains("\"" + UserConfigs.getUserId() + "\"")) {
								refreshFriendsView(null);
								return;
							} else {
								try { // 对他人隐藏的好友
									JSONArray ids = NBSJSONArrayInstrumentation.init(model.getAccessHeSet());
									for (int i = 0; i < ids.length(); i++) {
										friendUids.remove(ids.getString(i));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else if (profile.getConnectSetting() == 2) {  // 隐藏我的关注
							refreshFriendsView(null);
						}
					} else {
						refreshFriendsView(null);
					}
					int totalCount = friendUids.size();
					// 30 uids give 8 to load, 5 give 5, and 0 gives an empty request.
					final int loadCount = Math.min(8, totalCount);
					final List<String> loads = friendUids.subList(0, loadCount);
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The engine replies with 2006, which dispatchData passes to
							// loadFriendsInfo.
							engine.loadUsersBaseInfo(loads, 2006);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * On success, deletes local friend data, refreshes the page and then closes it.
	 */
	private void onFriendDeleteResult(Boolean isSuccess) {
		if (isSuccess) {
			UserUtils.deleteFriendData(profile.getUid());
			showToast(2131166359);
			refreshAll();
			profileDC.refreshOther();
			context.finishAnimation();
		} else {
			showToast(2131165443);
		}
	}

	private void dispatchData(Message msg) {
		// 2001 and 2007 both install a profile. 2007 also requests follow state and game square by
		// the loaded uid, which loadProfile only does itself when the jump model carries a user
		// id.
		switch (msg.what) {
			case 2001:
				profile = (ProfileModel) msg.obj;
				applyProfileModel(profile);
				profileDC.updateProfile(profile);
				profileDC.setNodata(false);
				dismissLoading();
				break;
			case 2002:
				UserGameForProfile info = (UserGameForProfile) msg.obj;
				profileDC.updateGameProfile(info);
				break;
			case 2003:
				List games = (List) msg.obj;
				// A null or empty list is passed on as null.
				if (Utils.isEmptyList(games)) {
					profileDC.updateRecentGames(null);
				} else {
					profileDC.updateRecentGames(games);
				}
				break;
			case 2005:
				FriendsContactListModel con = (FriendsContactListModel) msg.obj;
				loadContacts(con);
				break;
			case 2006:
				List<UserBaseInfoModel> friendModel = (List<UserBaseInfoModel>) msg.obj;
				loadFriendsInfo(friendModel);
				break;
			case 2007:
				profile = (ProfileModel) msg.obj;
				applyProfileModel(profile);
				profileDC.updateProfile(profile);
				profileDC.setNodata(false);
				engine.setUserFollow(profile.getUid(), false);
				engine.loadGameSquare(profile.getUid());
				dismissLoading();
				break;

		}
	}

	/**
	 * The common-friend and friend-list updates run off the UI thread and post their results back.
	 * If the current user's own contact row is missing, the method returns before the friend list
	 * is updated at all.
	 */
	private void loadFriendsInfo(final List<UserBaseInfoModel> friendModel) {
		if (Utils.isEmptyList(friendModel)) {
			profileDC.updateFriendTags(null);
			profileDC.updateFriends(null, null);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (Utils.isNotEmptyList(friendModel)) {
						if (userType != UserType.SELF) {
							DbDaoImpl db = new DbDaoImpl(context, Configs.userRootDir);
							FriendsContactListModel all = db.findByColumn(FriendsContactListModel.class, "uid", UserConfigs.getUserId());
							if (all == null) return;
							commonFriendUids = all.getMyfriendsid();
							// Keeps the order of the current user's own list: own [a,b,c] and
							// theirs [b,c,d] give [b,c].
							commonFriendUids.retainAll(friendUids);
							if (Utils.isNotEmptyList(commonFriendUids)) {
								Iterator iterator = commonFriendUids.iterator();
								while (iterator.hasNext()) {
									String fo = (String) iterator.next();
									// Removes the current user and the ids "10001" and "20001"
									// from the shared friends.
									if (fo.equals(UserConfigs.getUserId()) || fo.equals("10001") || fo
											.equals("20001")) {
										iterator.remove();
									}
								}
							}
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									profileDC.updateFriendTags(commonFriendUids);
								}
							});
						}
						UserUtils.filterBlackAndMarkFriendship(context, friendModel);
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								profileDC.updateFriends(friendModel, friendUids);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Only 10006 acts; any other code routed here is ignored.
	 */
	private void handleEmptyState(Message msg) {
		switch (msg.what) {
			case 10006:
				profileDC.setNodata(true);
				break;
		}
	}

	private void showConnectSetting() {
		// Indexes the string array by the connect setting, so the setting must be a valid index
		// into it.
		String[] arr = context.getResources().getStringArray(2131230724);
		showToast(String.format(context.getString(2131166310), arr[profile.getConnectSetting()]));
		profileDC.bindProfile(profile);
	}

	/**
	 * For SELF, caches avatar, display name and gender in UserConfigs before loading contacts. For
	 * others, setting 2 always hides friends, and setting 1 hides them unless userType is F;
	 * otherwise the contact list is requested with reply code 2005.
	 */
	private void applyProfileModel(ProfileModel model) {
		resolveUserType();
		if (userType == UserType.SELF) {
			UserConfigs.setUserAvatar(model.getUrl());
			UserConfigs.setUserName(model.getAliasOrUsername());
			UserConfigs.setUserGender(model.getGender());
		} else {
			if (model.getConnectSetting() == 2) { // 不公开我的关注
				dismissLoading();
				profileDC.updateFriendTags(null);
				profileDC.updateFriends(null, null);
				return;
			} else if (model.getConnectSetting() == 1 && userType != UserType.F) {
				dismissLoading();
				profileDC.updateFriendTags(null);
				profileDC.updateFriends(null, null);
				return;
			}
		}
		engine.loadContactList(model.getUid(), false, 2005);
	}

	private void refreshProfileView() {
		profileDC.bindProfile(profile);
		profileDC.refreshOther();
	}

	/**
	 * The model is read from the intent extra "key_model_1". The visit event is counted only when
	 * that user id differs from the current user's.
	 */
	private void initFromIntent() {
		jumpModel  = context.getIntent().getParcelableExtra("key_model_1");
		if (jumpModel!= null && jumpModel.getUserId()!= null && !jumpModel.getUserId().equals(UserConfigs.getUserId())) {
			StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_profile_page_other_visit"));//他人资料页
		}
		profileDC.setJumpProfileModel(jumpModel);
		loadProfile();
	}

	/**
	 * Checks run in order and the first match wins: self, blacklisted, accepted by the IM filter
	 * (F), friend of friend, isNormalUserId (SYSTEM), else OTHER. With no jumpModel, userType
	 * keeps its previous value.
	 */
	private void resolveUserType() {
		if (jumpModel != null) {
			String userId = jumpModel.getUserId();
			if (UserConfigs.getUserId().equals(userId)) {
				userType = UserType.SELF;
			} else if (UserUtils.isMyBlack(userId)) {
				userType = UserType.BLACK;
			} else if (ImDataFilterImpl.getInstance().acceptSender(jumpModel.getUserId())) {
				userType = UserType.F;
			} else if (UserUtils.isMyFOF(context, userId)) {
				userType = UserType.FOF;
			} else if (UserConfigs.isNormalUserId(userId)) {
				userType = UserType.SYSTEM;
			} else {
				userType = UserType.OTHER;
			}
			if (profile != null) {
				profile.setUserType(userType);
			}
		}
	}

	/**
	 * Requires jumpModel to be non-null. A user id triggers three requests, while the appid/openid
	 * pair goes through submitJumpProfile; if neither is present, no request is made.
	 */
	public void loadProfile() {
		showLoading();
		if (!TextUtils.isEmpty(jumpModel.getUserId())) {
			engine.loadProfile(jumpModel.getUserId(), false);
			engine.setUserFollow(jumpModel.getUserId(), false);
			engine.loadGameSquare(jumpModel.getUserId());
		} else if (jumpModel.getAppid() != null && jumpModel.getOpenid() != null) {
			engine.submitJumpProfile(jumpModel);
		}
	}

	/**
	 * Ignored unless the page shows the current user's own profile.
	 */
	public void updateSelfProfile(ProfileModel model) {
		if (userType == UserType.SELF) {
			profile = model;
			profileDC.bindProfile(model);
			profileDC.resumeTop();
		}
	}

	public void updateAlias(FriendsUpdateEvent event) {
		// Requires profile to be loaded, since the alias is written onto it.
		if (event != null) {
			profile.setAlias(event.getAlias());
			profileDC.bindProfile(profile);
			profileDC.updateFriendsEvent(event);
		}
	}

	public void showNotice() {
		// The toast is shown only while the host reports that it is showing.
		if (context.isShowing()) {
			showToast(2131165299);
		}
	}

	public ProfileDC getProfileDC() {
		return profileDC;
	}

	public void refreshSelfView() {
		if (userType == UserType.SELF) {
			profileDC.resumeOther();
		}
	}
}
