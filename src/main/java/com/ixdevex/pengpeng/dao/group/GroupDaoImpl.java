/*
 * Group data access for a chat app: it reads group and member rows from the current user's local
 * database and calls a remote group service to create, join, edit, invite to and sync groups. Each
 * network method fills a RequestModel, turns its parameters into an org.json object and hands a
 * parser to RequestUtils. The parser turns the response text into the value its listener receives,
 * and a "code" of N000000 counts as success. syncGroups chains getGroupStatus, a local diff and
 * batched getGroupInfos calls, and the parsers of getGroupInfos and updateGroupName write their
 * results back to the database. The static lock and the pendingCount field hold the state this
 * class shares across calls.
 */
package com.ixdevex.pengpeng.dao.group;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.model.v3.request.GroupAddMemRequest;
import com.ixdevex.pengpeng.model.v3.request.GroupCheckInRequest;
import com.ixdevex.pengpeng.model.v3.request.GroupDetailRequest;
import com.ixdevex.pengpeng.model.v3.request.GroupDetailsRequest;
import com.ixdevex.pengpeng.model.v3.request.GroupUpdateRequest;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

@NBSInstrumented
public class GroupDaoImpl extends DbOrNetCommonDao implements GroupDao {
    /**
     * Guards the save-group, delete-members, save-members sequence in getGroupInfos. Because it is
     * static, that sequence runs one at a time across every instance of this class.
     */
    static Object lock = new Object();
    /**
     * Counts the getGroupInfos batches that syncGroups has started and whose callback has not yet
     * come back. The batch callback decrements it and reports the merged list once it reaches
     * zero. It is an instance field, so overlapping syncGroups calls on one instance share the
     * same count.
     */
    int pendingCount = 0;

    public GroupDaoImpl(Context context) {
        super(context);
    }

    /**
     * Builds a display name for a group that has none from the show names of its stored members
     * other than the current user, joined by commas with no spaces. A member whose uid is 10001 is
     * shown with the R.string.info text instead. For members Ann and Bo the result is "Ann,Bo".
     * When no other member is stored, the result is the app name. Any exception is printed, and
     * whatever was built so far is returned.
     */
    public static String getGroupMemberNames(Context context, String groupId) {
        StringBuffer sb = new StringBuffer();
        try {
            // Leaves out the current user, so the label lists only the other participants.
            List<GroupMemberModel> groupMemberModels = UserConfigs.getUserDao().findBySelector(Selector.from(GroupMemberModel.class).where("groupId", "=", groupId).and("uid", "!=", UserConfigs.getUserId()));
            String name;
            if (groupMemberModels != null) {
                for (int i = 0; i < groupMemberModels.size(); i++) {
                    GroupMemberModel member = groupMemberModels.get(i);
                    name = member.getShowName();
                    if ("10001".equals(member.getUid())) {
                        name = context.getString(R.string.info);
                    }
                    // The first name is appended bare and each later one follows a comma, so the
                    // string never starts or ends with a separator.
                    if (i == 0)
                        sb.append(name);
                    else {
                        sb.append(",");
                        sb.append(name);
                    }
                }
            }

            // Covers a group with no other stored members, or a null query result, so such a group
            // still gets the app name as its label.
            if (sb.length() < 1) {
                sb.append(context.getString(R.string.app_name));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Looks up one stored member row by group id and user id and returns whatever
     * findFirstBySelector yields when nothing matches.
     */
    public GroupMemberModel getGroupMember(String gid, String uid) {
        GroupMemberModel model = UserConfigs.getUserDao().findFirstBySelector(Selector.from(GroupMemberModel.class).where("groupId", "=", gid).and("uid", "=", uid));
        return model;
    }

    /**
     * Returns the groups the user can see, sorted by name. Rows whose groupType is -1 are left
     * out; syncGroups writes that value for groups the server no longer reports. Groups with an
     * empty name get noName set and a comma-joined member list as their name. This changes only
     * the returned objects, not the stored rows. Returns null if the query fails or yields null.
     */
    @Override
    public List<GroupInfoModel> getAllGroups() {
        List<GroupInfoModel> models = null;
        try {
            models = UserConfigs.getUserDao().findBySelector(Selector.from(GroupInfoModel.class).where("groupType", "!=", "-1").orderBy("groupName"));
            if (models != null)
                for (GroupInfoModel infoModel : models) {
                    // noName lets callers tell a generated label from a real group name, since
                    // both end up in groupName.
                    if (TextUtils.isEmpty(infoModel.getGroupName())) {
                        infoModel.setNoName(true);
                        infoModel.setGroupName(getGroupMemberNames(context, infoModel.getGroupId()));
                    } else {
                        infoModel.setNoName(false);
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return models;
    }

    /**
     * Members come back in orderNum order, which getGroupInfos sets from each member's position in
     * the server's users array.
     */
    @Override
    public List<GroupMemberModel> getGroupMembers(String gid) {
        return UserConfigs.getUserDao().findBySelector(Selector.from(GroupMemberModel.class).where("groupId", "=", gid).orderBy("orderNum"));
    }

    /**
     * Sends the add-members request built from the serialized GroupAddMemRequest. The parser
     * always returns a GroupResponseModel. Its code is null when the response text is null, and
     * gid is filled only for a success code with a data object.
     */
    @Override
    public void addMembers(GroupAddMemRequest memRequest, final DaoResponse.Listener<GroupResponseModel> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/add/users";
        requestModel.method = 0;
        requestModel.context = context;
        requestModel.priority = Request.Priority.IMMEDIATE;
        requestModel.cacheMode = 2;

        try {
            // fastjson serializes the request bean to a string, which is then parsed into the
            // org.json object that RequestModel.params holds.
            requestModel.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(memRequest));
        } catch (JSONException e) {
            // On a serialization failure the listener is called with null.
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                GroupResponseModel responseModel = new GroupResponseModel();
                if (json != null) {
                    com.alibaba.fastjson.JSONObject jo = JSON.parseObject(json);
                    responseModel.setCode(jo.getString("code"));
                    if ("N000000".equals(responseModel.getCode()) && jo.containsKey("data")) {
                        com.alibaba.fastjson.JSONObject data = jo.getJSONObject("data");
                        responseModel.setGid(data.getString("gid"));
                    }
                }
                return responseModel;
            }
        }, listener);
    }

    /**
     * Joins the current user to a group by calling addMembers with a single-member list holding
     * that user. The listener gets true for the success code and false for any other non-null
     * code. A null response or a null code goes to errorListener, with a null argument, instead.
     */
    @Override
    public void joinGroup(String myUid, String groupId, String sourceType, final DaoResponse.Listener<Boolean> listener, final DaoResponse.ErrorListener errorListener) {
        GroupAddMemRequest memRequest = new GroupAddMemRequest();
        memRequest.setUid(myUid);
        memRequest.setGid(groupId);
        memRequest.setMembers(Collections.singletonList(myUid));
        try {
            // A sourceType that is not a number is printed and skipped, so this method never sets
            // the request's source in that case.
            memRequest.setSource(Integer.parseInt(sourceType));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        addMembers(memRequest, new DaoResponse.Listener<GroupResponseModel>() {
            @Override
            public void onResponse(GroupResponseModel response) {
                if (response == null || response.getCode() == null) {
                    if (errorListener != null) {
                        errorListener.onError(null);
                    }
                } else if (listener != null) {
                    // Only the success code maps to true; any other code the server returns maps
                    // to false rather than reaching errorListener.
                    listener.onResponse("N000000".equals(response.getCode()));
                }
            }
        });
    }

    /**
     * Posts a check-in and delivers the "checkinDays" string from the data object on success. Any
     * other code, empty text or a missing data object yields null; a missing data object makes
     * getJSONObject throw, and the catch returns null. errorListener is handed to sendRequestFull.
     */
    @Override
    public void checkIn(GroupCheckInRequest checkInRequest, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/checkin";
        requestModel.context = context;
        try {
            requestModel.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(checkInRequest));
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonObjectStr) {
                if (!TextUtils.isEmpty(jsonObjectStr)) {
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonObjectStr);
                        String code = jsonObject.optString("code");
                        if ("N000000".equals(code)) {
                            return jsonObject.getJSONObject("data").optString("checkinDays");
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
     * Fetches one group's details without writing to the database. fastjson deserializes the group
     * object into GroupInfoModel, then the fields whose JSON names differ from the model's (gid,
     * createUid, dnd, announcement) are copied by hand. Each member gets an orderNum equal to its
     * array index and the group's id. Null response text yields null. A non-success code or an
     * exception yields the model as far as it was built, which may be null.
     */
    @Override
    public void getGroupDetail(GroupDetailRequest request, final DaoResponse.Listener<GroupInfoModel> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/info";
        requestModel.context = context;
        try {
            requestModel.params = NBSJSONObjectInstrumentation.init(JSON.toJSONString(request));
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String jsonStr) {
                if (jsonStr != null) {
                    GroupInfoModel model = null;
                    try {
                        com.alibaba.fastjson.JSONObject jo = JSON.parseObject(jsonStr);
                        if ("N000000".equals(jo.getString("code")) && jo.containsKey("data")) {
                            com.alibaba.fastjson.JSONObject data = jo.getJSONObject("data");
                            com.alibaba.fastjson.JSONObject group = null;
                            if (data != null) {
                                group = data.getJSONObject("group");
                                // The same "group" value is read twice: as a JSONObject for the
                                // hand-mapped fields and as a string for binding the fields whose
                                // names match.
                                model = JSON.parseObject(data.getString("group"), GroupInfoModel.class);
                            }

                            // Both must be present, because model receives the hand-mapped fields
                            // and group supplies them.
                            if (model != null && group != null) {
                                model.setGroupId(group.getString("gid"));
                                model.setCreatorUid(group.getString("createUid"));
                                model.setSettings(group.getString("dnd"));
                                model.setGroupDesc(group.getString("announcement"));
                                JSONArray ma = group.getJSONArray("users");
                                if (ma != null && ma.size() > 0) {
                                    List<GroupMemberModel> memberModels = new ArrayList<>();
                                    for (int j = 0, len = ma.size(); j < len; j++) {
                                        com.alibaba.fastjson.JSONObject m = ma.getJSONObject(j);
                                        GroupMemberModel memberModel = new GroupMemberModel();
                                        memberModel.setUid(m.getString("uid"));
                                        memberModel.setUserAlias(m.getString("userAlias"));
                                        memberModel.setName(m.getString("username"));
                                        memberModel.setGender(m.getString("gender"));
                                        memberModel.setAvatar(m.getString("avatar"));
                                        memberModel.setJoinTime(m.getLongValue("createTime"));
                                        // orderNum records server order so that getGroupMembers
                                        // can sort by it; the first user in the array gets 0.
                                        memberModel.setOrderNum(j);
                                        memberModel.setGroupId(model.getGroupId());
                                        memberModels.add(memberModel);
                                    }
                                    model.setMemberModels(memberModels);
                                }
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return model;
                }
                return null;
            }
        }, listener);
    }

    /**
     * Sends a GroupUpdateRequest and delivers the raw response code, whether or not it is the
     * success code. Null response text gives null. If buildJson throws, the listener is called
     * with null.
     */
    @Override
    public void updateGroupInfo(GroupUpdateRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/set/info";
        requestModel.context = context;
        try {
            requestModel.params = request.buildJson();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                return json != null ? JSON.parseObject(json).getString("code") : null;
            }
        }, listener, errorListener);
    }

    /**
     * Requests an invite for a group. The returned GroupResponseModel echoes the groupId and
     * status arguments alongside the response code. On a success code it also carries expireTime
     * and inviteGroupToken when the data object contains them. Null response text yields null.
     */
    @Override
    public void inviteMember(final String groupId, final int status, final DaoResponse.Listener<GroupResponseModel> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/invite";
        requestModel.context = context;
        try {
            requestModel.params = new JSONObject();
            requestModel.params.put("gid", groupId);
            requestModel.params.put("source", status);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                if (json != null) {
                    GroupResponseModel groupResponseModel = new GroupResponseModel();
                    com.alibaba.fastjson.JSONObject jo = JSON.parseObject(json);
                    // gid and status come from the arguments rather than the response, so they are
                    // set even when the code is not success.
                    groupResponseModel.setGid(groupId);
                    groupResponseModel.setCode(jo.getString("code"));
                    groupResponseModel.setStatus(status);
                    if ("N000000".equals(jo.getString("code"))) {
                        if (jo.containsKey("data")) {

                            com.alibaba.fastjson.JSONObject data = jo.getJSONObject("data");
                            if (data != null) {
                                // Each optional field is read only when its key is present, so a
                                // partial data object leaves the other value unset.
                                if (data.containsKey("expireTime"))
                                    groupResponseModel.setTime(data.getLong("expireTime"));
                                if (data.containsKey("inviteGroupToken"))
                                    groupResponseModel.setToken(data.getString("inviteGroupToken"));
                            }
                        }
                    }
                    return groupResponseModel;
                }
                return null;
            }
        }, listener);
    }

    /**
     * Packs the forbid status, announcement and avatar into one GroupUpdateRequest and sends it
     * through updateGroupInfo with no error listener, so the listener receives the raw response
     * code.
     */
    @Override
    public void updateGroupSettings(String groupId, int forbidStatus, String announcement, String groupAvatar, DaoResponse.Listener<String> listener) {
        final GroupUpdateRequest request = new GroupUpdateRequest();
        request.setGid(groupId);
        request.setForbidStatus(forbidStatus);
        request.setAnnouncement(announcement);
        request.setGroupAvatar(groupAvatar);
        updateGroupInfo(request, listener, null);
    }

    /**
     * Brings the local group table in line with the server. getGroupStatus returns each group's id
     * and updateTime. Local visible groups missing from that list are hidden with groupType -1,
     * and server groups whose updateTime equals the local row's are dropped. The rest are fetched
     * again in batches of 50 through getGroupInfos, which saves them. Once every batch has
     * answered, allGropCallBack receives getAllGroups(). A null or empty server list skips all of
     * this and reports the current local groups.
     */
    @Override
    public void syncGroups(final String userId, final DaoResponse.Listener<List<GroupInfoModel>> allGropCallBack) {
        getGroupStatus(userId, new DaoResponse.Listener<List<GroupInfoModel>>() {
            @Override
            public void onResponse(final List<GroupInfoModel> groups) {
                // An empty or failed status list leaves the local rows untouched, so nothing is
                // hidden in that case.
                if (groups != null && groups.size() > 0) {
                    DbDao userDao = UserConfigs.getUserDao();
                    // Only visible rows are compared, so rows already hidden keep groupType -1
                    // unless getGroupInfos later restores them.
                    final List<GroupInfoModel> localGroups = userDao.findBySelector(Selector.from(GroupInfoModel.class).where("groupType", "!=", "-1"));
                    // 找出本地独有的群
                    if (localGroups != null && localGroups.size() > 0) {
                        // 并找出本地和服务器都有且未变的，不做更新
                        for (int k = localGroups.size() - 1; k >= 0; k--) {

                            GroupInfoModel localGroup = localGroups.get(k);
                            // Scans the server list for the local group's id. Both loops run
                            // backward, so removing the current element does not shift the ones
                            // still to be visited.
                            for (int j = groups.size() - 1; j >= 0; j--) {
                                if (!groups.get(j).getGroupId().equals(localGroup.getGroupId())) {
                                    continue;
                                }
                                // After this pass localGroups holds only the groups the server did
                                // not report. Example: local A, B, C against server A (same
                                // updateTime), B (newer) and D leaves localGroups as C and groups
                                // as B and D.
                                localGroups.remove(localGroup);
                                // An equal updateTime means the stored row is current, so the
                                // group leaves the fetch list; otherwise it stays and is fetched
                                // again.
                                if (groups.get(j).getUpdateTime() == localGroup.getUpdateTime())
                                    groups.remove(j);
                                // The scan stops at the first server entry with a matching id.
                                break;
                            }
                        }
                    }

                    if (localGroups != null && localGroups.size() > 0) {
                        //本地独有
                        for (GroupInfoModel model : localGroups) {
                            // Marks local-only groups as hidden. Only the groupType column is
                            // written back, so their other fields and member rows stay stored.
                            model.setGroupType(-1);
                        }
                        userDao.updateColumns(localGroups, new String[]{"groupType"});
                    }

                    // One callback is shared by every batch: each answer decrements pendingCount,
                    // and the answer that brings it to zero reports the merged list from the
                    // database, not the batch results.
                    DaoResponse.Listener<List<GroupInfoModel>> callback = new DaoResponse.Listener<List<GroupInfoModel>>() {
                        @Override
                        public void onResponse(List<GroupInfoModel> infoModels) {
                            pendingCount--;
                            if (pendingCount == 0) {
                                if (allGropCallBack != null)
                                    allGropCallBack.onResponse(getAllGroups());
                            }
                        }
                    };
                    // 服务器新增或有变化的群,每50个一批重新获取
                    List<String> sgIds = null;
                    // A new id list starts at every multiple of 50, and the previous full list is
                    // sent first. For 120 changed groups, ids 0 to 49 and 50 to 99 are sent inside
                    // the loop and ids 100 to 119 after it, raising pendingCount by three in
                    // total.
                    for (int i = 0; i < groups.size(); i++) {
                        if (i % 50 == 0) {
                            if (i > 0) {
                                getGroupInfos(userId, sgIds, callback);
                                pendingCount++;
                            }
                            sgIds = new ArrayList<>();
                        }
                        sgIds.add(groups.get(i).getGroupId());
                    }

                    // sgIds is still null when every server group was unchanged, so the callback
                    // is invoked directly with the local list.
                    if (sgIds != null && sgIds.size() > 0) {
                        getGroupInfos(userId, sgIds, callback);
                        pendingCount++;
                    } else {
                        if (allGropCallBack != null)
                            allGropCallBack.onResponse(getAllGroups());
                    }
                } else {
                    if (allGropCallBack != null)
                        allGropCallBack.onResponse(getAllGroups());
                }
            }
        });
    }

    /**
     * Renames a group on the server. On a success code with a data object, the parser also writes
     * the new name into the groupName column of the local row with that groupId. The returned
     * model always exists and carries the code; gid and gname are set only on success.
     */
    @Override
    public void updateGroupName(final String userId, final String groupId, final String name, final DaoResponse.Listener<GroupResponseModel> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/update/gname";
        requestModel.method = 0;
        requestModel.context = context;
        requestModel.priority = Request.Priority.IMMEDIATE;
        requestModel.cacheMode = 2;

        try {
            requestModel.params = new JSONObject();
            requestModel.params.put("gid", groupId);
            requestModel.params.put("uid", userId);
            requestModel.params.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                GroupResponseModel responseModel = new GroupResponseModel();
                if (json != null) {
                    com.alibaba.fastjson.JSONObject jo = JSON.parseObject(json);
                    responseModel.setCode(jo.getString("code"));
                    if ("N000000".equals(responseModel.getCode()) && jo.containsKey("data")) {
                        responseModel.setGid(groupId);
                        responseModel.setGname(name);
                        DbDao dbDao = UserConfigs.getUserDao();
                        // The fresh model carries only the id and the name, and updateWhere writes
                        // only the groupName column, so the other stored fields are kept.
                        GroupInfoModel model = new GroupInfoModel();
                        model.setGroupId(responseModel.getGid());
                        model.setGroupName(responseModel.getGname());
                        dbDao.updateWhere(model, WhereBuilder.b("groupId", "=", model.getGroupId()), "groupName");
                    }
                }
                return responseModel;
            }
        }, listener);
    }

    /**
     * Sets a member's alias in a group. The listener gets true only for the success code. Any
     * other code logs the server's "msg" and gives false, and empty or unparsable text also gives
     * false. A failure while building params is only printed.
     */
    @Override
    public void setMemberAlias(String uid, String alias, String gid, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel rm = new RequestModel();
        rm.context = context;
        rm.url = "http://group.service.example/group/set/alias";
        rm.params = new JSONObject();
        try {
            rm.params.put("uid", uid);
            rm.params.put("alias", alias);
            rm.params.put("gid", gid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(rm, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String res) {
                if (!TextUtils.isEmpty(res)) {
                    try {
                        JSONObject jo = NBSJSONObjectInstrumentation.init(res);
                        String code = jo.optString("code");
                        if ("N000000".equals(code)) {
                            return true;
                        } else {
                            LogInfo.log("GroupChatDaoImpl", jo.optString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return false;
            }
        }, listener, errorListener);
    }

    /**
     * Removes members from a group. The member ids are sent as a JSON array encoded inside a
     * string value, not as a nested array. The returned model always exists and holds the response
     * code; its gid comes from the response data on success.
     */
    @Override
    public void removeMembers(String userId, String groupId, List<String> memberIds, final DaoResponse.Listener<GroupResponseModel> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/del/users";
        requestModel.method = 0;
        requestModel.context = context;
        requestModel.priority = Request.Priority.IMMEDIATE;
        requestModel.cacheMode = 2;
        try {
            requestModel.params = new JSONObject();
            requestModel.params.put("gid", groupId);
            requestModel.params.put("uid", userId);
            // toJSONString turns the list u1, u2 into the text ["u1","u2"], which is stored as a
            // string under "members".
            requestModel.params.put("members", com.alibaba.fastjson.JSONObject.toJSONString(memberIds));
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                GroupResponseModel ret = new GroupResponseModel();
                if (json != null) {
                    com.alibaba.fastjson.JSONObject jo = JSON.parseObject(json);
                    ret.setCode(jo.getString("code"));
                    if ("N000000".equals(ret.getCode()) && jo.containsKey("data")) {
                        com.alibaba.fastjson.JSONObject data = jo.getJSONObject("data");
                        ret.setGid(data.getString("gid"));
                    }
                }
                return ret;
            }
        }, listener);
    }

    /**
     * Fetches full data for the given group ids and stores each returned group that has members.
     * Existing local rows are reused, hidden ones included because findAll reads every row, so
     * fields the response lacks keep their stored values. Returns null for a null response, a
     * non-success code or no data object, and an empty list when data has no groups. Groups
     * without a users array are still returned but not saved.
     */
    @Override
    public void getGroupInfos(final String userId, List<String> groupIds, final DaoResponse.Listener<List<GroupInfoModel>> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/infos";
        requestModel.method = 0;
        requestModel.context = context;
        requestModel.priority = Request.Priority.IMMEDIATE;
        requestModel.cacheMode = 2;
        try {
            requestModel.params = NBSJSONObjectInstrumentation.init(com.alibaba.fastjson.JSONObject.toJSONString(new GroupDetailsRequest(userId, groupIds)));
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                List<GroupInfoModel> ret = null;
                if (json != null) {
                    com.alibaba.fastjson.JSONObject jo = JSON.parseObject(json);
                    // getString on a missing "code" gives null, and calling equals on the constant
                    // handles that without throwing.
                    if ("N000000".equals(jo.getString("code"))) {
                        if (jo.containsKey("data")) {
                            DbDao dbDao = UserConfigs.getUserDao();
                            ret = new ArrayList<>();
                            com.alibaba.fastjson.JSONObject data = jo.getJSONObject("data");
                            GroupInfoModel groupInfoModel;
                            JSONArray groupArray = data.getJSONArray("groups");
                            if (groupArray != null && groupArray.size() > 0) {
                                int slen = groupArray.size();
                                // Indexes every stored group by id so that each response entry
                                // updates the matching object instead of creating a new one.
                                Map<String, GroupInfoModel> localGroups = new HashMap<>();
                                List<GroupInfoModel> localGroup = dbDao.findAll(GroupInfoModel.class);
                                if (localGroup != null) {
                                    for (GroupInfoModel model : localGroup) {
                                        localGroups.put(model.getGroupId(), model);
                                    }
                                }
                                for (int i = 0; i < slen; i++) {
                                    com.alibaba.fastjson.JSONObject g = groupArray.getJSONObject(i);
                                    String gid = g.getString("gid");
                                    // Reusing the stored instance keeps its local fields such as
                                    // groupType, which the server data does not set, unless the
                                    // current-user branch below resets them.
                                    if (localGroups.containsKey(gid)) {
                                        groupInfoModel = localGroups.get(gid);
                                    } else {
                                        groupInfoModel = new GroupInfoModel();
                                    }
                                    groupInfoModel.setGroupId(gid);
                                    groupInfoModel.setGroupName(g.getString("groupName"));
                                    groupInfoModel.setCreatorUid(g.getString("createUid"));
                                    // getLongValue gives 0 when the field is absent.
                                    groupInfoModel.setCreateTime(g.getLongValue("createTime"));
                                    groupInfoModel.setUpdateTime(g.getLongValue("updateTime"));
                                    groupInfoModel.setSettings(g.getString("dnd"));
                                    groupInfoModel.setGroupAvatar(g.getString("groupAvatar"));
                                    // getInteger gives null for an absent field, so closeStatus,
                                    // forbidStatus and hasCommand receive null in that case;
                                    // getLong on checkinLastTime behaves the same way.
                                    groupInfoModel.setCloseStatus(g.getInteger("closeStatus"));
                                    groupInfoModel.setGroupDesc(g.getString("announcement"));
                                    groupInfoModel.setForbidStatus(g.getInteger("forbidStatus"));
                                    groupInfoModel.setHasCommand(g.getInteger("hasCommand"));
                                    groupInfoModel.setCommandQuestion(g.getString("commandQuestion"));
                                    groupInfoModel.setCommandAnswer(g.getString("commandAnswer"));
                                    groupInfoModel.setCheckinDays(g.getString("checkinDays"));
                                    groupInfoModel.setCheckinLastTime(g.getLong("checkinLastTime"));
                                    groupInfoModel.setGroupLevel(g.getString("groupLevel"));
                                    groupInfoModel.setLevelUrl(g.getString("levelUrl"));
                                    JSONArray ma = g.getJSONArray("users");
                                    if (ma != null && ma.size() > 0) {
                                        List<GroupMemberModel> memberModels = new ArrayList<>();
                                        for (int j = 0, len = ma.size(); j < len; j++) {
                                            com.alibaba.fastjson.JSONObject m = ma.getJSONObject(j);
                                            GroupMemberModel memberModel = new GroupMemberModel();
                                            memberModel.setUid(m.getString("uid"));
                                            memberModel.setUserAlias(m.getString("userAlias"));
                                            memberModel.setName(m.getString("username"));
                                            memberModel.setGender(m.getString("gender"));
                                            memberModel.setAvatar(m.getString("avatar"));
                                            memberModel.setJoinTime(m.getLongValue("createTime"));
                                            memberModel.setOrderNum(j);
                                            memberModel.setGroupId(groupInfoModel.getGroupId());
                                            memberModel.setVipInfo(m.getString("vipInfo"));
                                            memberModels.add(memberModel);
                                            // 找到自己的成员信息初始化基本数据
                                            if (memberModel.getUid().equals(UserConfigs.getUserId())) {
                                                groupInfoModel.setUserAlias(memberModel.getUserAlias());
                                                groupInfoModel.setGroupType(0);
                                                groupInfoModel.setId(0);
                                                dbDao.deleteByColumn(GroupInfoModel.class, "groupId", groupInfoModel.getGroupId());// 删除数据库
                                            }
                                        }
                                        // The member list is attached to the model and is also
                                        // saved to its own table below.
                                        groupInfoModel.setMemberModels(memberModels);
                                        // The group save, the deletion of its old member rows and
                                        // the insert of the new ones run as one locked sequence,
                                        // so the group's member rows are replaced as a whole
                                        // rather than merged.
                                        synchronized (lock) {
                                            dbDao.save(groupInfoModel);
                                            dbDao.deleteWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", groupInfoModel.getGroupId()));
                                            dbDao.saveOrUpdateAll(memberModels);
                                        }
                                    }
                                    ret.add(groupInfoModel);
                                }
                            }
                        }
                    }
                }
                return ret;
            }
        }, listener);
    }

    /**
     * Creates a group with the creator, optional initial members and an announcement. When uids is
     * given it is sent as a JSON array string; when it is null the "members" key is omitted. On
     * success the result holds the new gid and closeStatus from the response, plus the name,
     * announcement and creator echoed from the arguments.
     */
    @Override
    public void createGroup(final String creatorUid, List<String> uids, final String groupName, final String announcement, final DaoResponse.Listener<GroupResponseModel> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/add/group";
        requestModel.method = 0;
        requestModel.context = context;
        requestModel.priority = Request.Priority.IMMEDIATE;
        requestModel.cacheMode = 2;
        try {
            requestModel.params = new JSONObject();
            requestModel.params.put("name", groupName);
            requestModel.params.put("uid", creatorUid);
            if (uids != null) {
                requestModel.params.put("members", com.alibaba.fastjson.JSONObject.toJSONString(uids));
            }
            requestModel.params.put("announcement", announcement);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                GroupResponseModel responseModel = new GroupResponseModel();
                // isEmpty is used here, so both null and empty text return a model with a null
                // code.
                if (!TextUtils.isEmpty(json)) {
                    com.alibaba.fastjson.JSONObject jo = JSON.parseObject(json);
                    responseModel.setCode(jo.getString("code"));
                    if ("N000000".equals(responseModel.getCode()) && jo.containsKey("data")) {
                        com.alibaba.fastjson.JSONObject data = jo.getJSONObject("data");
                        responseModel.setGid(data.getString("gid"));
                        responseModel.setStatus(data.getInteger("closeStatus"));
                        responseModel.setGname(groupName);
                        responseModel.setAnno(announcement);
                        responseModel.setUid(creatorUid);
                    }
                }
                return responseModel;
            }
        }, listener);
    }

    /**
     * Joins a group with an invite token and delivers the raw response code, or null for null
     * response text.
     */
    @Override
    public void joinByInviteToken(String token, final DaoResponse.Listener<String> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/add/source/user";
        requestModel.context = context;
        try {
            requestModel.params = new JSONObject();
            requestModel.params.put("inviteGroupToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                return json != null ? JSON.parseObject(json).getString("code") : null;
            }
        }, listener);
    }

    /**
     * Updates a group's avatar URL under the same result rules as setMemberAlias. The listener
     * gets true only for the success code and false otherwise, with the server's "msg" logged.
     * Empty or unparsable text also gives false.
     */
    @Override
    public void setGroupAvatar(String uid, String avatarUrl, String groupId, final DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel rm = new RequestModel();
        rm.context = context;
        rm.url = "http://group.service.example/group/set/groupavatar";
        rm.params = new JSONObject();
        try {
            rm.params.put("uid", uid);
            rm.params.put("groupAvatar", avatarUrl);
            rm.params.put("gid", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestFull(rm, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String res) {
                if (!TextUtils.isEmpty(res)) {
                    try {
                        JSONObject jo = NBSJSONObjectInstrumentation.init(res);
                        String code = jo.optString("code");
                        if ("N000000".equals(code)) {
                            return true;
                        } else {
                            LogInfo.log("GroupChatDaoImpl", jo.optString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return false;
            }
        }, listener, errorListener);
    }

    /**
     * Asks the server for the current user's groups in a light form: each returned model carries
     * only the group id and updateTime, which syncGroups uses to decide what to fetch again. Null
     * text, a non-success code or a success without data yields null. A success whose data holds
     * no groups yields an empty list.
     */
    public void getGroupStatus(String userId, final DaoResponse.Listener<List<GroupInfoModel>> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://group.service.example/group/status";
        requestModel.method = 0;
        requestModel.context = context;
        requestModel.priority = Request.Priority.IMMEDIATE;
        requestModel.cacheMode = 2;
        try {
            requestModel.params = new JSONObject();
            requestModel.params.put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResponse(null);
            }
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String json) {
                List<GroupInfoModel> ret = null;
                if (json != null) {
                    com.alibaba.fastjson.JSONObject jo = JSON.parseObject(json);
                    if ("N000000".equals(jo.getString("code"))) {
                        if (jo.containsKey("data")) {
                            // Both an empty list and null make syncGroups skip its diff and report
                            // the local groups as they are.
                            ret = new ArrayList<>();
                            com.alibaba.fastjson.JSONObject data = jo.getJSONObject("data");
                            JSONArray groupArray = data.getJSONArray("groups");
                            if (groupArray != null && groupArray.size() > 0) {
                                for (int i = 0, len = groupArray.size(); i < len; i++) {
                                    com.alibaba.fastjson.JSONObject g = groupArray.getJSONObject(i);
                                    GroupInfoModel infoModel = new GroupInfoModel();
                                    infoModel.setGroupId(g.getString("gid"));
                                    infoModel.setUpdateTime(g.getLong("updateTime"));
                                    ret.add(infoModel);
                                }
                            }
                        }
                    }
                }
                return ret;
            }
        }, listener);
    }
}
