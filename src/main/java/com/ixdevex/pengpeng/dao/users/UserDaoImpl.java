/*
 * Builds request descriptions for the account, contact, suggestion, profile and game endpoints,
 * sends them through RequestUtils, and turns each raw response body into a model inside an
 * OtherListener callback. Most parsers accept a body only when its "code" field equals "N000000",
 * then cache the result in a local database through DbDaoImpl. Many of them then rebuild the
 * ImDataFilterImpl filters from UserUtils so that message filtering matches the new friend data.
 * The static contactsSynced flag is shared by every instance: getFriendsList sets it after a
 * successful network sync and reads from the database while it is true, and onFriendAdded clears
 * it so the next call goes back to the network. The static helpers onFriendAdded and
 * autoLoginIfStale can be called without an existing instance.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.dao.db.user.FriendsDaoImpl;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.init.InitConstants;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.SystemConfigsModel;
import com.ixdevex.pengpeng.model.dao.FOFIdListModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pengpeng.model.user.ProfileConstantModel;
import com.ixdevex.pengpeng.model.user.UserGameForProfile;
import com.ixdevex.pengpeng.model.user.UserLoginRequestModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.HometownModel;
import com.ixdevex.pengpeng.model.v3.InviteFriMedalModel;
import com.ixdevex.pengpeng.model.v3.InviteMedalModel;
import com.ixdevex.pengpeng.model.v3.MayKnowPeopleModel;
import com.ixdevex.pengpeng.model.v3.MayknowInvitRequest;
import com.ixdevex.pengpeng.model.v3.PlayerListModel;
import com.ixdevex.pengpeng.model.v3.PlayerModel;
import com.ixdevex.pengpeng.model.v3.ProSchoolModel;
import com.ixdevex.pengpeng.model.v3.UserBasicModel;
import com.ixdevex.pengpeng.model.v3.request.CancelDndRequest;
import com.ixdevex.pengpeng.model.v3.request.InvitFriListRequest;
import com.ixdevex.pengpeng.model.v3.request.InviteVerifyRequest;
import com.ixdevex.pengpeng.model.v3.request.MayKnowPeopleRequest;
import com.ixdevex.pengpeng.model.v3.request.SetFriendAliasRequest;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse.ErrorListener;
import com.ixdevex.pplib.dao.DaoResponse.Listener;
import com.ixdevex.pplib.dao.DaoResponse.OtherListener;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 用户相关的数据的获取类
 */
public class UserDaoImpl extends DbOrNetCommonDao implements UserDao {

    /**
     * Process-wide flag that decides whether getFriendsList answers from the local database (true)
     * or asks the server for changes since the last sync (false). getFriendsList sets it to true
     * only after a response whose code is "N000000", and onFriendAdded resets it to false.
     */
    public static boolean contactsSynced = false;

    public UserDaoImpl(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Posts the user id plus the friend id list as a JSON array. The flags below turn caching and
     * saving off by default; fetchUserBaseInfos switches useCache and saveResult back on for its
     * own copy, while getUserBaseInfosByIds keeps the defaults and saves the rows itself.
     */
    public RequestModel buildContactInfoRequest(String uid, List<String> keySet) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.example/getContactInfo/";
        requestModel.params = new JSONObject();

        try {
            requestModel.params.put("uid", uid);
            requestModel.params.put("fids", new JSONArray(keySet));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the "data" member of the response body is taken as the payload, and
        // BaseJson.getNestedString in the parsers follows this key path.
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.modelClass = UserBaseInfoModel.class;
        requestModel.dbName = Configs.userRootDir;
        requestModel.responseType = 2;
        requestModel.parseType = 2;
        requestModel.saveResult = false;
        requestModel.useCache = false;
        requestModel.cacheable = false;

        return requestModel;
    }

    /**
     * Builds the alias-change request straight from the request object's fields, with no data keys
     * or model class, so setFriendAlias must parse the body itself.
     */
    public RequestModel buildSetAliasRequest(SetFriendAliasRequest request) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://contacts.example/contact/changeContactAlias";
        requestModel.params = BaseJson.toJsonObject(request);
        return requestModel;
    }

    /**
     * The two data keys form the path data → contacts, so getMayKnowPeople takes the suggestion
     * array from response.data.contacts and reads data.count from the same body separately.
     */
    public RequestModel buildMayKnowPeopleRequest(MayKnowPeopleRequest request) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.example/suggestion/friend";
        requestModel.params = BaseJson.toJsonObject(request);
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dataKeys.add("contacts");
        requestModel.parseType = 2;
        requestModel.saveResult = false;
        requestModel.modelClass = MayKnowPeopleModel.class;
        return requestModel;
    }

    /**
     * Used only by sendMayKnowInvit; the request carries just the URL and the serialized invite
     * object.
     */
    private RequestModel buildInviteRequest(MayknowInvitRequest request) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://api.example/suggestion/invite";
        requestModel.params = BaseJson.toJsonObject(request);
        return requestModel;
    }

    /**
     * The first argument and the "time" value become path segments after the endpoint, followed by
     * the current user id. getFriendsList passes the user id and the time of the last sync, or "0"
     * when none is stored.
     */
    public RequestModel buildFriendsListRequest(String token, String time) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://api.example/getContactList/" + token + "/" + UserConfigs.getUserId() + "/" + time;
        requestModel.context = context;

        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dbName = Configs.userRootDir;
        requestModel.modelClass = FriendsListModel.class;

        // GET-style request with no body; the 30000 ms timeout is three times the 10000 ms used
        // for login.
        requestModel.params = null;
        requestModel.timeout = 30000;

        return requestModel;
    }

    /**
     * The target uid and the current user id are path segments, and the trailing segment is always
     * "0". Cache reuse and caching are turned off, so getContactFriends does its own local lookup
     * and storage.
     */
    public RequestModel buildContactRequest(String uid) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://api.example/getContact/" + uid + "/" + UserConfigs.getUserId() + "/0";
        requestModel.context = context;

        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dbName = Configs.userRootDir;
        requestModel.modelClass = FriendsContactListModel.class;
        requestModel.responseType = 1;
        requestModel.parseType = 1;

        requestModel.params = null;
        requestModel.useCache = false;
        requestModel.cacheable = false;
        return requestModel;
    }

    /**
     * Returns null when the parameters cannot be built, and getFriendOfFriendIds checks for that
     * before sending. saveResult is off because that caller stores the model itself, through
     * createTable and saveOrUpdateMode.
     */
    public RequestModel buildFriendContactRequest(String uid, List<String> fids) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.example/contact/friendcontact";
        requestModel.params = new JSONObject();
        try {
            requestModel.params.put("uid", uid);
            requestModel.params.put("contacts", new JSONArray(fids));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        requestModel.modelClass = FOFIdListModel.class;
        requestModel.dbName = Configs.userRootDir;
        requestModel.saveResult = false;
        requestModel.useCache = true;
        return requestModel;
    }

    /**
     * Posts the pair (uid, fuid) to the suggestion-delete endpoint; updateUserField is its only
     * caller and reads the outcome from the response code.
     */
    private RequestModel buildDeleteSuggestionRequest(String uid, String fuid) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://api.example/suggestion/delete";
        requestModel.context = context;
        requestModel.params = new JSONObject();
        try {
            requestModel.params.put("uid", uid);
            requestModel.params.put("fuid", fuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestModel;
    }

    /**
     * Serializes the request object into the POST body; cancelDnd interprets the result.
     */
    public RequestModel buildCancelDndRequest(CancelDndRequest request) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.example/profile/canceldnd";
        requestModel.params = BaseJson.toJsonObject(request);
        return requestModel;
    }

    /**
     * 构建邀请好友列表 请求
     */
    public RequestModel buildInviteFriListRequest(InvitFriListRequest request) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.example/user/inviteelist";
        requestModel.params = BaseJson.toJsonObject(request);
        // The model class is recorded, but getInviteFriendList parses the response manually into
        // an InviteMedalModel rather than relying on it.
        requestModel.modelClass = InviteFriMedalModel.class;
        return requestModel;
    }

    /**
     * Sends the login request with method 1, IMMEDIATE Volley priority and a 10000 ms timeout, so
     * it is not queued behind normal traffic. The parser only converts the body to an org.json
     * object, or null when it is not valid JSON; checking the code is left to the listener, as
     * autoLogin does through InitLoginRsModel.
     */
    @Override
    public void login(UserLoginRequestModel model, Listener<JSONObject> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "https://account.example/user/login";
        requestModel.params = BaseJson.toJsonObject(model);
        requestModel.timeout = 10000;
        requestModel.method = 1;
        requestModel.priority = Request.Priority.IMMEDIATE;

        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {
            @Override
            public JSONObject parseOther(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;

            }
        }, listener);
    }

    /**
     * Reports true only when the body is non-empty, parses as JSON and carries code "N000000". An
     * empty body, malformed JSON or any other code yields false.
     */
    @Override
    public void sendMayKnowInvit(MayknowInvitRequest request, Listener<Boolean> listener,
                                 ErrorListener errorListener) {
        RequestUtils.sendRequestFull(buildInviteRequest(request),
                new OtherListener() {
                    @Override
                    public Object parseOther(String response) {
                        boolean result = false;
                        if (TextUtils.isEmpty(response)) {
                            result = false;
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.optString("code");
                                if ("N000000".equals(code))
                                    result = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return result;
                    }
                }, listener, errorListener);
    }

    /**
     * Uses fastjson rather than org.json; a non-null body whose code is "N000000" gives true, and
     * any other code gives false.
     */
    @Override
    public void cancelDnd(CancelDndRequest request, Listener<Boolean> listener, ErrorListener errorListener) {
        RequestUtils.sendRequestFull(buildCancelDndRequest(request), new OtherListener() {
            @Override
            public Object parseOther(String response) {
                boolean success = false;
                if (response != null && "N000000".equals(JSON.parseObject(response).getString("code"))) {
                    success = true;
                }
                return success;
            }
        }, listener, errorListener);
    }

    /**
     * On code "N000000" reads data.users as a list of InviteFriMedalModel and data.hasInviteMedal
     * as a string, and wraps both in one InviteMedalModel. Any other code, an empty body or a
     * parse failure returns null to the listener.
     */
    @Override
    public void getInviteFriendList(InvitFriListRequest request, Listener<InviteMedalModel> listener, ErrorListener errorListener) {
        RequestUtils.sendRequestFull(buildInviteFriListRequest(request), new OtherListener() {
            @Override
            public Object parseOther(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String code = object.optString("code");
                        if ("N000000".equals(code)) {
                            JSONObject data = object.getJSONObject("data");
                            List<InviteFriMedalModel> list = JSON.parseArray(data.optString("users"), InviteFriMedalModel.class);
                            InviteMedalModel result = new InviteMedalModel();
                            result.hasInviteMedal = data.optString("hasInviteMedal");
                            result.users = list;
                            return result;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, listener, errorListener);
    }

    /**
     * Translates the server code into a small integer result for the listener, with no local
     * caching.
     */
    @Override
    public void verifyInvite(InviteVerifyRequest request, Listener<Integer> listener, ErrorListener errorListener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.example/invite/verify";
        requestModel.params = BaseJson.toJsonObject(request);
        RequestUtils.sendRequestFull(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String code = object.optString("code");
                        // Mapping: "N000000" → 0, "E000404" → 1, any other code (including a
                        // missing one, which optString reads as "") → 2. Only an empty body or
                        // invalid JSON gives null.
                        if ("N000000".equals(code)) {
                            return 0;
                        } else if ("E000404".equals(code)) {
                            return 1;
                        } else {
                            return 2;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, listener, errorListener);
    }

    /**
     * Reads the optional total count, extracts the nested suggestion array through the request's
     * data keys, and parses it with parseType 2 into a list.
     */
    @Override
    public void getMayKnowPeople(MayKnowPeopleRequest request, Listener<List<MayKnowPeopleModel>> listener, ErrorListener errorListener) {

        final RequestModel requestModel = buildMayKnowPeopleRequest(request);

        RequestUtils.sendRequestFull(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                List<MayKnowPeopleModel> result = null;
                int count = 0;
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The count lookup has its own try so that a missing or non-numeric
                        // data.count leaves count at 0 instead of discarding the list.
                        try {
                            if (jsonObject.has("data")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                if (jsonObject1 != null && jsonObject1.has("count")) {
                                    count = jsonObject1.getInt("count");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String resultString = BaseJson.getNestedString(jsonObject, 0, requestModel.dataKeys);
                        // Payloads shorter than three characters, such as "[]" (2) or "" (0), are
                        // taken to hold no suggestions, and the result is null rather than an
                        // empty list.
                        if (resultString.length() < 3)
                            return null;
                        result = (List<MayKnowPeopleModel>) BaseJson.parseJson(resultString, MayKnowPeopleModel.class, requestModel.parseType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The total count is stored only on the first element. For example, with
                // data.count = 25 and ten suggestions returned, result.get(0).count becomes 25 and
                // the other nine keep their default.
                if (result != null && result.size() > 0) {
                    result.get(0).count = count;
                }
                return result;
            }
        }, listener, errorListener);
    }

    /**
     * Three-state result: TRUE for code "N000000", FALSE for any other code, and null when the
     * body cannot be parsed, including a null body, because new JSONObject(null) throws.
     */
    @Override
    public void setFriendAlias(SetFriendAliasRequest request, Listener<Boolean> listener) {
        RequestUtils.sendRequestWithParser(buildSetAliasRequest(request), new OtherListener() {
            @Override
            public Object parseOther(String response) {
                Boolean result = null;
                try {
                    result = "N000000".equals((new JSONObject(response)).opt("code"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }, listener);
    }

    /**
     * Posts the current user id to the logout endpoint with IMMEDIATE priority and a short 5000 ms
     * timeout, then reports true only when the response code is "N000000".
     */
    @Override
    public void fetchFlag(final Listener<Boolean> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "https://account.example/user/logout";
        requestModel.params = new JSONObject();
        requestModel.timeout = 5000;
        requestModel.method = 1;
        requestModel.priority = Request.Priority.IMMEDIATE;
        try {
            requestModel.params.put("uid", UserConfigs.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onResponse(false);
        }

        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                return response != null && "N000000".equals(JSON.parseObject(response).getString("code")) ? true : false;
            }
        }, listener);
    }

    /**
     * Despite its name, it sends the suggestion-delete request for (uid, fuid). The result is true
     * only for a non-empty JSON body with code "N000000", otherwise false.
     */
    @Override
    public void updateUserField(String uid, String fuid, Listener<Boolean> listener, ErrorListener errorListener) {
        RequestUtils.sendRequestFull(buildDeleteSuggestionRequest(uid, fuid),
                new OtherListener() {
                    @Override
                    public Object parseOther(String response) {
                        boolean result = false;
                        if (TextUtils.isEmpty(response)) {
                            result = false;
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.optString("code");
                                if ("N000000".equals(code))
                                    result = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return result;
                    }
                }, listener, errorListener);
    }

    /**
     * Incremental download of hometown constants. The time of the last sync is kept in the
     * "pengpengpre" preferences and sent as lastTime, and the returned rows are applied to the
     * per-user database before the list goes to the listener.
     */
    @Override
    public void getHometowns(Listener<List<HometownModel>> listener, ErrorListener errorListener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.example/profile/constant/hometown";

        final PreferenceUtil preferenceUtil = new PreferenceUtil(context, "pengpengpre");
        // When no sync has ever happened, the fixed default string stored here is sent as
        // lastTime.
        final String hometownLastTime = preferenceUtil.getString("hometownLastTime", "1434684095");
        final DbDaoImpl dbDaoImp = new DbDaoImpl(context, UserConfigs.getUserDbName());

        requestModel.params = new JSONObject();
        try {
            requestModel.params.put("lastTime", hometownLastTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if ("N000000".equals(object.opt("code"))) {
                            String currentTime = object.getJSONObject("data").optString("currentTime");
                            // The server's currentTime is stored before the rows are applied, so
                            // the next call asks only for changes after this response.
                            preferenceUtil.putStringAndCommit("hometownLastTime", String.valueOf(currentTime));
                            List<HometownModel> list = JSON.parseArray(object.getJSONObject("data").optString("hometown"), HometownModel.class);
                            // Rows with status "0" are inserted and rows with status "1" replace
                            // an existing record. Rows with any other status are neither saved nor
                            // removed here, yet they are still included in the returned list.
                            for (HometownModel hometownModel : list) {
                                if ("0".equals(hometownModel.status)) {
                                    dbDaoImp.save(hometownModel);
                                } else if ("1".equals(hometownModel.status)) {
                                    dbDaoImp.replace(hometownModel);
                                }
                            }
                            return list;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, listener, errorListener);
    }

    /**
     * Paged school search by name; on code "N000000" returns data.school parsed as ProSchoolModel,
     * otherwise null. Nothing is cached.
     */
    @Override
    public void getProSchools(String school, int pageNo, Listener<List<ProSchoolModel>> listener, ErrorListener errorListener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://api.example/profile/constant/school";
        requestModel.params = new JSONObject();

        try {
            requestModel.params.put("name", school);
            requestModel.params.put("pageNo", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if ("N000000".equals(object.opt("code"))) {
                            String schoolData = object.getJSONObject("data").optString("school");
                            return JSON.parseArray(schoolData, ProSchoolModel.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, listener, errorListener);
    }

    /**
     * Same transport settings and raw JSONObject parsing as login, but posts a token to the
     * auto-check endpoint; the listener receives null when the body is not valid JSON.
     */
    @Override
    public void getUserProfileJson(String token, final Listener<JSONObject> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.example/user/auto/check2";
        requestModel.params = new JSONObject();
        requestModel.timeout = 10000;
        requestModel.method = 1;
        requestModel.priority = Request.Priority.IMMEDIATE;
        try {
            requestModel.params.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {
            @Override
            public JSONObject parseOther(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;

            }
        }, listener);
    }

    /**
     * Posts uid1 = current user, uid2 = target and the source id to add a contact. The listener
     * receives the raw response string, not a parsed result.
     */
    @Override
    public void fetchString(final String targetUid, String sourceId,
                            final Listener<String> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.example/addContact/";
        requestModel.params = new JSONObject();
        try {
            requestModel.params.put("uid1", UserConfigs.getUserId());
            requestModel.params.put("uid2", targetUid);
            requestModel.params.put("source", sourceId);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onResponse(null);
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {
            @Override
            public String parseOther(String response) {
                try {
                    // A successful add immediately updates local friend state and chat through
                    // onFriendAdded, before the listener sees the response; exceptions from that
                    // work are swallowed so the response is still delivered.
                    if (response != null && "N000000".equals(JSON.parseObject(response).getString("code"))) {
                        onFriendAdded(context, targetUid);
                    }
                } catch (Exception e) {
                }
                return response;
            }
        }, listener);
    }

    /**
     * Network-first lookup of base info for several users: every parsed row is written with
     * saveOrUpdateAll into the Configs.userRootDir database, which is the same database
     * getUserBaseInfo reads.
     */
    public void fetchUserBaseInfos(String token, List<String> uids, Listener<List<UserBaseInfoModel>> listener, ErrorListener errorListener) {
        final RequestModel baseModel = buildContactInfoRequest(token, uids);
        // These overrides apply only to this request; the defaults from buildContactInfoRequest
        // turn both off.
        baseModel.useCache = true;
        baseModel.saveResult = true;
        RequestUtils.sendRequestFull(baseModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                List<UserBaseInfoModel> result = null;
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String str = BaseJson.getNestedString(jsonObject, 0, baseModel.dataKeys);
                        // As in getMayKnowPeople, a payload under three characters, such as "[]",
                        // leaves the result null and writes nothing.
                        if (str.length() >= 3) {
                            result = (List<UserBaseInfoModel>) BaseJson.parseJson(str,
                                    baseModel.modelClass, baseModel.parseType);
                            DbDaoImpl dbDaoImp = new DbDaoImpl(
                                    baseModel.context,
                                    baseModel.dbName);
                            dbDaoImp.saveOrUpdateAll(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }, listener, errorListener);
    }

    /**
     * Local-only lookup of one user's cached base info by uid; returns whatever findByColumn
     * gives, with no network fallback.
     */
    @Override
    public UserBaseInfoModel getUserBaseInfo(String uid) {
        DbDaoImpl DbDaoImp = new DbDaoImpl(context, Configs.userRootDir);
        return DbDaoImp.findByColumn(UserBaseInfoModel.class, "uid", uid);
    }

    /**
     * Posts token, uid, gender and the password to the reset endpoint with method 1 and a 10000 ms
     * timeout; the listener receives true only for code "N000000".
     */
    public void resetPassword(String token, String uid,
                              String password, String gender, final Listener<Boolean> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "https://api.example/user/auto/newpassword";
        requestModel.params = new JSONObject();
        requestModel.timeout = 10000;
        requestModel.method = 1;
        try {
            requestModel.params.put("token", token);
            requestModel.params.put("uid", uid);
            // Only the MD5.encode result of the password is sent, never the plain text.
            requestModel.params.put("password", MD5.encode(password));
            requestModel.params.put("gender", gender);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onResponse(false);
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                return response != null && "N000000".equals(JSON.parseObject(response).getString("code")) ? true : false;
            }
        }, listener);
    }

    /**
     * With isLocal, a cached FOFIdListModel for the uid is returned and nothing is sent.
     * Otherwise, or when nothing is cached, the contact list is posted and the returned
     * friendContacts string is stored together with that list.
     */
    @Override
    public void getFriendOfFriendIds(final boolean isLocal, final String uid,
                                     final List<String> contancts, final Listener<FOFIdListModel> listener) {
        if (isLocal) {
            DbDaoImpl DbDaoImp = new DbDaoImpl(context, Configs.userRootDir);
            FOFIdListModel model = DbDaoImp.findByColumn(FOFIdListModel.class, "uid", uid);
            if (model != null) {
                if (listener != null)
                    listener.onResponse(model);
                return;
            }
        }

        final RequestModel requestModel = buildFriendContactRequest(uid, contancts);
        // A null request means the parameters could not be built, so the listener is told null.
        if (requestModel == null && listener != null) {
            listener.onResponse(null);
        } else {
            RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {
                @Override
                public Object parseOther(String response) {
                    // The model starts out empty, so a response with a non-success code still
                    // reaches the listener as an empty FOFIdListModel; only an exception while
                    // storing returns null.
                    FOFIdListModel model = new FOFIdListModel();
                    if (response != null) {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                        if ("N000000".equals(jsonObject.getString("code"))) {
                            try {
                                String data = jsonObject.getJSONObject("data").getString("friendContacts");
                                model.setUid(uid);
                                // fjson keeps the contact id list that was sent, serialized as a
                                // JSON array string, alongside the server's friendContacts data.
                                model.setFjson(new JSONArray(contancts).toString());
                                model.setFriendContacts(data);
                                DbDaoImpl DbDaoImpl = new DbDaoImpl(
                                        requestModel.context,
                                        requestModel.dbName);
                                DbDaoImpl.createTable(requestModel.modelClass, requestModel.useCache);
                                DbDaoImpl.saveOrUpdateMode(model, requestModel.responseType);
                                // The filters are rebuilt only after the row is stored, so
                                // UserUtils reads the new friend-of-friend data.
                                ImDataFilterImpl.getInstance().setFilters(UserUtils.getFriendContactMap(context), UserUtils.getFofIds(context));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }

                        }
                    }
                    return model;
                }
            }, listener);
        }
    }

    /**
     * Answers from the local base-info table only, using an IN query on the given uids; users not
     * cached are simply missing from the list.
     */
    @Override
    public void getUserBaseInfoListByKeys(String uid, List<String> uids, Listener<List<UserBaseInfoModel>> listener) {
        DbDaoImpl DbDaoImp = new DbDaoImpl(context, Configs.userRootDir);
        List<UserBaseInfoModel> userBaseInfoModels = DbDaoImp.findInColumn(UserBaseInfoModel.class, "uid", uids);
        if (listener != null)
            listener.onResponse(userBaseInfoModels);
    }

    /**
     * Delegates to fetchUserBaseInfos with an error listener that does nothing, so callers get
     * only the success callback.
     */
    @Override
    public void getUserBaseInfoList(String uid, List<String> uids, Listener<List<UserBaseInfoModel>> listener) {
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onError(Object object) {

            }
        };
        fetchUserBaseInfos(uid, uids, listener, errorListener);
    }

    /**
     * Fetches the game entrance list. On success it fully replaces the local PlayerListModel,
     * UserBasicModel and PlayerModel tables; on any other code it falls back to the first cached
     * PlayerModel.
     */
    @Override
    public void getPlayer(boolean isLocal, Listener<PlayerModel> listener, ErrorListener errorListener) {
        final DbDaoImpl localdbDaoImp = new DbDaoImpl(context, UserConfigs.getUserDbName());

        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://web.example/game/GetEntranceList";

        RequestUtils.sendRequestFull(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                PlayerModel result = null;

                if (response != null) {
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                        if ("N000000".equals(jsonObject.getString("code"))) {
                            jsonObject.getJSONObject("data");
                            result = JSON.parseObject(jsonObject.getString("data"), PlayerModel.class);

                            // All three tables are cleared before saving so that entries missing
                            // from the new response do not survive; the player and its list are
                            // then saved separately.
                            localdbDaoImp.deleteAll(PlayerListModel.class);
                            localdbDaoImp.deleteAll(UserBasicModel.class);
                            localdbDaoImp.deleteAll(PlayerModel.class);

                            localdbDaoImp.saveOrUpdate(result);
                            localdbDaoImp.saveOrUpdateAll(result.getList());
                        } else {
                            result = localdbDaoImp.findFirst(PlayerModel.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The listener never receives null from this parser: a null body, a parse failure
                // or an empty cache all become a new empty PlayerModel.
                if (result == null) {
                    result = new PlayerModel();
                }

                return result;
            }
        }, listener, errorListener);


    }

    /**
     * Copies fields out of nested objects in data — createtime, knowme, lastgame and
     * lastgame.gamedata — into one UserGameForProfile. Nothing is cached.
     */
    @Override
    public void getUserGameProfile(boolean isLocal, String userId, Listener<UserGameForProfile> listener) {

        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://web.example/menubar/GetGameForProfile";
        requestModel.params = new JSONObject();
        try {
            requestModel.params.put("uid", userId);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onResponse(null);
        }

        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                UserGameForProfile userGameForProfile = null;

                try {
                    if (response != null) {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                        // A missing knowme, lastgame or gamedata object raises an exception here,
                        // and the catch turns the whole result into null instead of a partly
                        // filled model.
                        if ("N000000".equals(jsonObject.getString("code"))) {
                            userGameForProfile = new UserGameForProfile();

                            com.alibaba.fastjson.JSONObject jsonData = jsonObject.getJSONObject("data");
                            userGameForProfile.setCreatetime(jsonData.getString("createtime"));

                            com.alibaba.fastjson.JSONObject jKnowme = jsonData.getJSONObject("knowme");
                            userGameForProfile.setStatus(jKnowme.getString("status"));
                            userGameForProfile.setUrl(jKnowme.getString("url"));

                            com.alibaba.fastjson.JSONObject jLastgame = jsonData.getJSONObject("lastgame");
                            userGameForProfile.setType(jLastgame.getString("type"));
                            userGameForProfile.setGametype(jLastgame.getString("gametype"));

                            com.alibaba.fastjson.JSONObject jGamedata = jLastgame.getJSONObject("gamedata");
                            userGameForProfile.setShareTitle(jGamedata.getString("shareTitle"));
                            userGameForProfile.setShareUrl(jGamedata.getString("shareUrl"));
                            userGameForProfile.setShareIcon(jGamedata.getString("shareIcon"));
                            userGameForProfile.setShareImage(jGamedata.getString("shareImage"));
                            userGameForProfile.setShareText(jGamedata.getString("shareText"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    userGameForProfile = null;
                }

                return userGameForProfile;
            }
        }, listener);

    }


    /**
     * Returns friends with status "0", sorted. Once contactsSynced is true it reads them straight
     * from the local database; otherwise it first pulls changes since the stored sync time from
     * the server and merges them into that database.
     */
    @Override
    public void getFriendsList(final boolean isLocal, final String userId,
                               final Listener<List<FriendsListModel>> listener, final ErrorListener errorListener) {
        DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
        // Cache path: the listener gets the local list, sorted when non-empty, and no request is
        // made.
        if (contactsSynced) {
            List<FriendsListModel> list = dbDao.findBySelector(Selector.from(FriendsListModel.class).where("status", "=", "0"));
            if (listener != null) {
                if (Utils.isNotEmptyList(list)) {
                    Collections.sort(list);
                }
                listener.onResponse(list);
            }
        } else {
            // The sync time for this user is kept in a SystemConfigsModel row keyed by modelName
            // "FriendsListModel4" and uid.
            SystemConfigsModel systemConfigsModel = dbDao.findFirstWhere(SystemConfigsModel.class, WhereBuilder.b("modelName", "=", "FriendsListModel4").and("uid", "=", userId));
            // With no stored row or time, "0" is sent as the time.
            String time = systemConfigsModel != null && systemConfigsModel.getTime() != null ? systemConfigsModel.getTime() : "0";
            final DbDao finalDbDao = dbDao;
            RequestUtils.sendRequestFull(buildFriendsListRequest(userId, time),
                    new OtherListener() {
                        @Override
                        public Object parseOther(String response) {
                            try {
                                if (response != null) {
                                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                                    if ("N000000".equals(jsonObject.getString("code"))) {
                                        // The flag is set as soon as the code is successful, even
                                        // when the returned contact list is empty, so later calls
                                        // use the database.
                                        contactsSynced = true;
                                        com.alibaba.fastjson.JSONObject jData = jsonObject.getJSONObject("data");
                                        List<FriendsListModel> list = JSON.parseArray(jData.getString("contacts"), FriendsListModel.class);
                                        if (Utils.isNotEmptyList(list)) {
                                            // The returned utime becomes the next sync time: a new
                                            // config row is created the first time, otherwise the
                                            // existing row is updated. The contacts are then
                                            // upserted.
                                            SystemConfigsModel systemConfigsModel = finalDbDao.findFirstWhere(SystemConfigsModel.class, WhereBuilder.b("modelName", "=", "FriendsListModel4").and("uid", "=", userId));
                                            final String utime = jData.getString("utime");
                                            if (systemConfigsModel == null) {
                                                systemConfigsModel = new SystemConfigsModel();
                                                systemConfigsModel.setModelName("FriendsListModel4");
                                                systemConfigsModel.setUid(UserConfigs.getUserId());
                                                systemConfigsModel.setTime(utime);
                                                finalDbDao.saveOrUpdate(systemConfigsModel);
                                            } else {
                                                systemConfigsModel.setTime(utime);
                                                finalDbDao.update(systemConfigsModel);
                                            }
                                            finalDbDao.saveOrUpdateAll(list);
                                        } else {
                                            list = new ArrayList<>();
                                        }
                                        // The result is re-read from the database rather than
                                        // taken from the response, so it holds the merged set of
                                        // status "0" friends and not just the changes.
                                        List<FriendsListModel> list2 = finalDbDao.findBySelector(Selector.from(FriendsListModel.class).where("status", "=", "0"));
                                        if (Utils.isNotEmptyList(list2)) {
                                            // When friends exist, the message filters and friend
                                            // aliases are refreshed from the merged data before
                                            // the sorted list is returned.
                                            ImDataFilterImpl.getInstance().setFilters(UserUtils.getFriendContactMap(context), UserUtils.getFofIds(context));
                                            Collections.sort(list2);
                                            UserConfigs.loadFriendAliases();
                                            return list2;
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached on a non-success code, a parse error, or when the database
                            // holds no status "0" friends after the sync; the listener then
                            // receives null.
                            return null;
                        }
                    }, listener, new ErrorListener() {
                        @Override
                        public void onError(Object error) {
                            if (errorListener != null) {
                                List<FriendsListModel> list = finalDbDao.findBySelector(Selector.from(FriendsListModel.class).where("fuid", "=", userId).and("status", "=", "0"));
                                if (Utils.isNotEmptyList(list)) {
                                    Collections.sort(list);
                                    errorListener.onError(list);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Loads a user's contact list model. The local copy is preferred when isLocal is set, and
     * either path refreshes the message filters before the listener is called.
     */
    @Override
    public void getContactFriends(final String uid, boolean isLocal, final Listener<FriendsContactListModel> listener) {
        final RequestModel requestModel = buildContactRequest(uid);
        final DbDaoImpl DbDaoImp = new DbDaoImpl(context, requestModel.dbName);
        // A cached model short-circuits the request, but the filters are still rebuilt so they
        // match the stored contacts.
        if (isLocal) {
            FriendsContactListModel model = DbDaoImp.findByColumn(FriendsContactListModel.class, "uid", uid);
            if (model != null) {
                ImDataFilterImpl.getInstance().setFilters(UserUtils.getFriendContactMap(context), UserUtils.getFofIds(context));
                if (listener != null)
                    listener.onResponse(model);
                return;
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                FriendsContactListModel friendsContactListModel = null;
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String resultString = BaseJson.getNestedString(jsonObject, 0,
                                requestModel.dataKeys);
                        // A payload under three characters returns null and leaves the cached row
                        // untouched.
                        if (resultString.length() < 3) return null;
                        friendsContactListModel = (FriendsContactListModel) BaseJson.parseJson(resultString, requestModel.modelClass, requestModel.parseType);
                        if (friendsContactListModel == null)
                            return friendsContactListModel;
                        friendsContactListModel.setUid(uid);
                        // The old row for this uid is deleted before saving, so each uid has at
                        // most one stored contact list.
                        DbDaoImp.deleteByColumn(requestModel.modelClass, "uid", uid);
                        DbDaoImp.saveOrUpdate(friendsContactListModel);
                        ImDataFilterImpl.getInstance().setFilters(UserUtils.getFriendContactMap(context), UserUtils.getFofIds(context));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return friendsContactListModel;
            }
        }, listener);
    }

    /**
     * Profile constants such as industry and interests are synced incrementally, using the
     * lastTime of the cached model, or 0 when none is cached.
     */
    @Override
    public void getProfileConstants(boolean isLocal, final Listener<ProfileConstantModel> listener, ErrorListener errorListener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://api.example/profile/constant";

        final DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
        ProfileConstantModel profileConstantModel = dbDao.findFirst(ProfileConstantModel.class);

        requestModel.params = new JSONObject();
        try {
            requestModel.params.put("lastTime", profileConstantModel != null ? profileConstantModel.getLastTime() : 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request is built first, but with isLocal and a cached model it is never sent.
        if (isLocal) {
            ProfileConstantModel profileConstant = dbDao.findFirst(ProfileConstantModel.class);
            if (profileConstant != null) {
                if (listener != null) listener.onResponse(profileConstant);
                return;
            }
        }

        RequestUtils.sendRequestFull(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        if ("N000000".equals(code)) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            long currentTime = jsonObject.getLong("currentTime");
                            jsonObject = jsonObject.getJSONObject("list");
                            if (jsonObject == null) return null;
                            // Updates merge into the cached model: industry and interests are
                            // replaced only when the server sends a non-empty value, and lastTime
                            // always becomes the server's currentTime.
                            ProfileConstantModel profileConstantModel = dbDao.findFirst(ProfileConstantModel.class);
                            if (profileConstantModel == null) profileConstantModel = new ProfileConstantModel();
                            if (!TextUtils.isEmpty(jsonObject.optString("industry")))
                                profileConstantModel.setIndustry(jsonObject.optString("industry"));
                            if (!TextUtils.isEmpty(jsonObject.optString("interests")))
                                profileConstantModel.setInterests(jsonObject.optString("interests"));
                            profileConstantModel.setLastTime(currentTime);
                            dbDao.save(profileConstantModel);
                            return profileConstantModel;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, listener, errorListener);
    }

    /**
     * With isLocal it returns the cached MyBlack for the uid, possibly null. Otherwise it fetches
     * the list, stores the raw data string and passes it to the message filter.
     */
    @Override
    public void getBlackInfo(final String uid, boolean isLocal, Listener<MyBlack> listener) {
        if (isLocal) {
            DbDaoImpl DbDaoImp = new DbDaoImpl(context, Configs.userRootDir);
            MyBlack myBlack = DbDaoImp.findByColumn(MyBlack.class, "uid", uid);
            if (listener != null)
                listener.onResponse(myBlack);
        } else {
            final RequestModel requestModel = buildBlacksRequest(uid);
            RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {
                @Override
                public Object parseOther(String response) {
                    MyBlack result = null;
                    // Bodies of three characters or fewer are ignored and give null; for example
                    // "{}" (2) is skipped while any longer body is parsed.
                    if (response != null && response.length() > 3) {
                        try {
                            result = new MyBlack();
                            DbDao DbDao = new DbDaoImpl(
                                    requestModel.context,
                                    requestModel.dbName);
                            JSONObject jsonObject = new JSONObject(response);
                            String resultString = BaseJson.getNestedString(jsonObject, 0,
                                    requestModel.dataKeys);
                            // The row is saved under the current user's id, and rows for the
                            // requested uid are deleted just before saving.
                            result.setUid(UserConfigs.getUserId());
                            result.setData(resultString);
                            DbDao.deleteByColumn(MyBlack.class, "uid", uid);
                            DbDao.saveOrUpdate(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        try {
                            // Pushing the data to the filter has its own try so that a failure
                            // there still returns the stored result.
                            ImDataFilterImpl.getInstance().setBlackData(result.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }
            }, listener);
        }
    }

    /**
     * The uid appears both in the path and in the JSON body; the request returns null when the
     * body cannot be built.
     */
    public RequestModel buildBlacksRequest(String uid) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://api.example/getBlacks/" + uid;
        requestModel.context = context;

        requestModel.dataKeys = new ArrayList<String>();
        requestModel.dataKeys.add("data");
        requestModel.dbName = Configs.userRootDir;
        requestModel.modelClass = MyBlack.class;

        requestModel.params = new JSONObject();
        try {
            requestModel.params.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        requestModel.useCache = false;
        requestModel.responseType = 1;
        requestModel.parseType = 1;
        requestModel.cacheable = false;
        return requestModel;
    }

    /**
     * Base info for a uid list: with isLocal the cache is used only when it covers every uid,
     * otherwise the network result is saved and returned.
     */
    @Override
    public void getUserBaseInfosByIds(String uid, final boolean isLocal, final List<String> uids,
                                      Listener<List<UserBaseInfoModel>> listener) {
        final RequestModel requestModel = buildContactInfoRequest(uid, uids);
        // A null or empty uid list answers null and sends nothing.
        if (Utils.isEmptyList(uids)) {
            if (listener != null) listener.onResponse(null);
            return;
        }
        if (isLocal) {
            DbDaoImpl DbDaoImp = new DbDaoImpl(context, Configs.userRootDir);
            List resultList = DbDaoImp.findInColumn(requestModel.modelClass, "uid", uids);
            // The cache counts as a hit only when the number of rows found equals the number asked
            // for; for example, 4 cached rows for 5 uids goes to the network.
            if (resultList != null && resultList.size() == uids.size()) {
                if (listener != null)
                    listener.onResponse(resultList);
                return;
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new OtherListener() {
            @Override
            public Object parseOther(String response) {
                List<UserBaseInfoModel> result = null;
                final DbDaoImpl dbDaoImp = new DbDaoImpl(requestModel.context,
                        requestModel.dbName);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String str = BaseJson.getNestedString(jsonObject, 0, requestModel.dataKeys);
                        if (str.length() >= 3) {
                            result = (List<UserBaseInfoModel>) BaseJson.parseJson(str,
                                    requestModel.modelClass, requestModel.parseType);
                            dbDaoImp.saveOrUpdateAll(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (isLocal) {
                    result = (List<UserBaseInfoModel>) dbDaoImp.findInColumn(requestModel.modelClass, "uid", uids);
                }
                return result;
            }
        }, listener);
    }

    /**
     * Applies a newly added friend locally: hides the existing chat, may send a system tip,
     * creates the friend entry when not already a friend, then rebuilds filters and turns push on.
     */
    public static void onFriendAdded(final Context context, String uid) {
        LogInfo.print("UserDaoImpl.onAddFriOk");
        ChatDao chatDao = new ChatDao(context);
        // The system tip is sent only when the current message filter accepts a chat with this
        // uid.
        chatDao.hideChat(uid);
        if (ImDataFilterImpl.getInstance().acceptChatType(uid)) {
            chatDao.sendSystemTip(uid);
        }

        DbDaoImpl DbDaoImp = new DbDaoImpl(context, Configs.userRootDir);
        // Friend data is written only for someone not already a friend, so a repeated call does
        // not add a duplicate entry.
        if (!UserUtils.isMyFriend(context, uid)) {
            FriendsDaoImpl dao = new FriendsDaoImpl(context);
            // The id is stored with "03" appended to the uid.
            dao.addToList(UserConfigs.getUserId(), uid + "03");
            UserBaseInfoModel model = DbDaoImp.findByColumn(UserBaseInfoModel.class, "uid", uid);
            // Clearing the shared flag makes the next getFriendsList call sync from the server
            // instead of reading the cache.
            contactsSynced = false;
            // Friend entry sources, in order: cached base info, else a cached ProfileModel, else a
            // bare FriendsListModel holding only the uid.
            if (model == null) {
                ProfileModel p = DbDaoImp.findByColumn(ProfileModel.class, "uid", uid);
                LogInfo.print("UserDaoImpl.p=" + p);
                if (p != null) {
                    dao.addFriendFromProfile(p);
                } else {
                    //还没有资料;就生成一个
                    FriendsListModel friend = new FriendsListModel();
                    friend.setUid(uid);
                    dao.saveFriend(friend);
                    //好友列表刷新
                    LogInfo.print("UserDaoImpl.getFriendsList");
                    // The refresh runs on the UI thread of the top activity and is skipped when
                    // there is none; its result only triggers a FriendsUpdateEvent.
                    if (PengpengApplication.getTopActivity() != null) {
                        PengpengApplication.getTopActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                //这里调用了好友列表并更新
                                LogInfo.print("UserDaoImpl.getFriendsList2");
                                new UserDaoImpl(context).getFriendsList(false, UserConfigs.getUserId(), new Listener<List<FriendsListModel>>() {
                                    @Override
                                    public void onResponse(List<FriendsListModel> friendsListModels) {
                                        EventUtils.post(new FriendsUpdateEvent());
                                        LogInfo.print("UserDaoImpl.p=null so getFriendsList =" + friendsListModels);

                                    }
                                }, null);
                            }
                        });
                    }
                }
            } else {
                // Builds a ProfileModel from the cached base info, preferring the alias over the
                // user name, so addFriendFromProfile can be used for both cache sources.
                ProfileModel p = new ProfileModel();
                p.setUid(model.getUid());
                p.setUsername(model.getAliasOrUsername());
                p.setUrl(model.getUrl());
                p.setGender(model.getGender());
                dao.addFriendFromProfile(p);
            }
            LogInfo.print("UserDaoImpl.added");
        }
        // Runs for existing friends too, so the filters always match the friend data after the
        // call.
        ImDataFilterImpl.getInstance().setFilters(UserUtils.getFriendContactMap(context), UserUtils.getFofIds(context));
        InitConstants.pushEnabled = true;
    }

    /**
     * Runs autoLogin only after a completed login, and only when the time since the value returned
     * by getToken is over 28800000 ms (8 × 60 × 60 × 1000, i.e. eight hours); for example, 9 hours
     * since the last login triggers it.
     */
    public static void autoLoginIfStale(Context context) {
        if (UserConfigs.isLoginComplete()) {
            long lastlogin = UserConfigs.getToken();
            long pastTime = System.currentTimeMillis() - lastlogin;
            if (pastTime > 28800000L) {
                new UserDaoImpl(context).autoLogin(context);
            }
        }
    }

    /**
     * Logs in again with the stored password and the last known location, then updates the stored
     * user fields from a successful response.
     */
    public void autoLogin(Context context) {

        // Nothing is sent unless both a stored password and a stored user token are non-empty.
        if ("".equals(UserConfigs.getUserPass()) || "".equals(UserConfigs.getUserToken())) {
            return;
        }

        final UserLoginRequestModel userLoginRequestModel = new UserLoginRequestModel();
        LBSModel lbsModel = new LBSModel();
        lbsModel.readFromFile(context, "");

        // A longitude or latitude of exactly 0 is sent as the string "0.00" rather than converted
        // from the number.
        String longtitude = "0.00";
        String latitude = "0.00";
        if (lbsModel.getLon() != 0) longtitude = String.valueOf(lbsModel.getLon());
        if (lbsModel.getLat() != 0) latitude = String.valueOf(lbsModel.getLat());
        // The login id is the current user id with the "pp_" prefix.
        userLoginRequestModel.setLoginId("pp_" + UserConfigs.getUserId());
        userLoginRequestModel.setPassword(UserConfigs.getUserPass());
        userLoginRequestModel.setZip_latitude(latitude);
        userLoginRequestModel.setZip_longtitude(longtitude);

        login(userLoginRequestModel, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                if (object != null) {
                    try {
                        LogInfo.printWithTag("token", "token失效重新获取");
                        InitLoginRsModel initLoginRsModel = new InitLoginRsModel();
                        initLoginRsModel.parseJson(new Json(object.toString()));
                        // On success the user id, token, name, gender and avatar are overwritten,
                        // and the current time is stored with saveToken.
                        if (initLoginRsModel.isCodeOK()) {
                            UserConfigs.setUserId(initLoginRsModel.getUid());
                            UserConfigs.setUserToken(initLoginRsModel.getUserToken());
                            UserConfigs.setUserName(initLoginRsModel.getUsername());
                            UserConfigs.setUserGender(initLoginRsModel.getGender());
                            UserConfigs.setUserAvatar(initLoginRsModel.getAvatar());
                            UserConfigs.saveToken(System.currentTimeMillis());
                        } else if (!initLoginRsModel.isCodeEmpty()) {
                            UserCenter.getInstance().logout(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
