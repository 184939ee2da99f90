/*
 * Runs the group member list screen and the removal of members. The constructor reads the group id
 * from "KEY0" and an editable flag from "KEY1", shows the locally stored members on GroupMembersDC
 * at once, then asks GroupDao for fresh group info and redraws with the server's members. A
 * message with what 10008 carries the member to remove; removeMember calls the server and, on
 * success, sends an IM notice and then drops the member from GroupProfileEngine, groupInfo and the
 * DC in turn.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.group.chat.engine.GroupProfileEngine;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupMembersDC;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersManager extends BaseManager {
    public GroupMembersDC membersDC;
    public GroupProfileEngine profileEngine;
    GroupDao groupDao;
    GroupInfoModel groupInfo = new GroupInfoModel();
    /**
     * Defaults to true and is overwritten by "KEY1" when an intent exists; it is passed to the DC
     * on every redraw.
     */
    boolean editable = true;


    public GroupMembersManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        this.membersDC = new GroupMembersDC(this, inflater, container);
        this.groupDao = new GroupDaoImpl(context);
        this.profileEngine = new GroupProfileEngine(this);

        Intent intent = context.getIntent();
        // The member list is set before any checks, so it is never null even when no group id is
        // given and nothing is loaded.
        groupInfo.setMemberModels(new ArrayList<GroupMemberModel>());
        if (intent != null) {
            String groupId = intent.getStringExtra("KEY0");
            editable = intent.getBooleanExtra("KEY1", true);
            if (!TextUtils.isEmpty(groupId)) {
                groupInfo.setGroupId(groupId);
                GroupChatEngine.fillGroupInfo(groupInfo, context);
                List<GroupMemberModel> models = groupDao.getGroupMembers(groupInfo.getGroupId());
                // The list is cleared and refilled rather than replaced, keeping the same list
                // object held by groupInfo.
                groupInfo.getMemberModels().clear();
                groupInfo.getMemberModels().addAll(models);
                membersDC.setGroupInfo(groupInfo, editable);

                List<String> ids = new ArrayList<>();
                ids.add(groupInfo.getGroupId());
                groupDao.getGroupInfos(UserConfigs.getUserId(), ids, new DaoResponse.Listener<List<GroupInfoModel>>() {
                    @Override
                    public void onResponse(List<GroupInfoModel> groupInfoModels) {
                        if (Utils.isListNotEmpty(groupInfoModels)) {
                            GroupInfoModel model = groupInfoModels.get(0);
                            // Only the first returned model is checked, and its members are
                            // applied only if its id matches this group.
                            if (groupInfo.getGroupId().equals(model.getGroupId())) {
                                GroupChatEngine.fillGroupInfo(groupInfo, context);
                                groupInfo.getMemberModels().clear();
                                groupInfo.getMemberModels().addAll(model.getMemberModels());
                                membersDC.setGroupInfo(groupInfo, editable);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10008:
                GroupMemberModel member = (GroupMemberModel) msg.obj;
                removeMember(member);
                break;
            default:
                break;
        }
    }

    private void removeMember(final GroupMemberModel member) {
        // Does nothing for a null member, an empty uid or the current user, so users cannot remove
        // themselves here.
        if (member != null && !TextUtils.isEmpty(member.getUid()) && !member.getUid().equals(UserConfigs.getUserId())) {
            List<String> uids = new ArrayList<>();
            uids.add(member.getUid());
            showLoading();
            groupDao.removeMembers(UserConfigs.getUserId(), groupInfo.getGroupId(), uids, new DaoResponse.Listener<GroupResponseModel>() {
                @Override
                public void onResponse(GroupResponseModel groupResponseModel) {
                    dismissLoading();
                    // A null reply, or a code that isCodeOK rejects, shows a generic error and
                    // leaves all lists untouched.
                    if (groupResponseModel == null || !groupResponseModel.isCodeOK()) {
                        showToast(R.string.group_error);
                    } else {
                        if (groupInfo.getMemberModels() != null) {
                            // The notice is built from the member and sent before the member is
                            // removed from the engine and the lists.
                            ImMsgPack msg = profileEngine.buildMemberRemovedMsg(member);
                            ImMsg.sendNow(msg);
                            profileEngine.removeMember(member);
                            // Removal relies on GroupMemberModel equality, so the object from the
                            // message must equal an entry in the list.
                            groupInfo.getMemberModels().remove(member);

                            membersDC.removeMember(member);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case R.id.back:
                backOnKeyDown();
                break;
        }
    }
}
