/*
 * Sends a friend-alias change to the server. Only on a true result does it apply the change
 * locally: it updates the friends table row for uid2, posts a FriendsUpdateEvent on the event bus,
 * re-runs UserConfigs.loadFriendAliases and sends 10008. A false or null result sends 10009.
 */
package com.ixdevex.pengpeng.v3.engine;

import android.text.TextUtils;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.db.user.FriendsDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.request.SetFriendAliasRequest;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

/**
 *  修改备注
 */
public class SetFriendAliasEngine extends BaseEngine {
    UserDao userDao;

    public SetFriendAliasEngine(BaseManager manager) {
        super(manager);
        this.userDao = new UserDaoImpl(manager.context);
    }

    public void updateAlias(final SetFriendAliasRequest request) {
        manager.showLoading();
        userDao.setFriendAlias(request, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean model) {
                // Loading shown before the request is dismissed first in the response, whatever
                // the result.
                manager.dismissLoading();
                // A null Boolean counts as failure, and the null check also keeps the unboxing
                // from throwing.
                if (model != null && model) { // 成功
                    new FriendsDaoImpl(manager.context, UserConfigs.getUserDbName()).updateAlias(request.getUid2(), request.getAlias());
                    FriendsUpdateEvent updateEvent = new FriendsUpdateEvent();
                    // The event shows the username when the alias is empty: an alias of "" with
                    // username x gives x.
                    updateEvent.setAlias(!TextUtils.isEmpty(request.getAlias()) ? request.getAlias() : request.getUsername());
                    updateEvent.setUid(request.getUid2());
                    EventUtils.post(updateEvent);

                    UserConfigs.loadFriendAliases();
                    manager.sendEmptyMessage(10008);
                } else {
                    manager.sendEmptyMessage(10009);
                }
            }
        });
    }
}
