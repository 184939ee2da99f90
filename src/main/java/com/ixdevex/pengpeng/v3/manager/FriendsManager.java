/*
 * Drives a friend list that is also used to invite contacts and pick group members. The
 * constructor starts loading friends and creates the user and profile DAOs and a group member
 * engine. It then reads groupMemberIds, groupId and groupmaxnum from the launching Intent, hands
 * them to the view controller and the group engine, and registers for events. handleMessage routes
 * list, invite, group and load codes. Code 2101 deletes a friend after a confirm dialog, in two
 * server steps. onEventMainThread reacts to IM packets for this group.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.group.chat.engine.GroupAddMemberEngine;
import com.ixdevex.pengpeng.init.InitConstants;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.FriendsDC;
import com.ixdevex.pengpeng.v3.engine.FriendsEngine;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * 好友列表下的特殊操作
 */
public class FriendsManager extends BaseManager {
    public FriendsDC friendsDC;
    public FriendsEngine friendsEngine;
    /**
     * type starts at 2; setType keeps this copy and friendsDC's copy the same.
     */
    public int type = 2;
    UserDao userDao;
    ProfileDao profileDao;
    public GroupAddMemberEngine groupAddMemberEngine;
    private String[] groupMemberIds;
    private String groupId;

    public FriendsManager(Fragment fragment, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(fragment, layoutInflater, viewGroup);
        friendsDC = new FriendsDC(this, layoutInflater, viewGroup);
        friendsEngine = new FriendsEngine(this);
        // Loading starts before the group extras are read and passed to friendsDC below.
        friendsEngine.loadFriends();
        userDao = new UserDaoImpl(PengpengApplication.getInstance());
        profileDao = new ProfileDao(PengpengApplication.getInstance());
        groupAddMemberEngine = new GroupAddMemberEngine(this);
        // groupMemberIds and groupId stay null when the Intent lacks them, and are passed on as
        // null.
        groupMemberIds = context.getIntent().getStringArrayExtra("groupMemberIds");
        groupId = context.getIntent().getStringExtra("groupId");
        // A missing "groupmaxnum" extra gives a limit of 50 members.
        int MAX_NUMBER = context.getIntent().getIntExtra("groupmaxnum", 50);
        friendsDC.setMAX_NUMBER(MAX_NUMBER);
        friendsDC.setGroupMembers(groupMemberIds, groupId);
        groupAddMemberEngine.setGroupId(groupId);
        // The matching unregister happens in onEventMainThread once the activity is finishing.
        EventUtils.register(this);
    }


    /**
     * Same effect as message 10001.
     */
    public void loadFriends() {
        friendsEngine.loadFriends();
    }

    public void setType(int type) {
        this.type = type;
        friendsDC.setType(type);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:
                friendsDC.initList();
                break;
            case 112:  //邀请联系人成功
                // The toast, the OK result and closing the screen happen only when handleSelection
                // returns true.
                if (friendsEngine.handleSelection((List) msg.obj)) {
                    showToast(R.string.invite_friend_suc);
                    context.setResult(context.RESULT_OK);
                    context.finishAnimation();
                }
                break;
            case 113: //邀请所有好友
                friendsEngine.inviteAllFriends();
                break;
            case 114:// 点击找朋友邀请好友成功
                // The OK result is set before the engine finishes the invite flow.
                context.setResult(context.RESULT_OK);
                friendsEngine.finishInvite();
                break;
            case 115:
                friendsDC.onAddFriend((FriendsListModel) msg.obj);
                break;
            case 116://进入个人资料
                friendsDC.showDetail((FriendsListModel) msg.obj);
                break;
            case 117://点击了群组下的加好友创建群组
                groupAddMemberEngine.createGroup((List) msg.obj);
                break;
            case 118: //点击了群组下的加好友添加新人
                groupAddMemberEngine.addMembers((List) msg.obj);
                break;
            case 2101: //删除好友
                // A null msg.obj skips deletion without any feedback.
                final FriendsListModel obj = (FriendsListModel) msg.obj;
                if (obj != null) {
                    // The uid is held in a final local so the nested DAO callbacks can use it.
                    final String targetUserId = obj.getUid();
                    showAlert(context.getString(R.string.delet_friend), new CommonDialog.CommonOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            InitConstants.pushEnabled = true;
                            showLoading();
                            // Before deleting, the current user's contact list is fetched to find
                            // the suffix the server keeps for this friend.
                            userDao.getContactFriends(UserConfigs.getUid(), true, new DaoResponse.Listener<FriendsContactListModel>() {
                                @Override
                                public void onResponse(FriendsContactListModel model) {
                                    // If the contact list fetch gives null, a failure toast is
                                    // shown and no delete is attempted.
                                    if (model == null) {
                                        dismissLoading();
                                        showToast(R.string.add_gropu_fail);
                                    } else {
                                        List<String> myfriendsids = model.getMyfriendsidsAndSource();
                                        // If no entry matches, svrfriendID stays empty and
                                        // deleteContact is still called with it.
                                        String svrfriendID = "";
                                        if (myfriendsids != null) {
                                            for (String friendId : myfriendsids) {
                                                // Entries are a uid followed by exactly two
                                                // characters. For target "12345", the entry
                                                // "1234501" (length 7 = 5 + 2) matches and yields
                                                // "01". "123456" (length 6) and "12345012" (length
                                                // 8) do not match. The first match wins.
                                                if (friendId.startsWith(targetUserId) && friendId.length() == targetUserId.length() + 2) {
                                                    svrfriendID = friendId.substring(friendId.length() - 2);
                                                    break;
                                                }
                                            }
                                        }
                                        profileDao.deleteContact(targetUserId, svrfriendID, new DaoResponse.Listener<Boolean>() {
                                            @Override
                                            public void onResponse(Boolean data) {
                                                // The delete has three outcomes: null and false both
                                                // show the failure toast, and only true removes the
                                                // friend. The loading dialog is dismissed in each
                                                // branch.
                                                if (data == null) {
                                                    dismissLoading();
                                                    showToast(R.string.add_gropu_fail);
                                                } else if (data) {
                                                    // Local friend data is removed before the row is
                                                    // taken out of the list.
                                                    UserUtils.deleteFriendData(targetUserId);

                                                    dismissLoading();
                                                    showToast(R.string.add_gropu_suc);
                                                    friendsDC.removeFriend(obj);
                                                } else {
                                                    dismissLoading();
                                                    showToast(R.string.add_gropu_fail);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }, new CommonDialog.CommonOnClickListener() {
                        // The cancel button's handler does nothing beyond the dialog's own
                        // behaviour.
                        @Override
                        public void onClick(CommonDialog dialog) {
                        }
                    });
                }
                break;

            case 10001:
                friendsEngine.loadFriends();
                break;

            case 10003:
                friendsDC.setFriendsDatas((List) msg.obj);
                break;
            case 10006:
                showToast(R.string.net_work_error);
                break;
            case 10007:
                friendsDC.showEmptyView();
                break;
        }
    }


    /**
     * Called for each ImMsgPack posted on the main thread while this manager is registered.
     */
    public void onEventMainThread(ImMsgPack pack) {
        // Once the activity is finishing, the manager unregisters itself and drops the packet.
        if (context.isFinishing()) {
            EventUtils.unregister(this);
            return;
        }
        switch (pack.getType()) {
            // A member was removed from a group, and only packets whose group id equals this
            // screen's groupId are acted on. If the removed member is the current user, the screen
            // closes; otherwise the message text is shown and that member leaves the list.
            case -105: {//有成员被移出群
                ChatModel chatModel = (ChatModel) pack.getPayload();
                if (chatModel != null && chatModel.getGroupId().equals(groupId)) {
                    if (UserConfigs.getUid().equals(chatModel.getMsgWith())) {//被移出的是不是我
                        context.finishAnimation();
                    } else {//被T出群的是别人
                        showToast(chatModel.getMsgText1());
                        friendsDC.removeMember(chatModel.getMsgWith());
                    }
                }
            }
            break;
            // For this group the message text is shown, and msgText2, when non-empty, is read as
            // comma-separated member ids; for example "a,b" removes members "a" and "b".
            case -103: {
                ChatModel chatModel = (ChatModel) pack.getPayload();
                if (chatModel != null && chatModel.getGroupId().equals(groupId)) {
                    showToast(chatModel.getMsgText1());
                    if (!TextUtils.isEmpty(chatModel.getMsgText2())) {
                        String[] groupMemberIdsNotAgree = chatModel.getMsgText2().split(",");
                        if (groupMemberIdsNotAgree != null && groupMemberIdsNotAgree.length > 0) {
                            friendsDC.removeMembers(groupMemberIdsNotAgree);
                        }
                    }
                }
            }
            break;
        }
    }
}
