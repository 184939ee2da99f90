/*
 * Chains two DAO calls to build the blocked list. The signed-in user's blacklist gives the uids,
 * and then those users' base info is fetched and handed straight to the manager's list view.
 * Unblocking goes through the profile DAO instead. Both paths show the manager's loading indicator
 * before they call out.
 */
package com.ixdevex.pengpeng.settings.engine;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.settings.manager.SetBlackListManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * Loads the blocked users into the list (message 0 when there are none) and unblocks one (message
 * 2110 with its uid once the server agreed).
 */
public class SetBlackListEngine extends BaseEngine {
    private UserDao userDao;
    private ProfileDao profileDao;

    public SetBlackListEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
        userDao = new UserDaoImpl(manager.context);
        profileDao = new ProfileDao(manager.context);
    }

    public void reload() {
        manager.showLoading();
        // The user id is read once, so both nested calls query for the same user.
        final String me = UserConfigs.getUserId();
        userDao.getBlackInfo(me, false, new DaoResponse.Listener<MyBlack>() {
            @Override
            public void onResponse(MyBlack black) {
                List<String> uids = black == null ? null : black.getDataList();
                // A null reply and an empty list are treated alike: message 0 is sent and the
                // second lookup is skipped.
                if (uids == null || uids.isEmpty()) {
                    manager.sendEmptyMessage(0);
                    return;
                }
                userDao.getUserBaseInfoList(me, uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                    @Override
                    public void onResponse(List<UserBaseInfoModel> users) {
                        manager.dismissLoading();
                        // Missing base info also ends in message 0, even though the blacklist held
                        // uids.
                        if (users == null || users.isEmpty()) {
                            manager.sendEmptyMessage(0);
                        } else {
                            ((SetBlackListManager) manager).blackListDc.setAdapter(users);
                        }
                    }
                });
            }
        });
    }

    public void unblock(final String uid) {
        manager.showLoading();
        profileDao.removeBlacklist(uid, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean removed) {
                manager.dismissLoading();
                // A null Boolean counts as failure, so only an explicit true sends 2110; anything
                // else shows the request-failed toast.
                if (removed != null && removed) {
                    // The message goes to the manager's own handler and carries the uid as obj, so
                    // the manager can tell which row was unblocked.
                    manager.obtainMessage(2110, uid).sendToTarget();
                } else {
                    manager.showToast(com.ixdevex.pengpeng.R.string.ppbase_request_fail);
                }
            }
        });
    }
}
