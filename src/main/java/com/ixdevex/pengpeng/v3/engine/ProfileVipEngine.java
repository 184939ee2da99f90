package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.dao.users.ProfileVipDao;
import com.ixdevex.pengpeng.dao.users.ProfileVipDaoImpl;
import com.ixdevex.pengpeng.model.dao.ProfileVipRulesModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * The VIP price rules for the pay screen: 10008 with a non-empty list, 10009 when there are none,
 * 10006 on an error.
 */
public class ProfileVipEngine extends MsgBaseEngine {
    private ProfileVipDao profileVipDao;

    public ProfileVipEngine(BaseManager manager) {
        super(manager);
        profileVipDao = new ProfileVipDaoImpl(manager.context);
    }

    /** Rules of every VIP level and price period (0 and 0 select no single one). */
    public void loadVipRules() {
        profileVipDao.getVipRules(0, 0, new DaoResponse.Listener<List<ProfileVipRulesModel>>() {
            @Override
            public void onResponse(List<ProfileVipRulesModel> list) {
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
