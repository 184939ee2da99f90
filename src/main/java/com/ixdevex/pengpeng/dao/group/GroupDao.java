package com.ixdevex.pengpeng.dao.group;

import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.model.v3.request.GroupAddMemRequest;
import com.ixdevex.pengpeng.model.v3.request.GroupCheckInRequest;
import com.ixdevex.pengpeng.model.v3.request.GroupDetailRequest;
import com.ixdevex.pengpeng.model.v3.request.GroupUpdateRequest;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * Most group calls are asynchronous and answer through listeners. getGroupMembers and getAllGroups
 * return their results directly on the calling thread.
 */
public interface GroupDao {
    void syncGroups(String userId, DaoResponse.Listener<List<GroupInfoModel>> listener);

    void getGroupInfos(String userId, List<String> groupIds, DaoResponse.Listener<List<GroupInfoModel>> listener);

    void createGroup(String creatorUid, List<String> uids, String groupName, String announcement, DaoResponse.Listener<GroupResponseModel> listener);

    void inviteMember(String groupId, int status, DaoResponse.Listener<GroupResponseModel> listener);

    void joinByInviteToken(String token, DaoResponse.Listener<String> listener);

    void getGroupDetail(GroupDetailRequest request, DaoResponse.Listener<GroupInfoModel> listener);

    void checkIn(GroupCheckInRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener);

    void updateGroupInfo(GroupUpdateRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener);

    void updateGroupName(String userId, String groupId, String name, DaoResponse.Listener<GroupResponseModel> listener);

    void setMemberAlias(String uid, String alias, String gid, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener);

    void setGroupAvatar(String uid, String avatarUrl, String groupId, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener);

    void addMembers(GroupAddMemRequest request, DaoResponse.Listener<GroupResponseModel> listener);

    /**
     * Adds myUid to the group itself, with the source it joins from; true when the server
     * accepts, false when it refuses, the error listener when no answer came.
     */
    void joinGroup(String myUid, String groupId, String sourceType, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener);

    /**
     * Failures arrive as a null response or a response whose code is not OK.
     */
    void removeMembers(String userId, String groupId, List<String> memberIds, DaoResponse.Listener<GroupResponseModel> listener);

    /**
     * forbidStatus -1, a null announcement or an empty avatar leave that setting unchanged.
     */
    void updateGroupSettings(String groupId, int forbidStatus, String announcement, String groupAvatar, DaoResponse.Listener<String> listener);

    List<GroupMemberModel> getGroupMembers(String groupId);
    List<GroupInfoModel> getAllGroups();
}
