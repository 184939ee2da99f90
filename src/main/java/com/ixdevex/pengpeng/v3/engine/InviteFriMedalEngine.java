/*
 * Keeps two static flags that say whether the user holds the invite medal, and runs three requests
 * whose results reach the manager as numeric message codes. updateMedalState sets the flags from
 * the medals JSON of the cached profile. loadInviteFriends can also set them when a refresh
 * returns enough invited users. Because the flags are static, every instance and caller shares
 * them, and each caller sees the last value written by either path.
 */
package com.ixdevex.pengpeng.v3.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileNewDao;
import com.ixdevex.pengpeng.dao.users.ProfileNewDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.v3.InviteMedalModel;
import com.ixdevex.pengpeng.model.v3.MetalsModel;
import com.ixdevex.pengpeng.model.v3.ProfileUpdateModel;
import com.ixdevex.pengpeng.model.v3.request.InvitFriListRequest;
import com.ixdevex.pengpeng.model.v3.request.InviteVerifyRequest;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class InviteFriMedalEngine extends MsgBaseEngine {

    /**
     * Both DAOs are built in the constructor from the manager's context and are used for every
     * request this engine sends.
     */
    ProfileNewDao profileDao;
    UserDao userDao;
    /**
     * Written by updateMedalState and loadInviteFriends. Whenever it becomes false, hasMedal
     * becomes true in the same step.
     */
    public static boolean showInvite = true;//是否展示'邀请好友获进度'item，没有获得勋章的才能显示
    public static boolean hasMedal = false;//是否已获得勋章

    public InviteFriMedalEngine(BaseManager manager) {
        super(manager);
        this.userDao = new UserDaoImpl(manager.context);
        this.profileDao = new ProfileNewDaoImpl(manager.context);
    }

    /**
     * The medals string must be a JSON object with a "count" and a "list" array of MetalsModel. A
     * count of "0" or an empty string sets showInvite true. Otherwise the first entry whose
     * trimmed medalID is "10001" sets showInvite false and hasMedal true, and the method returns.
     * If no entry matches or the profile is null, both flags keep their previous values. hasMedal
     * is never set back to false here.
     */
    public static void updateMedalState() {
        ProfileModel profileModel = UserConfigs.getProfile();
        if (profileModel != null) {
            if (!TextUtils.isEmpty(profileModel.medals)) {
                try {
                    JSONObject medals = NBSJSONObjectInstrumentation.init(profileModel.medals);
                    // optString turns a numeric 0 into "0", so the count matches whether it is
                    // stored as a number or as a string.
                    if ("0".equals(medals.optString("count"))) {
                        showInvite = true;
                    } else {
                        List<MetalsModel> listMetals = JSON.parseArray(medals.optString("list"), MetalsModel.class);
                        if (!Utils.isEmptyList(listMetals)) {
                            for (MetalsModel mm : listMetals) {
                                if ("10001".equals(mm.medalID.trim())) {
                                    showInvite = false;
                                    hasMedal = true;
                                    return;
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed medals string is only printed, so the flags stay as they were.
                    e.printStackTrace();
                }
            } else {
                showInvite = true;
            }
        }
    }


    /**
     * Passes the current user ID both as the profile owner and as the viewer, and posts the
     * response, null included, as message 10008.
     */
    public void loadProfile() {
        try {
            profileDao.fetchProfile(UserConfigs.getUserId(), UserConfigs.getUserId(), new DaoResponse.Listener<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel response) {
                    manager.sendMessage(manager.obtainMessage(10008, response));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * page and count are sent as strings. A refresh posts the list as 10003, and a later page
     * posts it as 10004. A null or empty list posts 10007, and a request error posts 10.
     */
    public void loadInviteFriends(int page, int count, final boolean refresh) {
        try {
            InvitFriListRequest requestModel = new InvitFriListRequest();

            requestModel.setPage(String.valueOf(page));
            requestModel.setCount(String.valueOf(count));
            requestModel.setUid(UserConfigs.getUserId());
            userDao.getInviteFriendList(requestModel, new DaoResponse.Listener<InviteMedalModel>() {
                @Override
                public void onResponse(InviteMedalModel response) {
                    if (response != null && !Utils.isEmptyList(response.users)) {
                        if (refresh) {
                            //邀请满3人获得勋章
                            if (response.users.size() >= 3) {
                                showInvite = false;
                                hasMedal = true;
                                // The event is posted after the flags change, so anything that
                                // handles ProfileUpdateModel reads the new values.
                                EventUtils.post(new ProfileUpdateModel());
                            }
                        }
                        if (refresh) {
                            postMessage(10003, response.users);
                        } else {
                            postMessage(10004, response.users);
                        }

                    } else {
                        postEmptyMessage(10007);
                    }
                }
            }, new DaoResponse.ErrorListener() {
                @Override
                public void onError(Object error) {
                    postEmptyMessage(10);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The code goes out with the current user's ID and token. code is final so the listener can
     * send it back in the reply.
     */
    public void verifyInviteCode(final String code) {
        try {
            InviteVerifyRequest requestModel = new InviteVerifyRequest();
            requestModel.code = code;
            requestModel.uid = UserConfigs.getUserId();
            requestModel.userToken = UserConfigs.getUserToken();
            userDao.verifyInvite(requestModel, new DaoResponse.Listener<Integer>() {
                @Override
                public void onResponse(Integer response) {
                    // Result 1 is reported as 120001, and any other value as 10007; an empty or
                    // unreadable answer (null) as 10, like a failed request.
                    if (response == null) {
                        postEmptyMessage(10);
                    } else if (response == 0) {
                        // A result of 0 posts 10003, with the submitted code as the message
                        // object.
                        postMessage(10003, code);
                    } else if (response == 1) {
                        postEmptyMessage(120001);
                    } else {
                        postEmptyMessage(10007);
                    }

                }
            }, new DaoResponse.ErrorListener() {
                @Override
                public void onError(Object error) {
                    // A failed request is reported the same way as a null result.
                    postEmptyMessage(10);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
