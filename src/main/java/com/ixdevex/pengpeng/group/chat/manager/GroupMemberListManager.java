/*
 * Shows the members of one group. The constructor reads groupId from the launching intent and has
 * GroupProfileEngine fill groupInfo for that group. It then takes that group's members from the
 * same groupInfo and renders them once. Message 10001 renders the stored list again.
 */
package com.ixdevex.pengpeng.group.chat.manager;

import android.content.Intent;
import android.os.Message;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.group.chat.dc.GroupMemberListDC;
import com.ixdevex.pengpeng.group.chat.engine.GroupProfileEngine;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListManager extends BaseManager {
	GroupMemberListDC memberListDC;
	public GroupProfileEngine profileEngine;
	private String groupId;
	private List<GroupMemberModel> members;
	private GroupInfoModel groupInfo = new GroupInfoModel();

	public GroupMemberListManager(final BaseActivity act) {
		super(act);

		memberListDC = new GroupMemberListDC(act, 2130903542, this);
		setMainDC(memberListDC);
		profileEngine = new GroupProfileEngine(this);

		// Starts empty so that, when there is no intent, an empty list is rendered instead of
		// null.
		members = new ArrayList<>();
		Intent intent = context.getIntent();
		if (intent != null) {
			groupId = intent.getStringExtra("groupId");
			// groupInfo is filled here, and the same instance is then passed to getGroupMembers.
			profileEngine.enterGroupChat(groupInfo, groupId);
			members = profileEngine.getGroupMembers(groupInfo, false);
		}
		memberListDC.renderMembers(members);
	}

	@Override
	public void onClicked(int resId) {
		switch (resId) {
		case 2131363154:
			backOnKeyDown();
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Renders the members field kept from construction and ignores msg.obj.
		case 10001:
			memberListDC.renderMembers(members);
			break;
		}
	}

}
