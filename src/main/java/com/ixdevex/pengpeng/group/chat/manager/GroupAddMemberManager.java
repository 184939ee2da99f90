/*
 * Runs the screen that adds friends to a group chat or starts a new one. It reads groupId,
 * from_type and existing member ids from the launching intent, builds GroupAddMemberDC, loads
 * friends, and keeps selectedFriends and the confirm count current through handled messages. On
 * confirm it opens a one-on-one chat, creates a new group, or adds members to the existing group
 * through GroupDao. After a successful add or create it refreshes the group info, then finishes in
 * the way from_type selects. While the screen is open it listens to ImDataCenter packs for this
 * group, and every path here that finishes the activity removes the listener first.
 */
package com.ixdevex.pengpeng.group.chat.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.im.ImDataCenter;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.group.chat.dc.GroupAddMemberDC;
import com.ixdevex.pengpeng.group.chat.engine.GroupAddMemberEngine;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.widget.sortlist.SortModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DaoResponse.Listener;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.List;

public class GroupAddMemberManager extends BaseManager implements ImDataCenter.ImDataListener {

    private GroupAddMemberDC memberDC;
    private FriendsEngine friendsEngine;
    List<SortModel> selectedFriends;
    GroupAddMemberEngine engine;
    private String[] memberIds;
    /**
     * Stays null when the intent has no groupId, and inviteMembers replaces it with the id of a
     * newly created group.
     */
    String groupId = null;
    int fromType;
    UserPartInfo targetUser = new UserPartInfo();
    GroupDao groupDao;
    
    public GroupAddMemberManager(BaseActivity context) {
        super(context);
        groupId = context.getIntent().getStringExtra("groupId");
        memberDC = new GroupAddMemberDC(context, R.layout.dc_group_addfriend , this, groupId);
        setMainDC(memberDC);
        engine = new GroupAddMemberEngine(this);
        groupDao = new GroupDaoImpl(context);
        fromType = context.getIntent().getIntExtra("from_type",0);
        memberIds = context.getIntent().getStringArrayExtra("groupMemberIds");
        if(fromType == 4374
        		&& memberIds != null
        		&& memberIds.length >= 1){
        	// For from_type 4374 the first id is treated as a single target user, whose username
        	// fills in asynchronously. It is empty when the lookup returns null and unset until
        	// the response arrives.
        	targetUser.setUid(memberIds[0]);
        	engine.getUserInfo(targetUser.getUid(), new DaoResponse.Listener<UserPartInfo>() {

				@Override
				public void onResponse(UserPartInfo response) {
					if(response == null){
						targetUser.setUsername("");
					}else{
						targetUser.setUsername(response.getUsername());
					}
				}
			});
        }
        // The listener is removed when this manager closes the screen, or when a pack arrives
        // while the activity is finishing.
        ImDataCenter.getInstance().addListener(this);
        // initData has to run after the DC exists, because it pushes memberIds and the friend list
        // into it before the DC is attached.
        initData();
    }
    
    /**
     * Adds the selected friends' uids to the existing groupId, with the current uid passed
     * separately. onClicked only gets here for from_type 4369, 4375 or 4379 when groupId is not
     * empty.
     */
    private void createGroup() {
    	showLoading();
		List<String> ids = new ArrayList<String>();
		for (SortModel sortModel : selectedFriends) {
			ids.add(sortModel.getFriendSimpleInfo().getUid());
		}
		groupDao.addMembers(UserConfigs.getUid(), groupId, ids, new Listener<GroupResponseModel>() {
			public void onResponse(GroupResponseModel response) {
				if (response != null && response.isCodeOK()) {
					if(fromType == 4374){
						engine.handleMembersAddedWithUser(groupId,selectedFriends,targetUser);
					}else{
						engine.handleMembersAdded(groupId,selectedFriends);
					}
					// 更新群聊
					List<String> groupIds = new ArrayList<String>();
					groupIds.add(groupId);
					// The group info is fetched again and finishAfterSuccess runs whatever the
					// response holds, including null.
					groupDao.getGroupInfos(UserConfigs.getUid(), groupIds,  new Listener<List<GroupInfoModel>>() {
						@Override
						public void onResponse(List<GroupInfoModel> response) {
							finishAfterSuccess();
						}
					});
				} else {
					showAlert(context.getString(R.string.request_fail_error));
				}
			};
		});
	}
    
    private void inviteMembers() {
    	showLoading();
		List<String> ids = new ArrayList<String>();
		// The target user goes first, so a target U with friends A and B sends [U, A, B] to
		// createGroup.
		if(fromType == 4374){
    		ids.add(targetUser.getUid());
    	}
		for (SortModel sortModel : selectedFriends) {
			ids.add(sortModel.getFriendSimpleInfo().getUid());
		}
		groupDao.createGroup(UserConfigs.getUid(), ids, new Listener<GroupResponseModel>() {
			public void onResponse(GroupResponseModel response) {
				if (response != null && response.isCodeOK()) {
					StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_chat_page_create_group_success"));
					// From here on, finishAfterSuccess and onPackReceived compare against the new
					// group's id.
					groupId = response.getGid();
					if(fromType == 4374){
						engine.handleMembersAddedWithUser(groupId,selectedFriends,targetUser);
					}else{
						engine.handleMembersAdded(groupId,selectedFriends);
					}
					// 更新群聊
					List<String> groupIds = new ArrayList<String>();
					groupIds.add(response.getGid());
					groupDao.getGroupInfos(UserConfigs.getUid(), groupIds,  new Listener<List<GroupInfoModel>>() {
						@Override
						public void onResponse(List<GroupInfoModel> response) {
							finishAfterSuccess();
						}
					});
				} else {
					showAlert(context.getString(R.string.request_fail_error));
				}
			};
		});
	}

	/**
	 * Both the getGroupInfos callbacks and a type-33 pack for this group reach this method, and
	 * the isFinishing check skips all work once the activity is finishing. For a from_type not
	 * listed in the switch, only the loading indicator is dismissed and the screen stays open.
	 */
	final void finishAfterSuccess() {
        if(!context.isFinishing()){
            dismissLoading();
           switch (fromType) {
            case 4375:
            case 4379:
            	context.setResult(Activity.RESULT_OK);
            	ImDataCenter.getInstance().removeListener(this);
            	context.finishAnimation();
            	break;
            case 4369:
            	// The started chat gets from_type 4373 and a GroupInfoModel that carries only the
            	// group id.
            	Intent intent = new Intent(context, GroupChatActivity.class);
		    	intent.putExtra("from_type", 4373);
		    	GroupInfoModel groupInfo = new GroupInfoModel();
		    	groupInfo.setGroupId(groupId);
		    	intent.putExtra("groupInfo", groupInfo);
		        context.startActivityAnimation(intent);
		        ImDataCenter.getInstance().removeListener(this);
		        context.finishAnimation();
            	break;
            case 4374:
            	Intent intent1 = new Intent(context, GroupChatActivity.class);
            	intent1.putExtra("from_type", 4373);
		    	GroupInfoModel groupInfo1 = new GroupInfoModel();
		    	groupInfo1.setGroupId(groupId);
		    	intent1.putExtra("groupInfo", groupInfo1);
		    	context.startActivityAnimation(intent1);
		    	// 4374 differs from 4369 only in reporting result code 2461 to the caller.
		    	context.setResult(2461);
		    	ImDataCenter.getInstance().removeListener(this);
		        context.finishAnimation();
            	break;
            }
        }
    }
	
    @Override
    public void onPackReceived(BasePack pack) {
    	if(!context.isFinishing()){
    		switch (pack.getType()) {
	            case 33:
	            	// Loading is dismissed for any type-33 pack, even one about another group.
	            	dismissLoading();
	            	GroupMemberModel groupMembers = null;
	            	try {
	            		// A wrong data type, null data or an empty list leaves groupMembers null,
	            		// so only the first entry's group id is checked against this screen's
	            		// group.
	            		ArrayList<GroupMemberModel> members = (ArrayList<GroupMemberModel>)pack.getData();
	            		if(members.size() > 0){
	            			groupMembers = members.get(0);
	            		}
	                } catch (Exception e) {
	                }
	        		if(groupMembers != null && groupMembers.getGroupId() != null && groupMembers.getGroupId().equals(groupId)){
	        			finishAfterSuccess();
	        		}
	            break;
	            case 35:
		            ChatModel chatModel = (ChatModel) pack.getData();
		            if(chatModel != null && chatModel.getGroupId().equals(groupId)){
			            // When msgWith is the current uid, the screen closes without setting a
			            // result. Otherwise the toast shows the message and the member ids are
			            // reloaded.
			            if(UserConfigs.getUid().equals(chatModel.getMsgWith())){
			            	ImDataCenter.getInstance().removeListener(this);
			            	context.finishAnimation();
			            }else{
			            	showToast(chatModel.getMsgText1());
			        		// The fragment's checked friends are copied into selectedFriends
			        		// before the reload, so the manager's list matches what is checked.
			        		selectedFriends = memberDC.getCheckedFriendsRealtime();
			            	sendEmptyMessage(2147483538);
			            }
		            }
	            break;
	            case 39:
	            	chatModel = (ChatModel) pack.getData();
	            	if(chatModel != null && chatModel.getGroupId().equals(groupId)){
	            		showToast(chatModel.getMsgText1());
	            		selectedFriends = memberDC.getCheckedFriendsRealtime();
	            		sendEmptyMessage(2147483538);
	            	}
	            break;
	            default:
	            break;
            }
    	}else{
    		// A pack arriving while finishing only unregisters this listener.
    		ImDataCenter.getInstance().removeListener(this);
    	}
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // msg.obj carries the SortModel that was checked. With existing ids the count depends on
        // from_type, and any other from_type leaves the label unchanged. Example: 4369 with 3
        // existing ids and 2 selected gives 3 + 2 + 1 = 6. Without ids the count is the selection
        // plus the current user.
        case 2147483542:
        	selectedFriends.add((SortModel)msg.obj);
        	if(memberIds != null){
        		switch (fromType) {
					case 4375:
						memberDC.setOKNum(memberIds.length + selectedFriends.size());
						break;
					case 4369:
						memberDC.setOKNum(memberIds.length + selectedFriends.size() + 1);
						break;
					case 4374:
						memberDC.setOKNum(selectedFriends.size() + memberIds.length);
		        		break;
				}
        	}else{
        		memberDC.setOKNum(selectedFriends.size() + 1);
        	}
           break;
        case 2147483541:
        	// remove relies on SortModel equality with msg.obj, and the counts match the add case.
        	selectedFriends.remove(msg.obj);
        	if(memberIds != null){
        		switch (fromType) {
					case 4375:
					case 4374:
						memberDC.setOKNum(memberIds.length + selectedFriends.size());
		        		break;
					case 4369:
						memberDC.setOKNum(memberIds.length + selectedFriends.size() + 1);
						break;
				}
        	}else{
        		memberDC.setOKNum(selectedFriends.size() + 1);
        	}
            break;
        case 2147483538:
        	// The member list is read from the local database by groupId, so the confirm count
        	// reflects whatever members are stored there for this group.
        	List<GroupMemberModel> membersList = new DbDaoImpl(context, UserConfigs.getDbName()).queryList(GroupMemberModel.class, "groupId", groupId);
        	memberIds = engine.getMemberIds(membersList);
            memberDC.updateSelectedIds(memberIds);
        	break;
        }
    }

    @Override
    public void initData() {
    	memberDC.setData(memberIds);
    	// A fresh list means the selection starts empty each time initData runs.
    	selectedFriends = new ArrayList<SortModel>();
    	friendsEngine = new FriendsEngine(this,context);
    	friendsEngine.loadFriends(true, 4373);
    	// The list is read from the static FriendsEngine.friendSortModels at the moment initData
    	// runs.
    	memberDC.setFriendListData(FriendsEngine.friendSortModels);
    }

    @Override
    public void onClicked(int i) {
        switch (i) {
        case R.id.btn_left:
        	context.setResult(Activity.RESULT_CANCELED);
        	ImDataCenter.getInstance().removeListener(this);
            context.finishAnimation();
            break;
        case R.id.btn_right:
        	// Confirming with nothing selected behaves like cancel.
        	if(selectedFriends == null || selectedFriends.size() == 0){
        		context.setResult(Activity.RESULT_CANCELED);
        		ImDataCenter.getInstance().removeListener(this);
                context.finishAnimation();
            	return;
            }else if(selectedFriends.size() == 1 && (memberIds == null || memberIds.length == 0)){
            	ChatUserInfo userInfo=new ChatUserInfo();
        		userInfo.setFrom(ChatUserInfo.FROM.GROUP_CREATE);
	        	userInfo.setUid(selectedFriends.get(0).getFriendSimpleInfo().getUid());
	            userInfo.setUsername(selectedFriends.get(0).getFriendSimpleInfo().getUsername());
	            userInfo.setAvatarUrl(selectedFriends.get(0).getFriendSimpleInfo().getUrl());
	            userInfo.setGender("M".equalsIgnoreCase(selectedFriends.get(0).getFriendSimpleInfo().getGender()) ? ProfileModel.Gender.MALE : ProfileModel.Gender.FEMALE);
                JumpUtils.startChat(context, userInfo);
                ImDataCenter.getInstance().removeListener(this);
	            context.finishAnimation();
	            return;
        	}
        	// 4374 always creates a new group that includes the target user. The other listed
        	// types create one only when groupId is empty and otherwise add to the existing group,
        	// and unlisted types do nothing.
        	switch (fromType) {
				case 4374:
			       inviteMembers();
			       break;
		        case 4369:
		        case 4375:
		        case 4379:
		        	if(TextUtils.isEmpty(groupId)){
		        		inviteMembers();
		        	}else{
		        		createGroup();
		        	}
		        	break;
			}
        	break;
        }
    }
}
