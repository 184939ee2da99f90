/*
 * Fetches a user's points through ProfileDao and hands them to the manager as message 2004.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.Map;

public class ProfileBasicsInfoEngine extends BaseEngine {

    public ProfileBasicsInfoEngine(BaseManager manager) {
        super(manager);
        profileDao = new ProfileDao(manager.context);
    }

    private ProfileDao profileDao;

    //用户基本信息
    public void loadBasicsInfo(String uid) {
        // Only the "point" entry of the map is sent, and it is null when that key is missing. A
        // null map posts nothing, and no error listener is given.
        profileDao.getUserPoints(uid, new DaoResponse.Listener<Map<String, Integer>>() {
            @Override
            public void onResponse(Map<String, Integer> response) {
                if (response != null) {
                    manager.sendMessage(manager.obtainMessage(2004, response.get("point")));
                }
            }
        });
    }
    
}
