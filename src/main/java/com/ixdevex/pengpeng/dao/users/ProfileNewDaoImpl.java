/*
 * Fetches one user's profile from the server and reconciles it with the local database.
 * fetchProfile reads the stored userUtime, buildProfileRequest puts it in the URL, and
 * requestProfile's parser decides by reply code whether to merge into the stored row, replace it
 * or delete it. After a merge or replace, saveProfile copies the display fields into a
 * UserBaseInfoModel row and sends an IM packet, and the in-memory profile, medal state and a
 * ProfileUpdateModel event are refreshed. The listener receives whatever profile the parser
 * returns.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.v3.JumpProfileModel;
import com.ixdevex.pengpeng.model.v3.ProfileUpdateModel;
import com.ixdevex.pengpeng.v3.engine.InviteFriMedalEngine;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import org.xutils.db.table.DbModel;

public class ProfileNewDaoImpl extends DbOrNetCommonDao implements
        ProfileNewDao {
    public ProfileNewDaoImpl(Context context) {
        super(context);
    }

    /**
     * Merges into the existing base-info row, or a new one keyed by uid; profile.getUid() must be
     * non-null because equals is called on it.
     */
    final void saveProfile(ProfileModel profile) {
        if (profile != null) {
            DbDaoImpl dao = new DbDaoImpl(context, Configs.userRootDir);
            UserBaseInfoModel userBaseInfoModel = dao.findByColumn(UserBaseInfoModel.class, "uid", profile.getUid());
            if (userBaseInfoModel == null) {
                userBaseInfoModel = new UserBaseInfoModel();
                userBaseInfoModel.setUid(profile.getUid());
            }
            // An empty name, url, gender, VIP name or icon leaves the stored value as is, so a
            // sparse profile cannot blank them.
            if (!TextUtils.isEmpty(profile.getAliasOrUsername())) {
                userBaseInfoModel.setUsername(profile.getAliasOrUsername());
            }
            if (!TextUtils.isEmpty(profile.getUrl())) {
                userBaseInfoModel.setUrl(profile.getUrl());
            }
            if (!TextUtils.isEmpty(profile.getGender())) {
                userBaseInfoModel.setGender(profile.getGender());
            }
            if (!TextUtils.isEmpty(profile.vipName)) {
                userBaseInfoModel.vipName = profile.vipName;
            }
            if (!TextUtils.isEmpty(profile.vipIcon)) {
                userBaseInfoModel.vipIcon = profile.vipIcon;
            }
            // VIP id, level and expiry are copied unconditionally, overwriting the stored values
            // with whatever the profile holds.
            userBaseInfoModel.vipId = profile.vipId;
            userBaseInfoModel.vipLevel = profile.vipLevel;
            userBaseInfoModel.vipExpireTime = profile.vipExpireTime;
            if(profile.getUid().equals(UserConfigs.getUserId())) {
                UserConfigs.saveVipStatusByCode(profile.vipId, profile.vipExpireTime);
            }

            // Saved before the packet is sent, and the packet carries this same object as its
            // payload.
            dao.saveOrUpdate(userBaseInfoModel);

            //发送im消息通知
            ImMsgPack recordPack = new ImMsgPack();
            recordPack.setType(-102);
            recordPack.setPayload(userBaseInfoModel);
            ImMsg.sendNow(recordPack);
        }
    }

    /**
     * For a null response the stored row is returned; otherwise the reply's code field picks one
     * of three branches, and the parser's return value is what the listener receives.
     */
    private void requestProfile(final String uid, DaoResponse.Listener<ProfileModel> listener, final RequestModel requestModel) {
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String response) {
                DbDaoImpl dao = new DbDaoImpl(context, requestModel.dbName);
                ProfileModel profile = null;

                if (response != null) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    String code = jsonObject.getString("code");
                    profile = JSON.parseObject(jsonObject.getString("data"), ProfileModel.class);
                    if (profile != null) {
                        // The uid passed in is forced onto the parsed profile, so rows are keyed
                        // by the requested uid whatever the reply says.
                        profile.setUid(uid);
                        if (jsonObject.containsKey("distance")) {
                            // distance is read from the reply's top level, not from data, and
                            // overrides any value parsed there.
                            profile.setDistance(jsonObject.getFloat("distance"));
                        }
                    }
                    if ("N000003".equals(code)) {
                        // Only the listed columns are updated, then the full row is reread, so
                        // fields outside the list keep their stored values and the returned
                        // profile is the merged one.
                        dao.updateByColumn(profile, "uid", uid, "isOnline",
                                "point", "distance", "todLevel", "raLevel", "lastTime", "updateGender",
                                "persLevel", "visitorAvatar", "location", "phoneCheckStatus",
                                "vipId", "vipName", "vipLevel", "vipIcon", "vipExpireTime");
                        profile = dao.findByColumn(ProfileModel.class, "uid", uid);
                        if (UserConfigs.getUserId().equals(uid) && profile != null) {
                            UserConfigs.setProfile(profile);
                        }
                        InviteFriMedalEngine.updateMedalState();
                        EventUtils.post(new ProfileUpdateModel());
                        saveProfile(profile);
                    } else if ("N000000".equals(code)) { // 获取成功
                        // The old row is deleted before saving, so no column from it survives
                        // alongside the reply.
                        dao.deleteByColumn(ProfileModel.class, "uid", uid);
                        dao.saveOrUpdate(profile);
                        saveProfile(profile);
                        if (UserConfigs.getUserId().equals(uid) && profile != null) {
                            UserConfigs.setProfile(profile);
                        }
                        InviteFriMedalEngine.updateMedalState();
                        EventUtils.post(new ProfileUpdateModel());
                    } else { // 状态码错误
                        // Any other code deletes the stored row and returns an empty profile
                        // carrying only the code, so callers can tell the failure apart from data.
                        dao.deleteByColumn(ProfileModel.class, "uid", uid);
                        profile = new ProfileModel();
                        profile.setResponseCode(code);
                    }
                } else {
                    profile = dao.findByColumn(ProfileModel.class, "uid", uid);
                }

                return profile;
            }
        }, listener);
    }

    public RequestModel buildProfileRequest(final String uid, final String source, final String userUtime) {
        RequestModel requestModel = new RequestModel();
        // The path is uid, source and userUtime joined by slashes with no encoding; userUtime is
        // "0" when no row exists.
        String url = "http://service.example/getPro/" + uid + "/" + source + "/" + userUtime;

        requestModel.url = url;
        requestModel.context = context;
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = ProfileModel.class;
        requestModel.cacheable = false;
        requestModel.priority = Request.Priority.HIGH;

        return requestModel;
    }

    /**
     * openid and appid are concatenated into the query string unencoded; the result is stored
     * under the uid argument.
     */
    public void fetchProfileForH5(JumpProfileModel jumpProfileModel, final String uid, DaoResponse.Listener<ProfileModel> listener) {
        RequestModel requestModel = new RequestModel();
        String url = "http://service.example/getProForH5?openid=" + jumpProfileModel.getOpenid() + "&appid=" + jumpProfileModel.getAppid();

        requestModel.url = url;
        requestModel.context = context;
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = ProfileModel.class;
        requestModel.cacheable = false;
        requestModel.priority = Request.Priority.HIGH;

        requestProfile(uid, listener, requestModel);
    }

    @Override
    public void fetchProfile(final String uid, final String source, DaoResponse.Listener<ProfileModel> listener) {
        DbDaoImpl dao = new DbDaoImpl(context, Configs.userRootDir);
        // Reads only the userUtime column; a missing row keeps the default "0".
        DbModel dbModel = dao.findModelByColumn(ProfileModel.class, new String[]{"userUtime"}, "uid", uid);
        String userUtime = "0";
        if (dbModel != null) {
            userUtime = dbModel.getString("userUtime");
        }

        requestProfile(uid, listener, buildProfileRequest(uid, source, userUtime));
    }
}
