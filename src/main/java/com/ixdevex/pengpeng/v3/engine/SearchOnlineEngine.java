/*
 * Runs paged user searches through SearchPPDao and reports each outcome to the owning BaseManager
 * as a message: 10003 carries a first page of results, 10004 a following page, 10006 an error and
 * 10007 an empty first page. search restarts at page "1". loadNextPage advances the page number
 * stored in the caller's request and steps it back when that page comes back empty or fails, so
 * the request object carries paging state between calls. Non-empty lists are filtered on a new
 * thread before posting: the current user and blacklisted uids are removed, then friends and
 * friends of friends get a friendship marker.
 */
package com.ixdevex.pengpeng.v3.engine;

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
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.Iterator;
import java.util.List;

public class SearchOnlineEngine extends BaseEngine {

    /**
     * DAO that performs the remote user search for both search and loadNextPage.
     */
    private SearchPPDao searchDao;

    /**
     * One RequestDBModel created with the engine and passed to every searchUsers call it makes.
     */
    private RequestDBModel requestModel;

    public SearchOnlineEngine(BaseManager manager) {
        super(manager);
        searchDao = new SearchPPDaoImpl(manager.context);
        requestModel = new RequestDBModel();
    }

    public void search(SearchUsercoreRequest request) {
        // Resetting to page 1 makes each search, including a refresh, start over; loadNextPage
        // then counts up from this value.
        request.setPageNo("1");
        searchDao.searchUsers(requestModel, request, new DaoResponse.Listener<List<SearchUserModel>>() {
            @Override
            public void onResponse(final List<SearchUserModel> list) {
                // An empty or null result skips filtering and posts 10007; a non-empty list is
                // filtered off the callback thread and then posted as 10003.
                if (!Utils.isEmpty(list)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // filterResults removes entries from this same list in place, so the
                            // posted message carries the filtered list.
                            filterResults(list);
                            manager.sendMessage(manager.obtainMessage(10003, list));
                        }
                    }).start();
                } else {
                    manager.sendMessage(manager.obtainMessage(10007));
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object obj) {
                // Any DAO error is reported as 10006 and leaves the page number untouched.
                manager.sendMessage(manager.obtainMessage(10006));
            }
        });
    }

    /**
     * 过滤自己和黑名单中的人
     */
    protected void filterResults(final List<SearchUserModel> users) {
        // First pass drops the signed-in user's own entry by comparing each uid with
        // UserConfigs.getUid(); Iterator.remove lets entries be removed during iteration without a
        // ConcurrentModificationException.
        Iterator<SearchUserModel> it = users.iterator();
        while (it.hasNext()) {
            SearchUserModel user = it.next();
            String uid = UserConfigs.getUid();
            if (user.uid.equals(uid)) {
                it.remove();
            }
        }

        // 黑名单
        DbDaoImpl dbDao = new DbDaoImpl(manager.context, Configs.userRootDir);
        // The blacklist is the MyBlack row whose uid column equals the current user's uid, read
        // from the local database under Configs.userRootDir; with no row or a null list, no
        // blacklist filtering happens.
        MyBlack myBlack = dbDao.findByColumn(MyBlack.class, "uid", UserConfigs.getUid());

        if (myBlack != null) {
            List<String> list = myBlack.getDataList();
            if (list != null) {
                Iterator<SearchUserModel> iterator = users.iterator();
                while (iterator.hasNext()) {
                    SearchUserModel u = iterator.next();
                    // A result is removed at its first match against a blacklisted uid, and break
                    // stops scanning the rest of the blacklist for that removed user.
                    for (String uid : list) {
                        if (u.uid.equals(uid)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }

        // 标识好友和好友的好友
        final UserDaoImpl userDao = new UserDaoImpl(manager.context);
        // Friend marking is asynchronous: contact friends are fetched first, and only a non-null
        // friend id list leads to the friend-of-friend lookup, whose callback sets friendShip on
        // the result models.
        userDao.getContactFriends(UserConfigs.getUid(), true, new DaoResponse.Listener<FriendsContactListModel>() {
            @Override
            public void onResponse(FriendsContactListModel friendsContactListModel) {
                if (friendsContactListModel != null) {
                    final List<String> list = friendsContactListModel.getMyfriendsid();
                    if (list != null) {
                        userDao.getFriendOfFriendIds(true, UserConfigs.getUid(), list, new DaoResponse.Listener<FOFIdListModel>() {
                            @Override
                            public void onResponse(FOFIdListModel fofIdListModel) {
                                try {
                                    int userCount = users.size();
                                    int friendCount = list.size();
                                    List<String> fofIds = fofIdListModel.getMyFOFIds();
                                    int fofIdCount = fofIds.size();
                                    // For each result user, a match in the friend list sets
                                    // friendShip 1 and ends that user's scan; each friend checked
                                    // before the match also scans fofIds and sets 2 on a hit.
                                    // Example: friends [a, b], fofIds [c]; user b ends as 1, user
                                    // c as 2, user d unchanged. With an empty friend list the
                                    // inner loops never run and no user is marked.
                                    for (int i = 0; i < userCount; i++) {
                                        for (int j = 0; j < friendCount; j++) {

                                            // 是否好友
                                            if (list.get(j).equals(users.get(i).getUid())) {
                                                users.get(i).setFriendShip(1);
                                                break;
                                            }
                                            // 是否好友的好友
                                            for (int k = 0; k < fofIdCount; k++) {
                                                if (fofIds.get(k).equals(users.get(i).getUid())) {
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
            }
        });
    }

    public void loadNextPage(final SearchUsercoreRequest request) {
        try {
            // The page number is stored as a string; example: "2" becomes "3". If it does not
            // parse, the page stays as it was and the request is still sent.
            int pageNum = Integer.valueOf(request.getPageNo());
            pageNum++;
            request.setPageNo(pageNum + "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        searchDao.searchUsers(requestModel, request, new DaoResponse.Listener<List<SearchUserModel>>() {
            @Override
            public void onResponse(final List<SearchUserModel> list) {
                // Unlike search, an empty next page posts no message; it only rolls the page back,
                // so a page "3" that came back empty returns to "2" and the next call asks for "3"
                // again.
                if (!Utils.isEmpty(list)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            filterResults(list);
                            manager.sendMessage(manager.obtainMessage(10004, list));
                        }
                    }).start();
                } else {
                    try {
                        int pageNum = Integer.valueOf(request.getPageNo());
                        pageNum--;
                        request.setPageNo(pageNum + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object obj) {
                // A failed page is rolled back the same way before 10006 is posted.
                try {
                    int pageNum = Integer.valueOf(request.getPageNo());
                    pageNum--;
                    request.setPageNo(pageNum + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                manager.sendMessage(manager.obtainMessage(10006));
            }
        });
    }
}
