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
    void getGroupsByPage(String lastCreateTime, int pageSize, DaoResponse.Listener<GroupResponseModel> listener);

    void getGroupsByUser(String userId, DaoResponse.Listener<List<GroupInfoModel>> listener);

    void searchGroupsByIds(String lastCreateTime, List<String> userIds, DaoResponse.Listener<List<GroupInfoModel>> listener);

    /**
     * The parameter order differs from createGroupWithNameAndMembers: here avatarPic comes before
     * uids, there uids comes before avatarPic and desc follows.
     */
    void createGroupWithMembers(String name, String avatarPic, List<String> uids, DaoResponse.Listener<GroupResponseModel> listener);

    void createGroupWithNameAndMembers(String name, List<String> uids, String avatarPic, String desc, DaoResponse.Listener<GroupResponseModel> listener);

    void createGroup(String name, String desc, String avatarPic, DaoResponse.Listener<GroupResponseModel> listener);

    void getGroupInviteCode(String groupId, DaoResponse.Listener<String> listener);

    void getGroupDetail(GroupDetailRequest request, DaoResponse.Listener<GroupInfoModel> listener);

    void checkInGroup(GroupCheckInRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener);

    void updateGroup(GroupUpdateRequest request, DaoResponse.Listener<String> listener, DaoResponse.ErrorListener errorListener);

    void addGroupMembers(GroupAddMemRequest request, DaoResponse.Listener<GroupResponseModel> listener);

    /**
     * Both removeGroupMember and quitGroup report failures through the error listener. Success
     * arrives as a Boolean.
     */
    void removeGroupMember(String groupId, String uid, String removeUid, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener);

    void quitGroup(String groupId, String name, String uid, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener);

    /**
     * Deprecated; updateGroup takes a request object and an error listener instead.
     */
    @Deprecated
    void updateGroupSetting(String groupId, int type, String name, String desc, DaoResponse.Listener<String> listener);

    List<GroupMemberModel> getGroupMembers(String groupId);
    List<GroupInfoModel> getAllGroups();
}
