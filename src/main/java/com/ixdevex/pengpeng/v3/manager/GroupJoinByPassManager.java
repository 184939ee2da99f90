/*
 * Joins a group by answering its entry code, then opens the matching group screen. The constructor
 * reads the "groupinfo" extra into groupInfo and shares it with GroupJoinByPassDC. A message with
 * what 1010 carries the entered answer into submitJoinRequest, which asks GroupDao to add the
 * current user. On the success code, enterGroup resyncs the user's groups to choose between
 * GroupLockedActivity and GroupChatActivity, and then finishes the current activity.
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
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.model.v3.request.GroupAddMemRequest;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupJoinByPassDC;
import com.ixdevex.pengpeng.v3.ui.GroupLockedActivity;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupJoinByPassManager extends BaseManager {
    public GroupJoinByPassDC joinByPassDC;
    public GroupInfoModel groupInfo;
    /**
     * groupInfo may be null when the extra is missing; submitJoinRequest then does nothing.
     */
    public GroupDao groupDao;

    public GroupJoinByPassManager(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        this.joinByPassDC = new GroupJoinByPassDC(this, inflater, container);
        this.groupDao = new GroupDaoImpl(context);
        Intent intent = context.getIntent();
        groupInfo = (GroupInfoModel) intent.getSerializableExtra("groupinfo");
        joinByPassDC.setGroupInfo(groupInfo);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1010:
                String repone = (String) msg.obj;
                submitJoinRequest(repone);
                break;
            default:
                break;
        }
    }

    /**
     * Called only after a successful join. The loading indicator stays up until syncGroups
     * answers; an empty or null group list dismisses it without navigating anywhere.
     */
    public void enterGroup() {
        showToast(R.string.group_joined_success);
        showLoading();
        groupDao.syncGroups(UserConfigs.getUserId(), new DaoResponse.Listener<List<GroupInfoModel>>() {
            @Override
            public void onResponse(List<GroupInfoModel> groupInfoModels) {
                dismissLoading();
                if (Utils.isListNotEmpty(groupInfoModels)) {
                    // Falls back to the group from the intent when the synced list lacks it; if
                    // several entries share the id, the last one wins.
                    GroupInfoModel matchModel = groupInfo;
                    for (GroupInfoModel model : groupInfoModels) {
                        if (model.getGroupId().equals(groupInfo.getGroupId())) {
                            matchModel = model;
                        }
                    }
                    Intent intent;
                    if (matchModel.isClosed()) {
                        intent = new Intent(context, GroupLockedActivity.class);
                        // GroupLockedManager reads the group id back from this same "KEY0" extra.
                        intent.putExtra("KEY0", matchModel.getGroupId());
                    } else {
                        intent = new Intent(context, GroupChatActivity.class);
                        // Only the group id is forwarded, in a fresh model under the "groupInfo"
                        // key, not the synced model itself.
                        GroupInfoModel model = new GroupInfoModel();
                        model.setGroupId(matchModel.getGroupId());
                        intent.putExtra("groupInfo", model);
                    }
                    // The sync is asynchronous, so the fragment may be detached by the time it
                    // answers, and starting an activity from a detached fragment throws.
                    if (fragment.isAdded()) {
                        fragment.startActivity(intent);
                        fragment.getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Ignores an empty answer or a missing group. The request names the current user both as
     * requester and as the sole member, with source 5 and the answer as the command answer.
     */
    public void submitJoinRequest(String s) {
        if (!TextUtils.isEmpty(s) && groupInfo != null) {
            showLoading();
            GroupAddMemRequest request = new GroupAddMemRequest();

            request.setGid(groupInfo.getGroupId());
            request.setUid(UserConfigs.getUserId());
            request.setSource(5);
            request.setCommandAnswer(s);

            List<String> uids = new ArrayList<>();
            uids.add(UserConfigs.getUserId());
            request.setMembers(uids);
            groupDao.addMembers(request, new DaoResponse.Listener<GroupResponseModel>() {
                @Override
                public void onResponse(GroupResponseModel groupResponseModel) {
                    dismissLoading();
                    // A null response only clears the loading indicator and shows no message.
                    if (groupResponseModel != null) {
                        String code = groupResponseModel.getCode();
                        // Wrong-code, lock-limit and invalid-id errors keep the screen open; an
                        // expired code and any unrecognised code close it with finishAnimation.
                        if ("N000000".equals(groupResponseModel.getCode())) {
                            enterGroup();
                        } else if ("E000711".equals(code)) {
                            showToast(R.string.group_enter_code_err);
                        } else if ("E000712".equals(code)) {
                            showToast(R.string.group_enter_code_expired);
                            context.finishAnimation();
                        } else if ("E000713".equals(code)) {
                            showToast(R.string.group_lock_limit);
                        } else if ("E000701".equals(code)) {
                            showToast(R.string.group_id_invalid);
                        } else {
                            showToast(R.string.group_not_exist);
                            context.finishAnimation();
                        }
                    }
                }
            });
        }
    }
}
