/*
 * Requests the recharge-diamond list through the profile VIP DAO and turns the asynchronous answer
 * into one of three posted message codes: 10008 carries a non-empty list, 10009 reports a null or
 * empty list, and 10006 reports an error.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.dao.users.ProfileVipDao;
import com.ixdevex.pengpeng.dao.users.ProfileVipDaoImpl;
import com.ixdevex.pengpeng.model.dao.RechargeDiamondModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public class RechargeDiamondEngine extends MsgBaseEngine {
    private ProfileVipDao profileVipDao;

    public RechargeDiamondEngine(BaseManager manager) {
        super(manager);
        profileVipDao = new ProfileVipDaoImpl(manager.context);
    }

    public void loadRechargeDiamonds() {
        // The loading indicator is shown before the request, and nothing in this method dismisses
        // it.
        manager.showLoading();
        profileVipDao.getRechargeDiamonds(new DaoResponse.Listener<List<RechargeDiamondModel>>() {
            @Override
            public void onResponse(List<RechargeDiamondModel> list) {
                // Null and empty lists are treated alike, so any list posted with 10008 has at
                // least one element.
                if (list == null || list.size() == 0) {
                    postEmptyMessage(10009);
                    return;
                }
                postMessage(10008, list);
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                postEmptyMessage(10006);
            }
        });
    }
}
