/*
 * Searches users remotely or from a local cache and prunes the results before passing them to the
 * manager. Each path runs filterResults on a newly started thread. filterResults removes the
 * current user and blacklisted uids from the list in place, then starts a chained contacts lookup
 * whose callbacks mark friendship levels on the same list objects. The remote search resets the
 * request to page 0 and sends 10003 with the list. The local search reads 20 rows per page from
 * the per-user database and sends 10004, or 10007 when the page is empty.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.SearchPPDao;
import com.ixdevex.pengpeng.dao.users.SearchPPDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.dao.FOFIdListModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.news.SearchNUserReqeust;
import com.ixdevex.pengpeng.model.v3.SearchNUserModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.db.sqlite.Selector;

public class SearchNUserEngine extends BaseEngine {
    private SearchPPDao searchPPDao;

    private boolean initialized = false;

    /**
     * Opened on the per-user database name and read only by searchLocalUsers; filterResults opens
     * its own DAO on Configs.userRootDir for the blacklist.
     */
    DbDao dbDao;

    public SearchNUserEngine(BaseManager manager) {
        super(manager);
        searchPPDao = new SearchPPDaoImpl(manager.context);
        dbDao = new DbDaoImpl(manager.context, UserConfigs.getUserDbName());
    }

    public void searchUsers(SearchNUserReqeust request) {
        // The caller's request object is modified here, so after this call its page number is 0.
        request.setPageNum(0);

        searchPPDao.searchNUsers(request, new DaoResponse.Listener<List<SearchNUserModel>>() {
            @Override
            public void onResponse(final List<SearchNUserModel> list) {
                if (!Utils.isEmpty(list)) {
                    // Filtering reads the database, so it runs on a new thread, and the message is
                    // sent from that thread after filterResults returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            filterResults(list);
                            manager.sendMessage(manager.obtainMessage(10003, list));
                        }
                    }).start();
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.sendMessage(manager.obtainMessage(10006));
            }
        });
    }


    /**
     * Edits list in place, and callers then send that same list; a list Utils.isEmpty rejects is
     * left untouched.
     */
    protected void filterResults(final List<SearchNUserModel> list) {
        if (!Utils.isEmpty(list)) {
            // 筛选掉自己
            Iterator<SearchNUserModel> iter = list.iterator();
            while (iter.hasNext()) {
                SearchNUserModel mode = iter.next();
                if (mode.uid.equals(UserConfigs.getUserId())) {
                    iter.remove();
                }
            }

            // 筛选掉黑名单用户
            DbDao dao = new DbDaoImpl(manager.context, Configs.userRootDir);
            // Reads the current user's MyBlack row by its uid column; with no row or a null data
            // list, no blacklist filtering happens.
            MyBlack blackModel = dao.findByColumn(MyBlack.class, "uid", UserConfigs.getUserId());

            if (blackModel != null) {
                List<String> blackUids = blackModel.getDataList();
                if (blackUids != null) {
                    Iterator<SearchNUserModel> searchIter = list.iterator();

                    while (searchIter.hasNext()) {
                        SearchNUserModel searchNUserModel = searchIter.next();
                        // The break stops the uid scan once the entry is removed, so each entry is
                        // removed at most once.
                        for (String uid : blackUids) {
                            if (searchNUserModel.uid.equals(uid)) {
                                searchIter.remove();
                                break;
                            }
                        }
                    }
                }
            }

            final UserDaoImpl userDao = new UserDaoImpl(manager.context);

            // Two chained requests: the current user's contacts first, then friend-of-friend ids
            // for those friend ids; the second runs only when the first returns a non-null model
            // with a non-null id list.
            userDao.getContactFriends(UserConfigs.getUserId(), true, new DaoResponse.Listener<FriendsContactListModel>() {
                @Override
                public void onResponse(FriendsContactListModel model) {
                    if (model != null) {
                        final ArrayList<String> ids = model.getMyfriendsid();
                        if (ids != null) {
                            userDao.getFriendOfFriendIds(true, UserConfigs.getUserId(), ids, new DaoResponse.Listener<FOFIdListModel>() {
                                @Override
                                public void onResponse(FOFIdListModel model) {
                                    // A null model or FOF id list throws here, and the exception
                                    // is only printed, leaving later entries unmarked.
                                    try {
                                        int dstListSize = list.size();
                                        int fOfListSize = ids.size();
                                        List<String> myFOFIds = model.getMyFOFIds();
                                        int fofIdsSize = myFOFIds.size();
                                        for (int i = 0; i < dstListSize; i++) {
                                            for (int j = 0; j < fOfListSize; j++) {
                                                // Friendship 1 marks a direct friend and 2 an id in
                                                // the FOF list; with friend ids [A, B] and B also a
                                                // FOF id, an entry for B gets 2 at j=0 and is
                                                // overwritten with 1 at j=1.
                                                if (ids.get(j).equals(list.get(i).getUid())) {
                                                    list.get(i).setFriendShip(1);
                                                    break;
                                                }
                                                for (int k = 0; k < fofIdsSize; k++) {
                                                    if (myFOFIds.get(k).equals(list.get(i).getUid())) {
                                                        list.get(i).setFriendShip(2);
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
    }

    public void searchLocalUsers(final SearchNUserReqeust reqeust) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 分页读取本地缓存，每页 20 条
                List<SearchNUserModel> list = dbDao.findBySelector(Selector.from(SearchNUserModel.class).limit(20).offset(reqeust.getPageNum() * 20));

                // Non-empty pages are filtered before 10004 is sent, so a page can arrive with
                // fewer than 20 entries.
                if (Utils.isNotEmpty(list)) {
                    filterResults(list);
                    manager.sendMessage(manager.obtainMessage(10004, list));
                } else {
                    manager.sendEmptyMessage(10007);
                }
            }
        }).start();
    }
}
