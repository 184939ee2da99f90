/*
 * Creates a group with chosen friends, or adds them to an existing group, through GroupDao and
 * reports the server result to the user. On success, notifyMembersAdded writes a local group
 * notice listing the added names, updates the chat list, clears the group's close status and may
 * insert a spy notice. The engine then requests the group info, opens GroupChatActivity with a
 * model holding only the group id, sets result 2461 and finishes the current screen. addMembers
 * reads the groupId field, so setGroupId must be called before it.
 */
package com.ixdevex.pengpeng.group.chat.engine;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.im.ImMsgParserImpl;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.group.chat.GroupResponseModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.model.v3.request.GroupAddMemRequest;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GroupAddMemberEngine extends BaseEngine {
    GroupDao groupDao;
    /**
     * Target group for addMembers; createGroup uses the id returned by the server instead.
     */
    String groupId;

    public GroupAddMemberEngine(BaseManager manager) {
        super(manager, null);
        groupDao = new GroupDaoImpl(manager.context);
    }


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    public void notifyMembersAdded(String gid, List<FriendsListModel> users) {
        // A null or empty list writes nothing at all.
        if (users != null && users.size() > 0) {
            StringBuffer sb = new StringBuffer();
            JSONArray usersInfoArray = new JSONArray();
            List<String> uids = new ArrayList<>();
            for (int i = 0; i < users.size(); i++) {
                // The shown event is counted once per added user, not once per call.
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_group_chat_page_sayhi_shown"));
                // Builds a comma list of usernames, e.g. "Amy,Bo" for two users, for the notice
                // text.
                if (i == 0) {
                    sb.append(users.get(i).getUsername());
                } else {
                    sb.append(",");
                    sb.append(users.get(i).getUsername());
                }
                // If building an entry fails, only that user's JSON entry and possibly uid are
                // dropped; the name is already in the comma list.
                try {
                    uids.add(users.get(i).getUid());
                    JSONObject object = new JSONObject();
                    object.put("uid", users.get(i).getUid());
                    object.put("nameInGroup", users.get(i).getUsername());
                    usersInfoArray.add(object);
                } catch (Exception e) {

                }


            }
            // The notice goes into the group's chat store, keyed by the group id through msgWith.
            DbDao dao = UserConfigs.getUserDaoByGroup(gid);
            ChatModel message = new ChatModel();
            message.setMsgId(UUID.randomUUID().toString());
            message.setMsgWith(gid);
            // Stores the notice as type 19, subtype 23, status 1. The JSON body holds opType 2,
            // the acting user's id and name, the added users under "us", and the escaped display
            // text under "c".
            message.setType(19);
            message.setSubType(23);
            message.setMsgStatus(1);

            Json msgText = new Json();
            msgText.putInt("opType", 2);
            msgText.putObject("opUid", UserConfigs.getUid());
            msgText.putObject("opUser", UserConfigs.getUserName());
            msgText.putObject("us", usersInfoArray);
            msgText.putObject("c", StringEscapeUtils.escapeJava(String.format(manager.context.getString(R.string.group_notify_add_friends),
                    manager.context.getString(R.string.group_people), sb.toString())));

            message.setMsgText(msgText.toString());
            message.setCreateTime(System.currentTimeMillis());
            // Saved before groupId is set on the model; groupId is set only for the chat-list
            // update that follows.
            dao.saveOrUpdate(message);

            message.setGroupId(gid);
            ChatlistDao chatlistDao = new ChatlistDao(manager.context);
            chatlistDao.updateForMessage(message);


            // 如果被解散过需要清除群解散的强制标志
            DbDao userDao = UserConfigs.getUserDao();
            // Clearing closeStatus lets a group that was dissolved before show as active again
            // once members are added.
            GroupInfoModel groupInfoModel = userDao.findByColumn(GroupInfoModel.class, "groupId", gid);
            if (groupInfoModel != null) {
                groupInfoModel.setCloseStatus(0);
                userDao.update(groupInfoModel);
            }

            // 群成员人数小于4，且在添加后变为大于等于4
            List<GroupMemberModel> members = groupDao.getGroupMembers(gid);
            // An empty local member list is taken as 1.
            int memberCount = Utils.isEmpty(members) ? 1 : members.size();
            // Example: 2 local members plus 3 added gives 5, at least 4, so a spy notice is
            // inserted. With 4 or more local members no notice is made, however many are added.
            // The null check on uids is always passed, since uids is created above.
            if (memberCount < 4) {
                if (memberCount + (uids != null ? uids.size() : 0) >= 4) {
                    // 生成间谍提示
                    ImMsgParserImpl.insertSpyNotice(gid, System.currentTimeMillis(), dao, chatlistDao);
                }
            }
        }
    }


    /***
     * 创建群并添加所选好友
     */
    public void createGroup(List<FriendsListModel> users) {
        // Loading stays up until the create callback dismisses it.
        manager.showLoading();
        List<String> uids = new ArrayList<>();
        for (FriendsListModel user : users) {
            uids.add(user.getUid());
        }
        // The group is created with the current user as creator, the chosen uids as members and
        // both string arguments empty.
        groupDao.createGroup(UserConfigs.getUid(), uids, "", "",
                new DaoResponse.Listener<GroupResponseModel>() {
                    @Override
                    public void onResponse(GroupResponseModel response) {
                        manager.dismissLoading();

                        // Any response that is null, or not OK and not the create-failed code,
                        // shows a generic error and stops, before the specific code check below.
                        if (response == null || (!response.isCodeOK() && !"E000212".equals(response.getCode()))) {
                            manager.showAlert(manager.context.getString(R.string.notice_error_request));
                            return;
                        }
                        // E000212 reaches here past the guard above and gets its own create-failed
                        // alert; every other response reaching here is OK.
                        if ("E000212".equals(response.getCode())) {
                            manager.showAlert(manager.context.getString(R.string.ui_group_create_failed));
                        } else {
                            // 数数，创建群成功
                            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context,
                                    "e_chat_page_create_group_success"));
                            String groupId = response.getGid();
                            // The local notice is written before the group info request, using the
                            // new id from the response.
                            notifyMembersAdded(groupId, users);
                            List<String> giDs = new ArrayList<>();
                            giDs.add(response.getGid());
                            groupDao.getGroupInfos(UserConfigs.getUid(), giDs, new DaoResponse.Listener<List<GroupInfoModel>>() {
                                @Override
                                public void onResponse(List<GroupInfoModel> groups) {
                                    Intent intent = new Intent(manager.context, GroupChatActivity.class);
                                    intent.putExtra("from_type", 4373);
                                    GroupInfoModel g = new GroupInfoModel();
                                    g.setGroupId(response.getGid());
                                    
                                    intent.putExtra("groupInfo", g);
                                    manager.context.startActivityAnimation(intent);
                                    // Result 2461 is set before this screen finishes, so the
                                    // screen that started it receives that code.
                                    manager.context.setResult(2461);
                                    manager.context.finishAnimation();
                                }
                            });
                        }
                    }
                });
    }


    /***
     * 向当前群添加所选成员
     */
    public void addMembers(final List<FriendsListModel> users) {
        // Each path of the callback below dismisses this loading state first.
        manager.showLoading();
        List<String> uids = new ArrayList<>();
        for (FriendsListModel user : users) {
            uids.add(user.getUid());
        }


        GroupAddMemRequest addMemRequest = new GroupAddMemRequest();
        addMemRequest.setUid(UserConfigs.getUid());
        addMemRequest.setMembers(uids);
        // Uses the groupId field; if setGroupId was never called, the request goes out with a null
        // gid.
        addMemRequest.setGid(groupId);


        groupDao.addMembers(addMemRequest, new DaoResponse.Listener<GroupResponseModel>() {
            @Override
            public void onResponse(GroupResponseModel response) {
                manager.dismissLoading();

                if (response == null) {
                    manager.showAlert(manager.context.getString(R.string.notice_error_request));
                } else {
                    // Four known error codes each get a toast and stop there; a code that is none
                    // of them and not OK falls to the generic alert at the end.
                    if ("E000701".equals(response.getCode())) {
                        manager.showToast(manager.context.getString(R.string.toast_group_exceed_member_number));
                        //群成员人数已达上限，相应的错误提示信息
                    } else if ("E000709".equals(response.getCode())) {
                        manager.showToast(manager.context.getString(R.string.group_enter_group_yet_toast));
                        //有新成员已经加入该群相应提示信息
                    } else if ("E000703".equals(response.getCode())) {
                        manager.showToast(manager.context.getString(R.string.group_enter_group_closed_toast));
                        //群已经被解散
                    } else if ("E000702".equals(response.getCode())) {
                        manager.showToast(manager.context.getString(R.string.too_many_house_owner_toast));
                        //群主数量已达到限制，相应的错误提示信息
                    } else if (response.isCodeOK()) {
                        // Runs only on an OK response, so the local notice and spy check never run
                        // for a rejected add.
                        notifyMembersAdded(groupId, users);
                        List<String> giDs = new ArrayList<>();
                        giDs.add(groupId);
                        groupDao.getGroupInfos(UserConfigs.getUid(), giDs, new DaoResponse.Listener<List<GroupInfoModel>>() {
                            @Override
                            public void onResponse(List<GroupInfoModel> groups) {
                                // Any open group chat is finished first, so the one started below
                                // is the only instance showing the group.
                                if (GroupChatActivity.instance != null) {
                                    GroupChatActivity.instance.finish();
                                }
                                // As in createGroup, the group info result is ignored and only the
                                // id is passed on.
                                GroupInfoModel groupinfo = new GroupInfoModel();
                                groupinfo.setGroupId(groupId);
                                Intent intent = new Intent(manager.context, GroupChatActivity.class);
                                intent.putExtra("from_type", 4373);
                                intent.putExtra("groupInfo", groupinfo);
                                manager.context.startActivityAnimation(intent);
                                manager.context.setResult(2461);
                                manager.context.finishAnimation();
                            }
                        });
                    } else {
                        manager.showAlert(manager.context.getString(R.string.notice_error_request));
                    }
                }
            }
        });
    }

}
