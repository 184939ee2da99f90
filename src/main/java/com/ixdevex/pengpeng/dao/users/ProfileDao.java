/*
 * Gives screens one place to read and change user profiles, mixing local database lookups with
 * server requests. Profile reads try the in-memory profile in UserConfigs or a database row first
 * and fall back to ProfileNewDaoImpl, which fetches, stores and returns the server copy. The
 * static lastFetchTimes map, shared by every instance, records when each uid was last fetched so
 * loadProfile can reuse a row for up to three minutes. Contact, report and blacklist actions all
 * go through postRequest, whose listener receives a Boolean built by CodeCheckListener.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
import com.ixdevex.pengpeng.model.v3.JumpProfileModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;

public class ProfileDao {

    /**
     * Maps uid to the System.currentTimeMillis() value of its last network fetch; being static,
     * the timestamps outlive any one ProfileDao.
     */
    static HashMap<String, Long> lastFetchTimes = new HashMap<>();
    Context context;

    /**
     * 3 * 60 * 1000 = 180000 ms, the window in which loadProfile serves another user's stored row
     * without refetching.
     */
    private final int cacheExpireMillis = 3 * 60 * 1000;

    private RequestModel requestModel = new RequestModel();

    /**
     * Keeps the application context, not the one passed in; a null argument leaves context null
     * for every later database or request call.
     */
    public ProfileDao(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Reads the six columns that loadUserPartInfo projects, so a column added here must also be
     * added to that projection; VIP fields are not set on this path.
     */
    private UserPartInfo buildUserPartInfo(DbModel dbModel) {
        UserPartInfo userPartInfo = new UserPartInfo();
        userPartInfo.setUid(dbModel.getString("uid"));
        userPartInfo.setGender(ProfileModel.parseGender(dbModel.getString("gender")));
        userPartInfo.setUrl(dbModel.getString("url"));
        userPartInfo.setUsername(dbModel.getString("username"));
        userPartInfo.setBirthDate(dbModel.getLong("birthDate"));
        userPartInfo.setDistance(dbModel.getInt("distance"));
        return userPartInfo;
    }

    /**
     * Builds its own RequestModel per call and parses the reply with CodeCheckListener, so the
     * listener gets true only when the reply code is N000000.
     */
    private void postRequest(String url, JSONObject jsonObject, DaoResponse.Listener<Boolean> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = url;
        requestModel.context = context;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.params = jsonObject;
        RequestUtils.sendRequestWithParser(requestModel, new CodeCheckListener(this), listener);
    }

    /**
     * Checks the in-memory profile first, then the current user's database by user id, and stores
     * a database hit back into UserConfigs so later calls skip the query; returns null when
     * neither source has it.
     */
    public ProfileModel getCurrentProfile() {
        ProfileModel profile = UserConfigs.getProfile();
        if (profile == null) {
            profile = new DbDaoImpl(context, UserConfigs.getUserDbName()).findByColumn(ProfileModel.class, "uid", UserConfigs.getUserId());
            if (profile != null) {
                UserConfigs.setProfile(profile);
            }
        }
        return profile;
    }

    /**
     * Local lookup only, in the Configs.userRootDir database; no request is sent.
     */
    public ProfileModel getProfileByUid(String uid) {
        return (new DbDaoImpl(context, Configs.userRootDir)).findByColumn(ProfileModel.class, "uid", uid);
    }

    /**
     * Local lookup of the rows whose uid appears in the list; no request is sent.
     */
    public List<ProfileModel> getProfilesByUids(List<String> uids) {
        return (new DbDaoImpl(context, Configs.userRootDir)).findInColumn(ProfileModel.class, "uid", uids);
    }


    /**
     * Sends the model as JSON and, when the parser runs, stores that same model as the in-memory
     * profile; the listener receives the raw reply text, not a parsed result.
     */
    public void updateProfile(final ProfileModel model, DaoResponse.Listener<Object> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://service.example/upPro/";
        requestModel.context = context;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("code");
        requestModel.params = BaseJson.toJsonObjectWithoutId(model);
        // A JSONException here is only printed, so the request still goes out with whatever keys
        // were put before it.
        try {
            // The name, gender and signature live in UserBaseInfoModel, whose fields toJsonObjectWithoutId leaves out.
            requestModel.params.put("uid", model.getUid());
            requestModel.params.put("username", model.getUsername());
            requestModel.params.put("gender", model.getGender());
            requestModel.params.put("signature", model.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String str) {
                // The saved profile is the model that was sent, not anything read from the reply,
                // whose contents this parser ignores.
                ProfileModel userModel = model;
                if (userModel != null) {
                    UserConfigs.setProfile(userModel);
                }
                return str;
            }
        }, listener);
    }

    /**
     * Delegates to a fresh ProfileNewDaoImpl; the caller's id, not the reply, decides which uid
     * the result is stored under.
     */
    public void fetchProfileForH5(JumpProfileModel jumpProfileModel, String id, DaoResponse.Listener<ProfileModel> listener) {
        ProfileNewDaoImpl dao = new ProfileNewDaoImpl(context);
        dao.fetchProfileForH5(jumpProfileModel, id, listener);
    }

    /**
     * Marked not cacheable and parsed by PointsListener, so the listener gets a map with point and
     * diamond keys, or null when the reply lacks them.
     */
    public void getUserPoints(String uid, DaoResponse.Listener<Map<String, Integer>> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://service.example/point/user";
        requestModel.context = context;
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.params = new JSONObject();
        requestModel.cacheable = false;
        try {
            requestModel.params.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestWithParser(requestModel, new PointsListener(this), listener);
    }

    /**
     * Only the mobileno and phoneCheckStatus columns of the row matching uid are written, so the
     * other fields of this throwaway model do not overwrite stored data.
     */
    public void updateMobileNo(String uid, String mobileno, int phoneCheckStatus) {

        DbDao dbDao = new DbDaoImpl(context, Configs.userRootDir);
        ProfileModel profile = new ProfileModel();
        profile.setUid(uid);
        profile.setMobileno(mobileno);
        profile.phoneCheckStatus = phoneCheckStatus;
        dbDao.updateWhere(profile, WhereBuilder.b("uid", "=", uid), "mobileno", "phoneCheckStatus");

        // Mirrors the change into the in-memory profile, which getCurrentProfile returns without
        // rereading the database.
        if (UserConfigs.getProfile() != null) {
            UserConfigs.getProfile().setMobileno(mobileno);
            UserConfigs.getProfile().phoneCheckStatus = phoneCheckStatus;
        }
    }

    public void loadUserPartInfo(final String uid, String idFrom, int value, final DaoResponse.Listener<UserPartInfo> listener) {
        // An empty uid or one containing chat returns after logging, and the listener is never
        // called.
        if (TextUtils.isEmpty(uid) || uid.contains("chat")) {
            LogInfo.log("errorRequest");
            return;
        }
        DbDaoImpl dbDao = new DbDaoImpl(context, Configs.userRootDir);
        DbModel dbModel = dbDao.findModelByColumn(ProfileModel.class, new String[]{"uid", "gender", "url", "username", "birthDate", "distance"}, "uid", uid);
        // No local row, so fetch from the server and build the partial info from the fetched
        // profile.
        if (dbModel == null) {
            ProfileNewDaoImpl profileNewDaoImpl = new ProfileNewDaoImpl(context);
            profileNewDaoImpl.fetchProfile(uid, idFrom, new DaoResponse.Listener<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel profileModel) {

                    if (listener != null) {
                        // Recorded here, so a loadProfile call for this uid within three minutes
                        // takes its stored-row path.
                        lastFetchTimes.put(uid, System.currentTimeMillis());

                        UserPartInfo userPartInfo = null;
                        // A null profile reaches the listener as null.
                        if (profileModel != null) {
                            userPartInfo = new UserPartInfo();
                            userPartInfo.setBirthDate(profileModel.getBirthDate());
                            userPartInfo.setDistance(profileModel.getDistance());
                            userPartInfo.setGender(ProfileModel.parseGender(profileModel.getGender()));
                            userPartInfo.setUid(uid);
                            userPartInfo.setUrl(profileModel.getUrl());
                            // For uid 10001 the name comes from the string resource and no VIP
                            // fields are copied.
                            if ("10001".equals(uid)) {
                                userPartInfo.setUsername(context.getString(com.ixdevex.pengpeng.R.string.global_sys_notice));
                            } else if ("10001".equals(uid)) {
                                userPartInfo.setUsername(profileModel.getAliasOrUsername());
                            } else {
                                userPartInfo.setUsername(profileModel.getAliasOrUsername());
                                // Only this branch carries VIP id and expiry; the local-row path
                                // through buildUserPartInfo does not.
                                userPartInfo.setVipId(profileModel.vipId);
                                userPartInfo.setVipExpireTime(profileModel.vipExpireTime);
                            }
                        }
                        listener.onResponse(userPartInfo);
                    }
                }
            });
        } else {
            // A local hit answers at once and leaves lastFetchTimes untouched.
            UserPartInfo userPartInfo = buildUserPartInfo(dbModel);
            if (listener != null) {
                listener.onResponse(userPartInfo);
            }
        }
    }

    /**
     * Picks one of three paths: the current user, another user fetched within cacheExpireMillis,
     * or anyone else, who always goes to the server. Example: a uid fetched at 1000000 ms and
     * asked for at 1150000 ms has an age of 150000, at most 180000, so the stored row is used; at
     * 1200000 ms the age is 200000 and a fetch runs.
     */
    public void loadProfile(final String uid, final String source, int value, boolean fromCache, final DaoResponse.Listener<ProfileModel> listener) {
        // The current user's path never reads or writes lastFetchTimes.
        if (UserConfigs.getUserId().equals(uid)) {
            if (fromCache) {
                ProfileModel profile = (new DbDaoImpl(context, Configs.userRootDir)).findByColumn(ProfileModel.class, "uid", uid);
                // A missing row, or a null listener, falls through to a network fetch.
                if (listener != null && profile != null) {
                    listener.onResponse(profile);
                    return;
                }
            }
            ProfileNewDaoImpl profileNewDaoImpl = new ProfileNewDaoImpl(context);
            profileNewDaoImpl.fetchProfile(uid, source, new DaoResponse.Listener<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel profileModel) {

                    if (listener != null) {
                        listener.onResponse(profileModel);
                    }
                }
            });
        } else if (lastFetchTimes.containsKey(uid)
                && System.currentTimeMillis() - lastFetchTimes.get(uid) <= cacheExpireMillis) {
            DbDaoImpl dbDao = new DbDaoImpl(context, Configs.userRootDir);
            ProfileModel profile = dbDao.findByColumn(ProfileModel.class, "uid", uid);

            // With a null listener this branch does nothing, not even a fetch.
            if (listener != null) {
                // A row with distance 0.0 is treated as incomplete and refetched, which also
                // renews the timestamp.
                if (profile == null || profile.getDistance() == 0.0) {
                    ProfileNewDaoImpl profileNewDaoImpl = new ProfileNewDaoImpl(context);
                    profileNewDaoImpl.fetchProfile(uid, source, new DaoResponse.Listener<ProfileModel>() {
                        @Override
                        public void onResponse(ProfileModel profileModel) {

                            if (listener != null) {
                                lastFetchTimes.put(uid, System.currentTimeMillis());
                                listener.onResponse(profileModel);
                            }
                        }
                    });
                } else if (listener != null) {
                    listener.onResponse(profile);
                }
            }
        } else {
            // Never fetched, or older than the window: fetch, and stamp the time only when a
            // listener is present.
            ProfileNewDaoImpl profileNewDaoImpl = new ProfileNewDaoImpl(context);
            profileNewDaoImpl.fetchProfile(uid, source, new DaoResponse.Listener<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel profileModel) {
                    if (listener != null) {
                        lastFetchTimes.put(uid, System.currentTimeMillis());
                        listener.onResponse(profileModel);
                    }
                }
            });
        }
    }

    /**
     * The current user goes in as uid and the other party as fid.
     */
    public void deleteContact(String uid, String source, DaoResponse.Listener<Boolean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserConfigs.getUserId());
            jsonObject.put("fid", uid);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("http://service.example/delCons/", jsonObject, listener);
    }

    /**
     * reason is nested as a JSON object, and from is sent as blockAndReport.
     */
    public void reportUser(String uid, JSONObject reason, int from, DaoResponse.Listener<Boolean> listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uid", UserConfigs.getUserId());
            jsonObject.put("accusedId", uid);
            jsonObject.put("reason", reason);
            jsonObject.put("blockAndReport", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("http://service.example/report/addReport", jsonObject, listener);
    }

    /**
     * Uses uid1 and uid2 for the two users, unlike removeBlacklist's uid and bid.
     */
    public void addBlacklist(String uid, DaoResponse.Listener<Boolean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid1", UserConfigs.getUserId());
            jsonObject.put("uid2", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("http://service.example/addBlacks/", jsonObject, listener);
    }

    /**
     * Same endpoint and keys as reportUser, but reason is a plain string.
     */
    public void reportUserWithReason(String uid, String reason, int from, DaoResponse.Listener<Boolean> listener) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uid", UserConfigs.getUserId());
            jsonObject.put("accusedId", uid);
            jsonObject.put("reason", reason);
            jsonObject.put("blockAndReport", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("http://service.example/report/addReport", jsonObject, listener);
    }

    /**
     * The current user goes in as uid and the blocked user as bid.
     */
    public void removeBlacklist(String uid, DaoResponse.Listener<Boolean> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserConfigs.getUserId());
            jsonObject.put("bid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("http://service.example/delBlacks/", jsonObject, listener);
    }
}
