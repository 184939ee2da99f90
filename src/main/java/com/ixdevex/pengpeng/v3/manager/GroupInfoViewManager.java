/*
 * Drives a group-info screen. It reads a group id ("KEY0"), a gid and a source code ("KEY2") from
 * the activity intent, loads group details through groupDao, and routes clicks to the member list,
 * quitting, opening the chat or joining. Any source other than -1 joins directly, using groupId as
 * an invite token when it is set; source -1 opens the apply screen with the loaded groupInfo
 * instead. A join reply arrives in onResponse(String). On success it syncs the user's groups and
 * opens either the locked screen or the chat for the matching group.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.group.chat.engine.GroupProfileEngine;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.model.v3.request.GroupDetailRequest;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GroupInfoViewDC;
import com.ixdevex.pengpeng.v3.ui.GroupJoinApplyActivity;
import com.ixdevex.pengpeng.v3.ui.GroupJoinByPassActivity;
import com.ixdevex.pengpeng.v3.ui.GroupLockedActivity;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoViewManager extends BaseManager implements DaoResponse.Listener<String> {

    public GroupInfoViewDC groupInfoViewDC;
    /**
     * Sent with gid in the detail request, and also used on its own as the invite token when
     * joining.
     */
    String groupId;
    String gid;
    /**
     * Starts as an empty model with an empty member list. It is replaced only when loadGroupInfo
     * receives a non-null model, so clicks made before the load see the placeholder.
     */
    GroupInfoModel groupInfo = new GroupInfoModel();
    GroupProfileEngine profileEngine;
    GroupDao groupDao;
    /**
     * 1 and 2 pick which statistics event a join records, -1 switches joining to the apply screen,
     * and 0 is the default when the intent has no value.
     */
    int source = 0;

    public GroupInfoViewManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        groupInfoViewDC = new GroupInfoViewDC(this, inflater, parent);
        profileEngine = new GroupProfileEngine(this);
        setMainDC(groupInfoViewDC);
        groupDao = new GroupDaoImpl(context);

        Intent intent = context.getIntent();
        groupInfo.setMemberModels(new ArrayList<>());
        if (intent != null) {
            groupId = intent.getStringExtra("KEY0");
            gid = intent.getStringExtra("gid");
            source = intent.getIntExtra("KEY2", 0);
            if (source == 2) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_qrcode_groupinfo_open"));
            }
        }
        groupInfoViewDC.setSource(source);
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case 2131363154:
                backOnKeyDown();
                break;
            case 2131362710:
            case 2131362737:
            case 2131362738:
                groupInfoViewDC.onMemberItemClick();
                break;
            case 2131362733:
                CommonDialog dialog = new CommonDialog(context, 1);
                dialog.setDesStr(2131165888).setRightButton(2131165211, new CommonDialog.CommonOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        quitGroup();
                    }
                }).setLeftButton(2131165210, null);

                context.showDialog(dialog);
                break;
            case 2131362734:
                if (groupInfo != null) {
                    // Any GroupChatActivity already held in the static instance is finished before
                    // the chat is reopened for this group.
                    if (GroupChatActivity.instance != null) {
                        GroupChatActivity.instance.finish();
                    }
                    GameUtils.openGroupChat(context, groupInfo.getGroupId());
                    context.finishAnimation();
                }
                break;
            case 2131362740:
                if (source != -1) {
                    if (!TextUtils.isEmpty(groupId)) {
                        if (source == 1) {
                            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_explore_page_recruitment_groupinfo_join"));
                        } else if (source == 2) {
                            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_qrcode_groupinfo_join"));
                        }
                        showLoading();
                        // The reply code is delivered to onResponse(String) on this object, which
                        // also dismisses the spinner.
                        groupDao.joinByInviteToken(groupId, this);
                    }
                } else {
                    recordEvent("e_groupinfo_page_apply_click");
                    JumpUtils.jumpToWithSerializable(context, GroupJoinApplyActivity.class, "groupinfo", groupInfo);
                }
                break;
            case 2131362742:
                recordEvent("e_groupinfo_page_key_click");
                JumpUtils.jumpToWithSerializable(context, GroupJoinByPassActivity.class, "groupinfo", groupInfo);
                break;
        }
    }

    private void loadGroupInfo() {
        // With neither id set, no request is made and no spinner is shown.
        if (TextUtils.isEmpty(groupId) && TextUtils.isEmpty(gid)) {
            return;
        }
        showLoading();
        GroupDetailRequest groupDetailRequest = new GroupDetailRequest(groupId, gid);
        groupDao.getGroupDetail(groupDetailRequest, new DaoResponse.Listener<GroupInfoModel>() {
            @Override
            public void onResponse(GroupInfoModel model) {
                dismissLoading();
                if (model != null) {
                    groupInfo = model;
                    groupInfoViewDC.setgroupInfo(groupInfo);
                } else {
                    // On a null reply the previous groupInfo is kept, and only an alert is shown.
                    showAlert(context.getString(2131166113));
                }
            }
        });
    }

    /**
     * Public reload hook that reruns the detail load. It does nothing when neither id is set.
     */
    public void refresh() {
        loadGroupInfo();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onResponse(String code) {
        if ("N000000".equals(code)) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_chat_page_sayhi_shown"));
            groupDao.syncGroups(UserConfigs.getUserId(), new DaoResponse.Listener<List<GroupInfoModel>>() {
                @Override
                public void onResponse(List<GroupInfoModel> entities) {
                    dismissLoading();
                    if (Utils.isNotEmptyList(entities)) {
                        // Falls back to the current groupInfo when no synced group has the same
                        // id. If several match, the last one wins. An empty list dismisses the
                        // spinner and navigates nowhere.
                        GroupInfoModel groupInfoModel = groupInfo;
                        for (GroupInfoModel gm : entities) {
                            if (gm.getGroupId().equals(groupInfo.getGroupId())) {
                                groupInfoModel = gm;
                            }
                        }
                        Intent intent;
                        if (groupInfoModel.isClosed()) {
                            intent = new Intent(context, GroupLockedActivity.class);
                            intent.putExtra("KEY0", groupInfoModel.getGroupId());
                        } else {
                            intent = new Intent(context, GroupChatActivity.class);
                            // The chat screen gets a fresh model carrying only the group id, not
                            // the full loaded info.
                            GroupInfoModel model = new GroupInfoModel();
                            model.setGroupId(groupInfoModel.getGroupId());
                            intent.putExtra("groupInfo", model);
                        }
                        // The sync reply is asynchronous, so navigation is skipped if the fragment
                        // is no longer attached to its activity.
                        if (fragment.isAdded()) {
                            fragment.startActivity(intent);
                            fragment.getActivity().finish();
                        }
                    }
                }
            });
        } else if ("E000701".equals(code)) {
            // Each known join error code shows its own toast. Any other code shows the generic
            // alert.
            dismissLoading();
            showToast(context.getString(2131165836));
        } else if ("E000709".equals(code)) {
            dismissLoading();
            showToast(context.getString(2131165834));
        } else if ("E000703".equals(code)) {
            dismissLoading();
            showToast(context.getString(2131165835));
        } else if ("E000710".equals(code)) {
            dismissLoading();
            showToast(context.getString(2131165837));
        } else {
            dismissLoading();
            showAlert(context.getString(2131166113));
        }
    }

    /**
     * Removes the current user from groupInfo's group. On an OK reply it clears the local group
     * chat, sets RESULT_OK for the caller and closes the screen. A null or failed reply only shows
     * a toast.
     */
    public void quitGroup() {
        List<String> uids = new ArrayList<>();
        uids.add(UserConfigs.getUserId());
        showLoading();
        groupDao.removeMembers(UserConfigs.getUserId(), groupInfo.getGroupId(), uids, new DaoResponse.Listener<GroupResponseModel>() {
            @Override
            public void onResponse(GroupResponseModel groupResponseModel) {
                dismissLoading();
                if (groupResponseModel == null || !groupResponseModel.isCodeOK()) {
                    showToast(2131166113);
                } else {
                    profileEngine.clearGroupChat(groupInfo);
                    context.setResult(Activity.RESULT_OK);
                    context.finishAnimation();
                }
            }
        });
    }
}
