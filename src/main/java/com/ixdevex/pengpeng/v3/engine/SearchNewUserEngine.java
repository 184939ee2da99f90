/*
 * Runs a paged user search and turns each DAO outcome into a message for the manager: 10003 for a
 * first page, 10004 for a next page, 10006 for an error and 10007 for an empty first page. search
 * restarts at page 1. loadNextPage steps the page up before the request and back down when the
 * page is empty or the request fails, so the request object passed in keeps the number of the last
 * page that produced results. Non-empty pages are filtered in place on a new thread by
 * filterResults, which drops the current user and blacklisted uids and then marks friends and
 * friends of friends through chained DAO callbacks.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchNewUserEngine extends BaseEngine
{
    /**
     * One instance per engine, shared with requestModel by search and by every loadNextPage call.
     */
    private SearchPPDao searchDao;

    private RequestDBModel requestModel;

    public SearchNewUserEngine(BaseManager baseManager) {
        super(baseManager);
        searchDao = new SearchPPDaoImpl(baseManager.context);
        requestModel = new RequestDBModel();
    }

    /**
     * Resets the request to page 1 before querying, so pagination restarts and the next
     * loadNextPage asks for page 2. A DAO error is reported as 10006.
     */
    public void search(final SearchUsercoreRequest searchUsercoreRequest)
    {
        searchUsercoreRequest.setPageNo(1 + "");
        searchDao.searchUsers(requestModel, searchUsercoreRequest, new DaoResponse.Listener<List<SearchUserModel>>()
        {
            @Override
            public void onResponse(final List<SearchUserModel> list) {

                if (!Utils.isEmpty(list)) {
                    // Filtering reads the database and starts further DAO calls, so it runs on a
                    // new thread. The 10003 message is sent after filterResults returns and
                    // carries the same list object, already trimmed in place.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            filterResults(list);
                            manager.sendMessage(manager.obtainMessage(10003, list));
                        }
                    }).start();
                } else {
                    // The empty case sends 10007 with the received list attached as the message
                    // object, whatever Utils.isEmpty judged empty.
                    manager.sendMessage(manager.obtainMessage(10007,list));
                }
            }
        }, new DaoResponse.ErrorListener()
        {
            @Override
            public void onError(Object o) {
                manager.sendMessage(manager.obtainMessage(10006));
            }
        });
    }

    // Drops the current user and blacklisted users, then marks friends (1) and friends of friends (2).
    protected void filterResults(List<SearchUserModel> list)
    {
        // Removes through the iterator, because removing from the list during a for-each would
        // throw ConcurrentModificationException. Each entry whose uid equals the current user's id
        // is removed.
        Iterator<SearchUserModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            SearchUserModel userModel = iterator.next();
            if (userModel.uid.equals(UserConfigs.getUserId())) {
                iterator.remove();
            }
        }
        DbDaoImpl dbDao = new DbDaoImpl(manager.context, Configs.userRootDir);
        // The blacklist comes from the local MyBlack row keyed by the current user's uid. A
        // missing row or a null data list leaves the list unchanged here.
        MyBlack myBlackList = dbDao.findByColumn(MyBlack.class, "uid", UserConfigs.getUserId());
        if (myBlackList != null) {
            List<String> myblacklist = myBlackList.getDataList();
            if (myblacklist != null) {
                Iterator<SearchUserModel> blackIterator = list.iterator();
                while (blackIterator.hasNext()) {
                    SearchUserModel userModel = blackIterator.next();
                    // break ends the scan at the first matching blacklisted uid, so remove runs
                    // only once per element; calling it twice at one iterator step would throw
                    // IllegalStateException.
                    for (String s : myblacklist) {
                        if (userModel.uid.equals(s)) {
                            blackIterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        final UserDaoImpl userDao = new UserDaoImpl(manager.context);
        // Marking needs two DAO steps in order: the friend ids first, because the friend-of-friend
        // lookup takes them as input. A null result at the first step stops marking entirely.
        userDao.getContactFriends(UserConfigs.getUserId(), true, new DaoResponse.Listener<FriendsContactListModel>() {
            @Override
            public void onResponse(FriendsContactListModel friendsContactListModel) {
                if (friendsContactListModel != null) {
                    final ArrayList<String> myfriendsid = friendsContactListModel.getMyfriendsid();
                    if (myfriendsid != null) {
                        userDao.getFriendOfFriendIds(true, UserConfigs.getUserId(), myfriendsid, new DaoResponse.Listener<FOFIdListModel>() {

                            @Override
                            public void onResponse(FOFIdListModel fofIdListModel) {
                                try {
                                    // For each user, friends are scanned in order. A friend match
                                    // sets 1 and breaks, and each friend that does not match
                                    // causes a full pass over the FOF ids that sets 2 on a match.
                                    // Example: friends [a, b] and FOF ids [b, c]. b is set to 2 at
                                    // j=0 and then to 1 at j=1, c ends at 2, and other users are
                                    // left as they were. An empty friend list means no entry is
                                    // ever checked against the FOF ids.
                                    int size = list.size();
                                    int maxSize = myfriendsid.size();
                                    List<String> myFOFIds = fofIdListModel.getMyFOFIds();
                                    int fofSiz = myFOFIds.size();
                                    for (int i = 0; i < size; i++) {
                                        for (int j = 0; j < maxSize; j++) {
                                            if (myfriendsid.get(j).equals(list.get(i).getUid())) {
                                                list.get(i).setFriendShip(1);
                                                break;
                                            } else {
                                                for (int k = 0; k < fofSiz; k++) {
                                                    if (myFOFIds.get(k).equals(list.get(i).getUid())) {
                                                        list.get(i).setFriendShip(2);
                                                        break;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    // If the FOF model or its id list is null, the exception lands
                                    // here and is only printed, and marks already set are kept.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Moves to the next page before the request is sent. If the stored page text is not a number,
     * it stays as it was and the same request goes out.
     */
    public void loadNextPage(final SearchUsercoreRequest searchUsercoreRequest)
    {
        try{
            int pageNo = Integer.valueOf(searchUsercoreRequest.getPageNo());
            pageNo++;
            searchUsercoreRequest.setPageNo(""+pageNo);
        }catch(NumberFormatException e)
        {
            e.printStackTrace();
        }
        searchDao.searchUsers(requestModel,searchUsercoreRequest,new DaoResponse.Listener<List<SearchUserModel>>()
        {

            @Override
            public void onResponse(final List<SearchUserModel> list) {
                if (!Utils.isEmpty(list)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            filterResults(list);
                            // Next-page results are sent as 10004, a code separate from the 10003
                            // used by search.
                            manager.sendMessage(manager.obtainMessage(10004, list));
                        }
                    }).start();
                } else {

                    // An empty next page rolls the page number back without sending any message.
                    // For example, if page 5 returns nothing, the request is left at 4, so the
                    // next call requests page 5 again.
                    try{
                        int pageNo = Integer.valueOf(searchUsercoreRequest.getPageNo());
                        pageNo--;
                        searchUsercoreRequest.setPageNo(""+pageNo);
                    }catch(NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        },new DaoResponse.ErrorListener()
        {
            @Override
            public void onError(Object o) {
                // A failed request is rolled back the same way before 10006 is sent. For example,
                // a failure on page 2 leaves the request at 1.
                try{
                    int pageNo = Integer.valueOf(searchUsercoreRequest.getPageNo());
                    pageNo--;
                    searchUsercoreRequest.setPageNo(""+pageNo);
                }catch(NumberFormatException e)
                {
                    e.printStackTrace();
                }
                manager.sendMessage(manager.obtainMessage(10006));
            }
        });

    }
}
