/*
 * Runs user searches through the search DAO and prepares each result page before handing it to the
 * owning SearchUserManager as a message. A first-page search goes through search and a further
 * page through searchNextPage. Both filter the list on a worker thread with filterResults, record
 * in emptyResult whether it came back empty, and post code 10003 (first page), 10004 (next page)
 * or 10006 (error). filterResults drops the current user, blacklisted users and anyone already in
 * the previous page, then marks friends and friends of friends. The previousUsers field carries
 * the last filtered list between calls, so search resets it and each next page is checked against
 * it.
 */
package com.ixdevex.pengpeng.search.global;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.SearchPPDao;
import com.ixdevex.pengpeng.dao.users.SearchPPDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.RequestDBModel;
import com.ixdevex.pengpeng.model.dao.FOFIdListModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.search.request.SearchUsercoreRequest;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse.ErrorListener;
import com.ixdevex.pplib.dao.DaoResponse.Listener;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchUserEngine extends BaseEngine {
	List<SearchUserModel> loadedUsers;
	SearchUserManager searchManager;
	SearchPPDao searchDao;
	private RequestDBModel requestModel;
	List<SearchUserModel> pendingList = new ArrayList<SearchUserModel>();
	private boolean includeSelf = false;
	/**
	 * Public flag written from the worker thread: true when the latest page, first or next, came
	 * back empty or null.
	 */
	public boolean emptyResult = false;
	/**
	 * The last list passed through filterResults, held as the same object. search nulls it so a
	 * new first page is not compared with old results, while next pages drop any user it already
	 * holds.
	 */
	List<SearchUserModel> previousUsers;

	public SearchUserEngine(BaseManager manager, BaseModel model) {
		super(manager, model);
		// The cast requires the manager to be a SearchUserManager; any other BaseManager fails
		// here with ClassCastException.
		searchManager = (SearchUserManager) manager;
		searchDao = new SearchPPDaoImpl(manager.context);
	}

	/**
	 * Success is forwarded only when listener is non-null. Errors go straight to errorListener.
	 */
	private void doSearch(RequestDBModel model, SearchUsercoreRequest request,
			final Listener<List<SearchUserModel>> listener,
			ErrorListener errorListener) {
		searchDao.searchUsers(model, request,
				new Listener<List<SearchUserModel>>() {

					@Override
					public void onResponse(List<SearchUserModel> list) {
						if (listener != null) {
							listener.onResponse(list);
						}
					}
				}, errorListener);
	}

	/**
	 * 刷新首页数据
	 */
	public void search(SearchUsercoreRequest request) {
		if (request != null) {
			// Only one statistics label is recorded because each matching check overwrites k1 and
			// the last one wins; with gender and school both set, k1 ends as the school label.
			Map<String, String> map = new HashMap<String, String>();
			if (request.bloodtype != null) {
				map.put("k1", "血型");
			}

			if (request.multilocation != null) {
				map.put("k1", "城市");
			}

			if (request.gender != null) {
				map.put("k1", "性别");
			}
			if (request.horoscope != null) {
				map.put("k1", "星座");
			}

			if (request.online != null || request.startLoginTime != null) {
				map.put("k1", "在线");
			}

			if (request.hometown != null) {
				map.put("k1", "家乡");
			}
			if (request.school != null) {
				map.put("k1", "学校");
			}

			if (request.startBirthday != null || request.endBirthday != null) {
				map.put("k1", "年龄");
			}

			StatisticsManager
					.onEventHappenType(new StatisticsModel(manager.context,
							"e_global_second_search", map));
			doSearch(requestModel, request,
					new Listener<List<SearchUserModel>>() {
						@Override
						public void onResponse(final List<SearchUserModel> list) {
							// Filtering reads the database and calls DAO methods, so it runs on a
							// new thread; only the toast and the message are posted back to the UI
							// thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Clearing previousUsers first means a fresh first page is not
									// deduplicated against the page shown before it.
									previousUsers = null;
									if (pendingList != null) {
										pendingList.clear();
									}
									// Emptiness is captured before filterResults runs, so a page
									// whose users are all filtered out still counts as non-empty
									// and shows no toast.
									final boolean empty = Utils.isEmptyList(list);
									if (!Utils.isEmptyList(list)) {
										filterResults(list);
										loadedUsers = list;
										emptyResult = false;
									} else {
										emptyResult = true;
									}
									manager.context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (empty) {
												manager.context
														.showToast(manager.context
																.getString(R.string.text_second_search_empty));
											}
											manager.sendMessage(manager
													.obtainMessage(
															10003,
															list));
										}
									});
								}
							}).start();
						}

					}, new ErrorListener() {

						@Override
						public void onError(Object o) {
							// Failures of both the first-page and the next-page search share code
							// 10006.
							manager.sendMessage(manager
									.obtainMessage(10006));
						}

					});
		}
	}

	/**
	 * Edits users in place in three removal passes, then starts friendship marking; the caller
	 * stores and sends this same list. Everything runs inside one try, so an exception in any pass
	 * is printed and the list keeps the removals made so far.
	 */
	protected void filterResults(final List<SearchUserModel> users) {
		try {
			if (!includeSelf) {
				Iterator<SearchUserModel> it = users.iterator();

				while (it.hasNext()) {
					SearchUserModel user = it.next();
					if (user.uid.equals(UserConfigs.getUserId())) {
						it.remove();
					}
				}
			}

			DbDaoImpl userDb = new DbDaoImpl(manager.context, Configs.userRootDir);
			// The blacklist is stored as one MyBlack row looked up by the current user's uid. If
			// there is no row, or its data list is null, nothing is removed.
			MyBlack duplicates = userDb.findByColumn(MyBlack.class, "uid", UserConfigs.getUserId());
			if (null != duplicates) {
				List<String> blacklist = duplicates.getDataList();
				if(null != blacklist){
					Iterator<SearchUserModel> it = users.iterator();
					while (it.hasNext()) {
						SearchUserModel user = it.next();
						for(String uid: blacklist){
							if(user.uid.equals(uid)){
								it.remove();
								break;
							}
						}
					}
				}
			}
			// For each earlier user, the first matching entry is removed. For example, if the
			// previous page held uids a and b and this page returns b and c, only c remains.
			if (previousUsers != null) {
				for (SearchUserModel prevUser : previousUsers) {
					Iterator<SearchUserModel> it = users.iterator();
					while (it.hasNext()) {
						SearchUserModel user = it.next();
						if (prevUser.uid.equals(user.uid)) {
							it.remove();
							break;
						}
					}
				}
			}
			// The filtered list itself becomes the reference for the next page's duplicate check.
			previousUsers = users;
			final UserDaoImpl impl = new UserDaoImpl(manager.context);
			impl.getContactFriends(UserConfigs.getUserId(), true,
					new Listener<FriendsContactListModel>() {

						@Override
						public void onResponse(
								final FriendsContactListModel friendsContactListModel) {
							// A null model or a null friend id list stops here and leaves every
							// friendship unset.
							if (friendsContactListModel != null) {
								final ArrayList<String> myFriends = friendsContactListModel
										.getMyfriendsid();
								if (myFriends == null) {
									return;
								}

								impl.getFriendOfFriendIds(true,
										UserConfigs.getUserId(), myFriends,
										new Listener<FOFIdListModel>() {
											@Override
											public void onResponse(
													FOFIdListModel data) {
												try {
													int searchFriendSize = users.size();
													int myFriendSize = myFriends.size();
													List<String> myFOF = data.getMyFOFIds();
													int myFOFSize = myFOF.size();
													
													// A direct friend ends as 1 because the friend check
													// breaks out of the loop. The friend-of-friend scan
													// runs once for each non-matching friend, so an
													// empty friend list leaves every user unmarked. A
													// user in both lists can be set to 2 first and then
													// to 1 later.
													for(int i = 0; i < searchFriendSize; i++) {
														//查询好友关系，写入搜索结果
														for(int m = 0; m < myFriendSize; m++) {
															if(myFriends.get(m).equals(users.get(i).getUid())) {
																//我的好友
																users.get(i).setFriendShip(1);
																break;
															}
															
															//查询与我共同好友
															for(int j = 0; j < myFOFSize; j++) {
																if(myFOF.get(j).equals(users.get(i).getUid())) {
																	//共同好友
																	users.get(i).setFriendShip(2);
																	break;
																}
															}
														}
													}
												} catch (Exception e) {
													e.printStackTrace();	
												}
											}
										});
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新更多
	 */
	public void searchNextPage(final SearchUsercoreRequest request) {
		if (request != null) {
			// Unlike search, this calls the DAO directly and does not reset previousUsers, so each
			// new page is checked against the page before it.
			searchDao.searchUsers(requestModel, request,
					new Listener<List<SearchUserModel>>() {

						@Override
						public void onResponse(final List<SearchUserModel> list) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (!Utils.isEmptyList(list)) {
										filterResults(list);
										loadedUsers = list;
										emptyResult = false;
									} else {
										// 没有更多数据时页码回退
										try {
											request.setPageNo(Integer
													.valueOf(request.getPageNo())
													- 1 + "");
										} catch (Exception e) {
											e.printStackTrace();
										}
										emptyResult = true;
									}
									// Sent straight from the worker thread; Handler.sendMessage
									// may be called from any thread.
									manager.sendMessage(manager.obtainMessage(
											10004,
											list));
								}
							}).start();

						}

					}, new ErrorListener() {
						@Override
						public void onError(Object o) {
							manager.sendMessage(manager
									.obtainMessage(10006));
						}
					});
		}
	}

}
