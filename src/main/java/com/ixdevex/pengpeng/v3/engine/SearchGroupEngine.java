/*
 * Runs paged group searches by name through the group search DAO and reports each outcome to the
 * manager as a message. The first page and later pages use separate codes: page 1 sends 10008 with
 * results, 10007 when empty and 10009 on error, while other pages send 10004 with results and
 * 100011 for both empty and error.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.dao.group.SearchGroupDao;
import com.ixdevex.pengpeng.dao.group.SearchGroupDaoImpl;
import com.ixdevex.pengpeng.model.group.chat.SearchGroupModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public class SearchGroupEngine extends BaseEngine {
    SearchGroupDao searchGroupDao;

    public SearchGroupEngine(BaseManager manager) {
        super(manager);
        // Unlike the other DAOs in these engines, this one is built without the manager's context.
        searchGroupDao = new SearchGroupDaoImpl();
    }

    public void searchGroupFirstPage(String name) {
        // The page number is always 1 here; a list that Utils.isEmpty accepts as non-empty is sent
        // as the message object.
        searchGroupDao.searchGroups(name, 1, new DaoResponse.Listener<List<SearchGroupModel>>() {
            @Override
            public void onResponse(List<SearchGroupModel> searchGroupModels) {
                if (!Utils.isEmpty(searchGroupModels)) {
                    manager.sendMessage(manager.obtainMessage(10008, searchGroupModels));
                } else {
                    manager.sendMessage(manager.obtainMessage(10007));
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.sendMessage(manager.obtainMessage(10009));
            }
        });
    }

    public void searchGroupPage(String name, int pageNum) {
        // pageNum is passed through unchanged, so the caller decides which page comes next.
        searchGroupDao.searchGroups(name, pageNum, new DaoResponse.Listener<List<SearchGroupModel>>() {
            @Override
            public void onResponse(List<SearchGroupModel> searchGroupModels) {
                if (!Utils.isEmpty(searchGroupModels)) {
                    manager.sendMessage(manager.obtainMessage(10004, searchGroupModels));
                } else {
                    // An empty page and a failed request both send 100011, so the receiver cannot
                    // tell them apart.
                    manager.sendMessage(manager.obtainMessage(100011));
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.sendMessage(manager.obtainMessage(100011));
            }
        });
    }
}
