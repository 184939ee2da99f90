/*
 * Loads a paged friend activity feed and a list of game square items through one DAO, and reports
 * each outcome to the manager as a message with an integer code. The constructor fixes the request
 * filter to type "101" and the current user id, and the params object is then shared by both
 * loading paths. refresh resets paging to the first page and, if the network call fails, falls
 * back to locally stored dynamics. loadMore reuses the same params and a busy flag, so it relies
 * on refresh having set the next page first.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.FriendDynamicsDao;
import com.ixdevex.pengpeng.dao.users.FriendDynamicsDaoImpl;
import com.ixdevex.pengpeng.model.user.FriendDynamicParamList;
import com.ixdevex.pengpeng.model.user.FriendDynamicsModel;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public class FriendDynamicsEngine extends BaseEngine {
    FriendDynamicsDao dao;
    /**
     * Shared by refresh and loadMore; pageNo always holds the page the next request will ask for.
     */
    FriendDynamicParamList params = new FriendDynamicParamList();
    /**
     * Set while a loadMore request is outstanding, so repeated scroll-triggered calls do not fetch
     * the same page twice.
     */
    boolean loadingMore = false;

    public FriendDynamicsEngine(BaseManager manager) {
        super(manager);
        params.typeList.add("101");
        params.uid = UserConfigs.getUserId();
        dao = new FriendDynamicsDaoImpl(manager.context);
    }

    public void refresh() {
        params.pageNo = 1;
        dao.fetchFriendDynamics(true, params, new DaoResponse.Listener<List<FriendDynamicsModel>>() {
            @Override
            public void onResponse(List<FriendDynamicsModel> list) {
                // Page 1 has just arrived, so the next loadMore asks for page 2.
                params.pageNo = 2;
                manager.sendMessage(manager.obtainMessage(10003, list));
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                // On a failed fetch, cached entries are shown instead, and 10006 is sent only when
                // the cache is empty too.
                List<FriendDynamicsModel> list = dao.loadLocalDynamics(0);
                if (Utils.isNotEmpty(list))
                    manager.sendMessage(manager.obtainMessage(10003, list));
                else
                    manager.sendMessage(manager.obtainMessage(10006));
            }
        });

        dao.fetchGameSquare(new DaoResponse.Listener<List<GameSquareItem>>() {
            @Override
            public void onResponse(List<GameSquareItem> list) {
                manager.sendMessage(manager.obtainMessage(10008, list));
            }
        }, new DaoResponse.ErrorListener() {
            // A failed game square fetch sends no message, so the screen keeps whatever square
            // data it already had.
            @Override
            public void onError(Object o) {

            }
        });
    }

    public void loadMore() {
        // Calls made while a request is outstanding are silently dropped.
        if (!loadingMore) {
            loadingMore = true;
            dao.fetchFriendDynamics(true, params, new DaoResponse.Listener<List<FriendDynamicsModel>>() {
                @Override
                public void onResponse(List<FriendDynamicsModel> list) {
                    if (Utils.isNotEmpty(list)) {
                        // The page advances only on a non-empty result: an empty page or an error
                        // sends 100011 and keeps pageNo, so a later loadMore asks for the same
                        // page again.
                        params.pageNo += 1;
                        manager.sendMessage(manager.obtainMessage(10004, list));
                    } else {
                        manager.sendMessage(manager.obtainMessage(100011));
                    }
                    // The flag is cleared in both callbacks; if neither runs, loadMore stays
                    // blocked.
                    loadingMore = false;
                }
            }, new DaoResponse.ErrorListener() {
                @Override
                public void onError(Object o) {
                    manager.sendMessage(manager.obtainMessage(100011));
                    loadingMore = false;
                }
            });
        }
    }
}
