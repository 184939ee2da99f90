/*
 * Drives a screen that lists groups and lets the user open or join one. The constructor reads the
 * launch intent's from_type, message, type, emotionid and game-share extras and passes most of
 * them to a GroupListEngine. load asks that engine for groups. handleMessage reacts to three
 * message codes: a loaded batch to render, a group to confirm joining, and a selected group to
 * open or join. Joining goes through joinGroup, which adds the current user to the group and then
 * reloads the list.
 */
package com.ixdevex.pengpeng.group.chat.manager;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.group.chat.dc.GroupListDC;
import com.ixdevex.pengpeng.group.chat.engine.GroupListEngine;
import com.ixdevex.pengpeng.group.chat.engine.GroupProfileEngine;
import com.ixdevex.pengpeng.model.GroupInfoBatchModel;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.model.v3.request.GroupAddMemRequest;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.ui.GroupLockedActivity;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupListManager extends BaseManager {

	GroupListEngine engine;
	private int fromType;
	public GroupListDC listDC;
	private String emotionId = null;
	/**
	 * Stays false until the first batch message arrives, so only the first load shows the loading
	 * indicator and later reloads refresh silently.
	 */
	boolean dataLoaded = false;

	public GroupListManager(Fragment act, LayoutInflater inflater, ViewGroup parent) {
		super(act, inflater, parent);
		listDC = new GroupListDC(this, inflater, parent);
		setMainDC(listDC);
		engine = new GroupListEngine(this);
		Intent intent = context.getIntent();
		setFromType(intent.getIntExtra("from_type", 0));
		// type falls back to 7 when absent. from_type falls back to 0, which matches neither
		// fromType case in handleMessage, so a selection then only opens a group when emotionid is
		// set.
		engine.setSourceAndType(intent.getStringExtra("message"), intent.getIntExtra("type", 7));
		emotionId = intent.getStringExtra("emotionid");
		GameShareModel shareModel = (GameShareModel) context.getIntent().getParcelableExtra("play_game_share_object");
		engine.setGameShare(shareModel);
	}

	public void load() {
		if (engine != null) {
			if(!dataLoaded){
				showLoading();
			}
			engine.loadGroups();
		}
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	/**
	 * The current user is both requester and sole new member. On a response with an OK code, the
	 * group's local chat is cleared through a fresh GroupProfileEngine and groups reload, leaving
	 * the loading indicator for the batch message to dismiss. A null or failed response dismisses
	 * it here and shows a toast.
	 */
	public void joinGroup(final String groupId) {
		List<String> uids = new ArrayList<>();
		uids.add(UserConfigs.getUserId());
		showLoading();
		GroupAddMemRequest request = new GroupAddMemRequest();
		request.setUid(UserConfigs.getUserId());
		request.setGid(groupId);
		request.setMembers(uids);
		new GroupDaoImpl(context).addMembers(request, new DaoResponse.Listener<GroupResponseModel>() {
			@Override
			public void onResponse( GroupResponseModel rs) {
				if (rs != null && rs.isCodeOK()) {
					GroupProfileEngine profileEngine = new GroupProfileEngine(GroupListManager.this);
					GroupInfoModel groupInfo = new GroupInfoModel();
					groupInfo.setGroupId(groupId);
					profileEngine.clearGroupChat(groupInfo);
					engine.loadGroups();
				} else {
					dismissLoading();
					showToast(2131166113);
				}
			}
		});
	}

	@Override
	public void onClicked(int resId) {
		switch (resId) {
			case 2131363154:
				context.finishAnimation();
				break;
			case 2131363162:
				JumpUtils.jumpToGroupCreate(context);
				break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Carries the whole GroupInfoBatchModel. Setting dataLoaded before rendering means any
			// later load call skips showLoading.
			case -2147483546:
				GroupInfoBatchModel gm = (GroupInfoBatchModel) msg.obj;
				dataLoaded = true;
				listDC.renderGroups(gm);
				dismissLoading();
				break;
			// A null group is ignored. The right button calls joinGroup with the group's id, and
			// the left button has no listener.
			case 2147483544:
				final GroupInfoModel gi = (GroupInfoModel) msg.obj;
				if(gi != null){
					CommonDialog dialog = new CommonDialog(context, 1);
					dialog.setDesStr(2131165888)
							.setRightButton(2131165211, new CommonDialog.CommonOnClickListener() {
								@Override
								public void onClick(CommonDialog dialog) {
									joinGroup(gi.getGroupId());
								}
							})
							.setLeftButton(2131165210, null);
					context.showDialog(dialog);
				}
				break;
			case 2147483545:
				Intent intent;
				GroupInfoModel group = (GroupInfoModel) msg.obj;
				// An emotion id from the launch intent takes precedence over fromType. It is
				// stored on the group, which then opens at once: closed groups go to the locked
				// screen with only the id under KEY0, and open groups go to chat with the whole
				// model.
				if (!TextUtils.isEmpty(emotionId)) {
					group.setEmotionPackageId(emotionId);
					if (group.isClosed()) {
						intent = new Intent(context, GroupLockedActivity.class);
						intent.putExtra("KEY0", group.getGroupId());
					} else {
						intent = new Intent(context, GroupChatActivity.class);
						intent.putExtra("groupInfo", group);
					}
					context.startActivityAnimation(intent);
					break;
				}
				// Without an emotion id, fromType 4377 hands the group to the engine's own
				// joinGroup, and 4376 opens it as above.
				switch (fromType) {
					case 4377:
						engine.joinGroup((GroupInfoModel) msg.obj);
						break;
					case 4376:
						if (group.isClosed()) {
							intent = new Intent(context, GroupLockedActivity.class);
							intent.putExtra("KEY0", group.getGroupId());
						} else {
							intent = new Intent(context, GroupChatActivity.class);
							intent.putExtra("groupInfo", group);
						}
						context.startActivityAnimation(intent);
						break;
				}
				break;
		}
	}
}
