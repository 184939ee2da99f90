/*
 * Loads the current user's profile and posts it to the manager as message 406, then lets callers
 * change the location-visibility field or submit a whole profile. The shared profile field is
 * filled from the local cache, or from the network when the cache is empty, and is changed in
 * place by updateShowLocation. Each submit shows a loading indicator that the update callback
 * dismisses. The callback reports message 404 on success or 405 on failure, and after a failure it
 * reloads the profile so listeners get the stored values again as 406.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.ProfileNewDaoImpl;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;

public class SetYinsiEngine extends BaseEngine {
    public SetYinsiEngine(BaseManager manager) {
        super(manager);
        profileDao = new ProfileDao(manager.context);
        profile = profileDao.getCurrentProfile();
        // Either posts the cached profile at once or starts a network load whose result is posted
        // later.
        refreshProfile();
    }

    ProfileModel profile;
    private ProfileDao profileDao;

    /**
     * The cached profile is preferred; the network is used only when the cache returns null. A
     * null network response leaves the field unchanged and posts nothing.
     */
    final void refreshProfile() {
        profile = profileDao.getCurrentProfile();
        if (profile != null) {
            manager.sendMessage(manager.obtainMessage(406, profile));
        } else {
            profileDao.loadProfile(UserConfigs.getUserId(), UserConfigs.getUserId(), 0, true, new DaoResponse.Listener<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel response) {
                    if (response != null) {
                        profile = response;
                        UserConfigs.setProfile(profile);
                        manager.sendMessage(manager.obtainMessage(406, profile));
                    }

                }
            });
        }

    }

    /**
     * The parameter shadows the profile field, so the success path reads the uid through
     * SetYinsiEngine.this.
     */
    private void submitProfile(final ProfileModel profile) {
        //请求网络
        profileDao.updateProfile(profile, new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                try {
                    // Dismissed before any branch, so the indicator shown by the public callers
                    // closes on every path that gets this far.
                    manager.dismissLoading();
                    if (response == null) {
                        manager.showToast(R.string.ppbase_request_fail);
                        refreshProfile();
                    } else {
                        // Any exception from the cast or from parsing is caught below and only
                        // printed, so no message or toast follows.
                        Json json = new Json((String) response);
                        String code = json.getString("code");
                        if (BaseModel.isCodeOK(code)) {
                            manager.sendEmptyMessage(404);
                            manager.showToast(R.string.ppbase_profile_save_success);
                            // A fresh fetch of the user's profile by uid, with no listener, so its
                            // result is not handled here.
                            ProfileNewDaoImpl profileDao = new ProfileNewDaoImpl(manager.context.getApplicationContext());
                            profileDao.fetchProfile(SetYinsiEngine.this.profile.getUid(), SetYinsiEngine.this.profile.getUid(), (DaoResponse.Listener) null);
                        } else {
                            // This code differs from other failure codes only in skipping the
                            // error toast.
                            if (code.equals("E000212")) {
                                refreshProfile();
                                manager.sendEmptyMessage(405);
                            } else {
                                refreshProfile();
                                manager.sendEmptyMessage(405);
                                manager.showToast(R.string.ppbase_profile_save_error);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Does nothing, without showing loading, while no profile has been loaded. The cached object
     * is changed before the request, so a failed save relies on refreshProfile to restore it.
     */
    public void updateShowLocation(int showLocation) {
        if (profile != null) {
            manager.showLoading();
            profile.showLocation = showLocation;
            submitProfile(profile);
        }

    }

    public void saveProfile(ProfileModel userSettingsSubmitBody) {
        if (userSettingsSubmitBody != null) {
            manager.showLoading();
            submitProfile(userSettingsSubmitBody);
        }
    }
}
