/*
 * Loads "may know" people suggestions and acts on them, reporting results to the manager as
 * message codes. loadMayKnowPeople requests a list from the user DAO and marks each person with
 * clicked and added flags read from stored preferences. It then sends 10003 when isFresh is true
 * and 10004 when it is false, 10007 for an empty result, and 10 on error. checkFriend posts 2012
 * with the model or 2013, depending on the DAO's Boolean result. inviteFriend sends an invite and
 * ignores the outcome. saveClicked writes the added flag that applyClickState reads back on the
 * next load.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.ixdevex.pengpeng.model.v3.MayknowInvitRequest;
import com.ixdevex.pengpeng.model.v3.request.MayKnowPeopleRequest;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcMayFriClicked;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.List;

public class FriMayKnowEngine extends MsgBaseEngine {

    UserDao userDao;
    DbDao dbDao;
    /**
     * Holds the stored per-uid clicked and added flags, read by applyClickState and written by
     * saveClicked.
     */
    private PrfcMayFriClicked clickedPrefs = PrefenrenceFactory.getMayFriClickedPrefs();

    public FriMayKnowEngine(BaseManager manager) {
        super(manager);
        userDao = new UserDaoImpl(manager.context);
        dbDao = new DbDaoImpl(manager.context, UserConfigs.getUserDbName());
    }

    /**
     * A null or empty list is skipped. Otherwise each model's flags are overwritten with the
     * stored values for its uid.
     */
    private void applyClickState(List<? extends MayKnowPeopleModel> list) {
        if (!Utils.isListEmpty(list)) {
            for (MayKnowPeopleModel model : list) {
                model.isClicked = clickedPrefs.isClicked(model.getUid());
                model.isAddFriClicked = clickedPrefs.isAdded(model.getUid());
            }
        }
    }

    /**
     * tab becomes the request source and pos becomes refid. Both go to the DAO unchanged.
     */
    public void loadMayKnowPeople(int tab, final Long pos, final boolean isFresh) {
        MayKnowPeopleRequest request = new MayKnowPeopleRequest();
        request.refid = pos;
        request.uid = UserConfigs.getUserId();
        request.source = tab;
        userDao.getMayKnowPeople(request, new DaoResponse.Listener<List<MayKnowPeopleModel>>() {
            @Override
            public void onResponse(List<MayKnowPeopleModel> response) {

                if (Utils.isListEmpty(response)) {
                    manager.sendEmptyMessage(10007);
                } else {
                    applyClickState(response);
                    if (isFresh) {
                        manager.sendMessage(manager.obtainMessage(10003, response));
                    } else {
                        manager.sendMessage(manager.obtainMessage(10004, response));

                    }
                }

            }

        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.sendEmptyMessage(10);
            }
        });
    }

    /**
     * A null model is ignored. Both callbacks are empty, so the caller is never told whether the
     * invite succeeded.
     */
    public void inviteFriend(final MayKnowPeopleModel model) {
        if (model != null) {
            MayknowInvitRequest request = new MayknowInvitRequest();
            request.inviteeUid = model.getUid();
            request.source = model.getSource();
            request.uid = UserConfigs.getUserId();
            userDao.sendMayKnowInvit(request, new DaoResponse.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {

                }
            }, new DaoResponse.ErrorListener() {
                @Override
                public void onError(Object error) {

                }
            });

        }
    }


    /**
     * Calls updateUserField with the current user id and the model's uid. The outcome is reported
     * through postMessage and postEmptyMessage instead of manager messages.
     */
    public void checkFriend(final MayKnowPeopleModel model, final int position) {
        if (model != null) {
            final String uid = UserConfigs.getUserId();
            userDao.updateUserField(uid, model.getUid(), new DaoResponse.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    if (response)
                        postMessage(2012, model);
                    else
                        postEmptyMessage(2013);

                }
            }, new DaoResponse.ErrorListener() {
                @Override
                public void onError(Object error) {
                    postEmptyMessage(10);

                }
            });
        }
    }

    /**
     * Marks fuid as added. The next loadMayKnowPeople copies this flag into isAddFriClicked for
     * that uid.
     */
    public void saveClicked(String fuid) {
        //是否点击了加好友,供"可能认识的人"用
        clickedPrefs.markAdded(fuid);
    }
}
