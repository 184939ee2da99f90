/*
 * Builds the robot visitor list and opens chats or profiles for it. loadVisitors turns a fixed,
 * lazily built list of robot uids into placeholder VisitModels and asks the user DAO for their
 * base info; fillVisitor copies each answer onto the matching visitor, and notifyVisitorsLoaded
 * then hands the list to the manager as message 102. The visitors list is shared state: the DAO
 * callbacks fill or clear it, and openChatAt reads it by the position the list screen reports. The
 * static robot list and uid set are built on first use and shared by every instance.
 */
package com.ixdevex.pengpeng.robot;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.chat.VisitModel;
import com.ixdevex.pengpeng.model.dao.FOFIdListModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.NewVisitorModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.preload.RoboModel;
import com.ixdevex.pengpeng.personalcustom.ContelUtil;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RobotListEngine extends BaseEngine {

	/**
	 * Null until loadVisitors runs; after that it holds one entry per robot uid, in list order,
	 * unless a failed profile fetch clears it.
	 */
	List<VisitModel> visitors;
	/**
	 * Database access used for the NewVisitorModel read and shown flags.
	 */
	DbDao dao;
	List<String> fofIds = null;
	private static List<RoboModel> roboList = null;
	/**
	 * Filled from roboList only when getRoboModels first builds it, so reads go through
	 * getRobotUids.
	 */
	private static Set<String> robotUids = new HashSet<>();
	public RobotListEngine(BaseManager manager, BaseModel model) {
		super(manager, model);
		dao = new DbDaoImpl(manager.context, Configs.userRootDir);
	}

	/**
	 * Finds the first visitor whose friend id matches the uid, ignoring case, and copies name,
	 * avatar, gender, distance, age and constellation name onto it; when nothing matches, the list
	 * is left unchanged.
	 */
	private void fillVisitor(UserBaseInfoModel userBase) {
		if (visitors == null || userBase == null)
			return;
		for (VisitModel visitor : visitors) {
			if (visitor.getFriendId().equalsIgnoreCase(userBase.getUid())) {
				visitor.setAvater(userBase.getUrl());
				visitor.setName(userBase.getUsername());
				// Only "m", in any case, maps to MALE; any other or missing gender maps to FEMALE.
				visitor.setGender("m".equalsIgnoreCase(userBase.getGender()) ? ProfileModel.Gender.MALE
						: ProfileModel.Gender.FEMALE);

				// A distance over 10000 shows the far text; anything else is formatted by
				// Utils.formatDistance with the km string appended.
				if (userBase.getDistance() > 10000) {
					visitor.setDis(manager.context
							.getString(R.string.pp_distance_far));

				} else {
					visitor.setDis(Utils.formatDistance(String.valueOf(userBase
							.getDistance()))
							+ manager.context.getString(R.string.pp_distance_km));
				}

				// A showAge of 1 blanks the age, which the adapter then leaves empty; any other
				// value shows the age computed from the birth date.
				if (userBase.getShowAge() == 1) {
					visitor.setAge("");
				} else {
					visitor.setAge(String
							.valueOf(Utils.getAge(userBase
							.getBirthDate() * 1000L)));
				}

				// birthDate is in seconds, so it is multiplied by 1000 for milliseconds; for
				// example 1000000 becomes 1000000000. Calendar.MONTH is 0-based, so one is added,
				// and March 21 gives 3 and 21.
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTimeInMillis(userBase.getBirthDate() * 1000L);
				visitor.setCell(ContelUtil.getConstellationName(cal.get(Calendar.MONTH) + 1,
						cal.get(Calendar.DATE), manager.context));

				// Stops at the first match, so if a friend id appears twice in the list, only the
				// first entry is filled.
				break;
			}
		}
	}

	/**
	 * Does nothing for a null or empty id list. A non-null answer, even an empty one, fills what
	 * it can and reports the list. A null answer shows the no-visitors alert through message 104
	 * and then retries with fetchUserProfiles.
	 */
	private void fetchUserInfo(String uid, List<String> friendids) {
		if (friendids == null || friendids.size() <= 0)
			return;
		UserDaoImpl userDao = new UserDaoImpl(manager.context);
		userDao.getUserBaseInfosByIds(uid, true, friendids,
				new DaoResponse.Listener<List<UserBaseInfoModel>>() {

					@Override
					public void onResponse(List<UserBaseInfoModel> t) {
						if (t != null) {
							final int size = t.size();
							if (size > 0) {
								UserBaseInfoModel userInfo = null;
								for (int i = 0; i < size; i++) {
									userInfo = t.get(i);
									fillVisitor(userInfo);
								}
							}

							// Reported even when no answer matched, so the screen shows the
							// placeholders with whatever they already hold.
							notifyVisitorsLoaded();
						} else {
							manager.sendEmptyMessage(104);
							fetchUserProfiles(uid, friendids);
						}
					}
				});
	}



	/**
	 * 已读
	 * 
	 * @param visitor
	 */
	private void markReaded(VisitModel visitor) {
		// The in-memory flag is set before the database row is updated, and message 101 then makes
		// the list redraw.
		visitor.setReaded(true);

		NewVisitorModel nvisitor = new NewVisitorModel();
		nvisitor.setId(visitor.getId());
		nvisitor.setReaded(true);
		// Writes only the isReaded column of the row whose id matches.
		dao.updateByColumn(nvisitor, "id", String.valueOf(nvisitor.id),
				"isReaded");

		manager.sendEmptyMessage(101);
	}

	/**
	 * Fallback fetch used when fetchUserInfo gets a null answer. It dismisses the loading view
	 * itself, and an empty or null answer clears the visitors so the screen shows its empty text.
	 */
	final void fetchUserProfiles(String uid, List<String> friendIds) {
		UserDaoImpl userDao = new UserDaoImpl(manager.context);
		userDao.getUserBaseInfoList(uid, friendIds, new DaoResponse.Listener<List<UserBaseInfoModel>>() {

			@Override
			public void onResponse(List<UserBaseInfoModel> t) {
				manager.dismissLoading();
				if (t != null && t.size() > 0) {
					for (int i = 0; i < t.size(); i++) {
						UserBaseInfoModel userInfo = t.get(i);
						fillVisitor(userInfo);
					}

					notifyVisitorsLoaded();
				} else {
					visitors.clear();
					
					notifyVisitorsLoaded();
				}
			}
		});

	}

	/**
	 * Builds the robot list on the first call and reuses it afterwards; each entry carries only a
	 * uid, and the same uids are copied into robotUids at the end of the build.
	 */
	public static List<RoboModel> getRoboModels() {

		if (roboList == null) {

			roboList = new ArrayList<RoboModel>();

			RoboModel model = new RoboModel();
			model.setUid("105352");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("525001");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("529543");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("523653");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("524141");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("525796");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("527138");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("521418");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("105347");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("529199");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("522663");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("523114");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("523979");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("521638");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("520921");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("528626");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("526190");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("528412");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("105358");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("526973");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("526784");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("523486");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("528938");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("105360");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("525876");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("522518");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("106210");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("525127");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("528286");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("105351");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("527732");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("526168");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("526635");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("520909");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("522696");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("523817");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("526028");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("524874");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("523294");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("105348");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("522064");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("525932");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("524385");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("522856");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("522812");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("527307");
			roboList.add(model);

			model = new RoboModel();
			model.setUid("527707");
			roboList.add(model);

			if (roboList != null) {
				for (RoboModel robo : roboList) {
					robotUids.add(robo.getUid());
				}
			}

		}
		return roboList;
	}
	/**
	 * Triggers the build when needed, so callers get a filled set even if getRoboModels was never
	 * called.
	 */
	public static Set<String> getRobotUids() {
		if (roboList == null) {
			getRoboModels();
		}
		return robotUids;
	}
	/**
	 * Sends the visitors field itself, which is still null if loading failed before the list was
	 * built; setAdapterDatas treats null as empty.
	 */
	final void notifyVisitorsLoaded() {
		Message msg = this.manager.obtainMessage();
		msg.what = 102;
		msg.obj = visitors;
		msg.sendToTarget();
	}

	/**
	 * Called with a list position from message 100; does nothing when the visitors are not loaded
	 * or the index is past the end.
	 */
	public void openChatAt(int index) {
		StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_visitors_page_avatar"));

		if (visitors != null && visitors.size() > index) {
			VisitModel visitor = visitors.get(index);
			// mark as readed
			markReaded(visitor);

			ChatUserInfo info = new ChatUserInfo();
			info.setFrom(ChatUserInfo.FROM.FRIENDS);
			info.setSource("机器人");
			info.setUid(visitor.friendId);
			info.setAlias(visitor.getName());
			info.setUrl(visitor.getAvater());
			info.setGender(visitor.getGender());

			JumpUtils.jumpToChat(manager.context, info);
		}
	}

	/**
	 * Avatar taps lead here: the visitor is marked read, and then the profile of its friend id
	 * opens instead of a chat.
	 */
	public void openChat(VisitModel visitor) {
		StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_visitors_page_avatar"));

		// mark as readed
		markReaded(visitor);

		JumpUtils.jumpToProfileByUserId(manager.context, visitor.friendId);
	}

	/**
	 * Returns the number of placeholder visitors built, not the number filled, because user info
	 * arrives later through the DAO callback. An exception is printed, and the current count is
	 * returned, or 0 when visitors is null.
	 */
	public int loadVisitors() {
		try {

			List<RoboModel> roboModels = getRoboModels();
			if (roboModels != null && roboModels.size() > 0) {
				DbDaoImpl dbDao = new DbDaoImpl(manager.context, Configs.userRootDir);
				FriendsContactListModel contactList = dbDao.findByColumn(
						FriendsContactListModel.class,
						"uid",
						UserConfigs.getUid());

				// A missing contact list or friend list becomes an empty list, so the
				// friend-of-friend request still gets a non-null list.
				List<String> friendids = contactList == null ? null
						: contactList.getMyfriendsid();

				if (friendids == null) {
					friendids = new ArrayList<String>();
				}

				UserDaoImpl daoImpl = new UserDaoImpl(manager.context);
				// The answer only updates fofIds; the visitor list below is built without waiting
				// for it.
				daoImpl.getFriendOfFriendIds(true, UserConfigs.getUid(), friendids,
						new DaoResponse.Listener<FOFIdListModel>() {

							@Override
							public void onResponse(FOFIdListModel t) {
								if (t != null) {
									fofIds = t.getMyFOFIds();
								}
							}
						});

				// A fresh list replaces any earlier one, so a reload drops old entries; each robot
				// gives one placeholder and one uid to fetch.
				visitors = new ArrayList<VisitModel>();
				List<String> friendIds = new ArrayList<String>();
				VisitModel visitor = null;
				for (RoboModel visitor1 : roboModels) {

					visitor = new VisitModel();
					visitor.setFriendId(visitor1.getUid());
					visitor.setName(visitor1.getUserName());
					visitors.add(visitor);

					friendIds.add(visitor1.getUid());
				}

				fetchUserInfo(UserConfigs.getUid(), friendIds);
			} else {
				// no visitors
				notifyVisitorsLoaded();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return visitors == null ? 0 : visitors.size();
	}

	
	/**
	 * Writes isShown as true on the NewVisitorModel rows whose myId is the current user's uid.
	 */
	public void markVisitorsShown()
	{
		NewVisitorModel nvisitor = new NewVisitorModel();
		nvisitor.setMyId(UserConfigs.getUid());
		nvisitor.setShown(true);
		dao.updateByColumn(nvisitor, "myId", nvisitor.getMyId(), 
				"isShown");
		
	}
}
