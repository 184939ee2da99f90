package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.game.GameDaoImpl;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.ProfileNewDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.user.UserGameForProfile;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.model.v3.JumpProfileModel;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads and changes what the profile page shows. Results go to ProfileManager: 2001 profile,
 * 2002 game profile, 2003 recent games, 2007 profile opened from H5, 10006 no profile; the
 * relation actions answer 2108 (contact deleted), 2109 (blocked) and 2110 (unblacked) with a
 * Boolean; a report tells how it went in a toast.
 */
public class ProfileEngine extends BaseEngine {

    private ProfileDao profileDao;
    private UserDaoImpl userDao;

    public ProfileEngine(BaseManager manager) {
        super(manager);
        profileDao = new ProfileDao(manager.context);
        userDao = new UserDaoImpl(manager.context);
    }

    private void post(int what, Object obj) {
        manager.sendMessage(manager.obtainMessage(what, obj));
    }

    public void loadProfile(String uid, boolean fromCache) {
        profileDao.loadProfile(uid, UserConfigs.getUserId(), 0, fromCache, new DaoResponse.Listener<ProfileModel>() {
            @Override
            public void onResponse(ProfileModel profile) {
                if (profile == null) {
                    manager.sendEmptyMessage(10006);
                } else {
                    post(2001, profile);
                }
            }
        });
    }

    /** The profile of a user opened from an H5 page by appid and openid. */
    public void submitJumpProfile(JumpProfileModel jumpModel) {
        profileDao.fetchProfileForH5(jumpModel, UserConfigs.getUserId(), new DaoResponse.Listener<ProfileModel>() {
            @Override
            public void onResponse(ProfileModel profile) {
                if (profile == null) {
                    manager.sendEmptyMessage(10006);
                } else {
                    post(2007, profile);
                }
            }
        });
    }

    /** The user's game profile (2002). */
    public void setUserFollow(String uid, boolean isLocal) {
        userDao.getUserGameProfile(isLocal, uid, new DaoResponse.Listener<UserGameForProfile>() {
            @Override
            public void onResponse(UserGameForProfile info) {
                post(2002, info);
            }
        });
    }

    /** The games the user played last (2003); a failure posts an empty result. */
    public void loadGameSquare(String uid) {
        new GameDaoImpl(manager.context).getLatestGameList(uid, new DaoResponse.Listener<List<GameSquareItem>>() {
            @Override
            public void onResponse(List<GameSquareItem> games) {
                post(2003, games);
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                post(2003, null);
            }
        });
    }

    public void loadContactList(String uid, boolean isLocal, final int what) {
        userDao.getContactFriends(uid, isLocal, new DaoResponse.Listener<FriendsContactListModel>() {
            @Override
            public void onResponse(FriendsContactListModel model) {
                post(what, model);
            }
        });
    }

    public void loadUsersBaseInfo(List<String> uids, final int what) {
        userDao.getUserBaseInfoList(UserConfigs.getUserId(), uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
            @Override
            public void onResponse(List<UserBaseInfoModel> models) {
                post(what, models);
            }
        });
    }

    /** Saves the profile; what is posted once the server accepted it. */
    public void saveProfile(ProfileModel profile, final int what) {
        manager.showLoading();
        profileDao.updateProfile(profile, new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                manager.dismissLoading();
                if (response == null) {
                    manager.showToast(com.ixdevex.pengpeng.R.string.ppbase_profile_save_error);
                } else {
                    // My stored profile is fetched again, as the privacy settings do after a save: a save from a
                    // friend's page changes my connect setting, which his page's menu reads from it.
                    new ProfileNewDaoImpl(manager.context).fetchProfile(UserConfigs.getUserId(), UserConfigs.getUserId(), null);
                    manager.sendEmptyMessage(what);
                }
            }
        });
    }

    /** Deletes the contact; source is where the contact came from. */
    public void loadProfileByCode(String uid, String source) {
        profileDao.deleteContact(uid, source, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean ok) {
                post(2108, Boolean.TRUE.equals(ok));
            }
        });
    }

    /** Blocks the user (2109). */
    public void syncFriendsSource(String uid) {
        profileDao.addBlacklist(uid, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean ok) {
                post(2109, Boolean.TRUE.equals(ok));
            }
        });
    }

    /** Reports the user and tells how it went. */
    public void queryProfileStatus(String uid) {
        profileDao.reportUser(uid, new JSONObject(), 0, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean ok) {
                if (Boolean.TRUE.equals(ok)) {
                    manager.showToast(com.ixdevex.pengpeng.R.string.utils_report_ok);
                } else {
                    manager.showToast(com.ixdevex.pengpeng.R.string.ppbase_request_fail);
                }
            }
        });
    }

    /** Takes the user off the black list (2110). */
    public void checkProfileSetting(String uid) {
        profileDao.removeBlacklist(uid, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean ok) {
                post(2110, Boolean.TRUE.equals(ok));
            }
        });
    }
}
