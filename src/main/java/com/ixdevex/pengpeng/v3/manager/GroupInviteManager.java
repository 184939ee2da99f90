/*
 * Extends GroupLockedManager with an invite screen. Its clicks open the friend picker for the
 * group, request an invite of type 3 through the inherited groupDao, share through the two
 * inherited share methods, or go back. refreshView and reloadContent show and hide the invite
 * entry in groupInviteDC, and each statistics hook records its own event name.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.dc.GroupInviteDC;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class GroupInviteManager extends GroupLockedManager {

    public GroupInviteDC groupInviteDC;

    public GroupInviteManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        groupInviteDC = new GroupInviteDC(this, inflater, parent);
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case 2131362744:
                statAddFriendClick();
                // Existing members are read from the inherited groupDao for groupInfo's id. When
                // none come back, an array holding only the current user's id is used, so the
                // picker always gets a non-empty array.
                String[] exitUids = GroupChatEngine.getUids(groupDao.getGroupMembers(groupInfo.getGroupId()));
                if (exitUids == null || exitUids.length == 0) {
                    exitUids = new String[]{UserConfigs.getUserId()};
                }
                JumpUtils.jumpToSelectFriends(fragment, groupInfo.getGroupId(), groupInfo.getCapacity(), exitUids);
                break;
            case 2131362745:
                statWechatClick();
                showLoading();
                // The invite reply goes to this object's inherited listener, which is expected to
                // dismiss the spinner shown above.
                groupDao.inviteMember(groupInfo.getGroupId(), 3, this);
                break;
            case 2131362747:
                shareViaPlatform19();
                break;
            case 2131362748:
                shareViaPlatform20();
                break;
            case 2131362765:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_create_page_later"));
                // falls through to go back
            case 2131363154:
                backOnKeyDown();
                break;
            case 2131362746:
                reloadContent();
                break;
        }
    }

    @Override
    public void refreshView() {
        groupInviteDC.showInviteEntry();
    }

    @Override
    public void reloadContent() {
        groupInviteDC.hideInviteEntry();
    }

    @Override
    public void statAddFriendClick() {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_add_page_friend"));
    }

    @Override
    public void statWechatClick() {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_add_page_wechat"));
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
