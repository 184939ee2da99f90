/*
 * Serves a group profile screen. It reads and tidies the local member list, clears local chat
 * history, sends settings, owner and field updates through `GroupDao`, checks in, and switches
 * do-not-disturb on or off over HTTP. Results arrive asynchronously as what codes sent to the
 * manager through `sendMessage` or `postMessage`/`postEmptyMessage`, and every DAO error listener
 * posts 10. The two builders create local system chat messages for a rename or a removed member,
 * save them in the group's chat table, update the chat list and wrap them in a type 19 `ImMsgPack`
 * for the caller to send. The two DND requests share `responseJson`: `onStart` clears it,
 * `processResponse` fills it, and `onResult` reads it.
 */
package com.ixdevex.pengpeng.group.chat.engine;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.im.GroupReqestFactory;
import com.ixdevex.pengpeng.dao.im.GroupReqestFactoryImpl;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.v3.request.GroupCheckInRequest;
import com.ixdevex.pengpeng.model.v3.request.GroupUpdateRequest;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public class GroupProfileEngine extends MsgBaseEngine {

    GroupReqestFactory requestFactory;
    GroupDao groupDao;
    /**
     * Shared by `setDnd` and `cancelDnd`. Each of them calls `cancelRequest()` before starting,
     * and `onStart` resets this field so an earlier response cannot count as success.
     */
    Json responseJson = null;
    /**
     * Used by `checkInGroup`; any failure posts an empty message with what 10.
     */
    DaoResponse.ErrorListener errorListener = new DaoResponse.ErrorListener() {
        @Override
        public void onError(Object o) {
            manager.sendEmptyMessage(10);
        }
    };

    public GroupProfileEngine(BaseManager manager) {
        super(manager, null);
        requestFactory = GroupReqestFactoryImpl.getInstance(manager.context);
        groupDao = new GroupDaoImpl(PengpengApplication.getInstance());
    }

    /**
     * Sends platform "a", uid, gid and a window from 08:00:00 to 08:00:00. On success it sends
     * 10008 with arg1 1; on failure only the loading indicator is dismissed and no message is
     * sent.
     */
    private void setDnd(String uid, String gid) {
        cancelRequest();
        Json json = new Json();
        json.putObject("platform", "a");
        json.putObject("uid", uid);
        json.putObject("gid", gid);
        json.putObject("start", "08:00:00");
        json.putObject("end", "08:00:00");
        httpRequestNewThread("http://service.chatapp.example/profile/setdnd", json.toString(), new BaseEngine.HttpEngineListener() {
            @Override
            public String processResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    responseJson = new Json(response);
                }
                return null;
            }

            @Override
            public void onStart() {
                responseJson = null;
                manager.showLoading();
            }

            @Override
            public void onResult(String result) {
                manager.dismissLoading();
                LogInfo.log("openGroupDnd : " + result);
                Message message = manager.obtainMessage();
                message.what = 10008;
                // Success needs all three: a parsed response, a code accepted by
                // `BaseModel.isCodeOK`, and a non-null data object.
                if (responseJson != null && BaseModel.isCodeOK(responseJson.getString("code")) && responseJson.getJson("data") != null) {
                    message.arg1 = 1;
                    manager.sendMessage(message);
                }
            }
        });
    }

    /**
     * Same flow as `setDnd` but without start or end times. Success sends 10008 with arg1 0.
     */
    private void cancelDnd(String uid, String gid) {
        cancelRequest();
        Json json = new Json();
        json.putObject("platform", "a");
        json.putObject("uid", uid);
        json.putObject("gid", gid);
        httpRequestNewThread("http://service.chatapp.example/profile/canceldnd", json.toString(), new BaseEngine.HttpEngineListener() {
            @Override
            public String processResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    responseJson = new Json(response);
                }
                return null;
            }

            @Override
            public void onStart() {
                responseJson = null;
                manager.showLoading();
            }

            @Override
            public void onResult(String result) {
                manager.dismissLoading();
                Message message = manager.obtainMessage();
                message.what = 10008;
                if (responseJson != null && BaseModel.isCodeOK(responseJson.getString("code")) && responseJson.getJson("data") != null) {
                    message.arg1 = 0;
                    manager.sendMessage(message);
                }
            }
        });
    }

    /**
     * A creator gets every member including themselves; anyone else gets the list without their
     * own uid, ordered by orderNum. The returned list can still change later, because the avatar
     * fetch below fills in avatars and names in place.
     */
    public List<GroupMemberModel> getGroupMembers(GroupInfoModel currentGroup, boolean isCreator) {
        List<GroupMemberModel> groupMembers = null;
        try {
            groupMembers = UserConfigs.getUserDao().findBySelector(
                    isCreator
                            ? Selector.from(GroupMemberModel.class).where("groupId", "=", currentGroup.getGroupId()).orderBy("orderNum")
                            : Selector.from(GroupMemberModel.class).where("groupId", "=", currentGroup.getGroupId()).and("uid", "!=", UserConfigs.getUid()).orderBy("orderNum"));
            /**
             * 1.排序  创建者置顶
             * 2.群组无成员情况
             * 3.成员同步
             */
            if (groupMembers != null && groupMembers.size() > 0) {
                GroupMemberModel creator = null;
                List<String> uids = new ArrayList<>();
                Set<String> uidSet = new HashSet<>();
                // Walking backwards keeps removals from shifting indexes not yet visited, and
                // keeps the last duplicate by orderNum. For example, [A,B,A] becomes [B,A].
                for (int i = groupMembers.size() - 1; i >= 0; i--) {
                    GroupMemberModel model = groupMembers.get(i);
                    if (uidSet.contains(model.getUid())) {//解决重复的问题
                        groupMembers.remove(i);
                        continue;
                    }
                    uidSet.add(model.getUid());
                    // Members with no avatar are collected for a single lookup of their base info.
                    if (TextUtils.isEmpty(model.getAvatar())) {
                        uids.add(model.getUid());
                    }
                    if (model.getUid().equals(currentGroup.getCreatorUid())) {
                        creator = model;
                    }
                }
                // The creator is moved to index 0 only if they survive the query and the
                // de-duplication; a non-creator's list never contains their own entry.
                if (creator != null) {
                    groupMembers.remove(creator);
                    groupMembers.add(0, creator);
                }

                if (uids.size() > 0) {
                    UserDaoImpl userDao = new UserDaoImpl(manager.context);
                    final List<GroupMemberModel> finalGroupMembers = groupMembers;
                    // The callback writes avatar and alias-or-username into the same list object
                    // this method returns. It sends 10001 once for each member that is updated, so
                    // the caller should refresh on every 10001.
                    userDao.getUserBaseInfosByIds(UserConfigs.getUid(), true, uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                        @Override
                        public void onResponse(List<UserBaseInfoModel> infoModels) {
                            if (infoModels != null) {
                                int all = infoModels.size();
                                if (all > 0) {
                                    for (int i = 0; i < all; i++) {
                                        UserBaseInfoModel userBaseInfoModel = infoModels.get(i);
                                        for (GroupMemberModel groupMemberModel : finalGroupMembers) {
                                            if (userBaseInfoModel != null && userBaseInfoModel.getUid() != null && userBaseInfoModel.getUid().equals(groupMemberModel.getUid())) {
                                                groupMemberModel.setAvatar(userBaseInfoModel.getUrl());
                                                groupMemberModel.setName(userBaseInfoModel.getAliasOrUsername());
                                                manager.sendEmptyMessage(10001);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from the query, makes the method return null instead of
            // a partial list.
            groupMembers = null;
        }
        return groupMembers;
    }

    /**
     * Drops the entire ChatModel table from the group's own database. It then deletes rows of
     * `currentGroup`'s runtime class with this groupId from the user database, and clears the
     * group's chat list entry.
     */
    public void clearGroupChat(GroupInfoModel currentGroup) {
        UserConfigs.getUserDaoByGroup(currentGroup.getGroupId()).dropTable(ChatModel.class);
        UserConfigs.getUserDao().deleteByColumn(currentGroup.getClass(), "groupId", currentGroup.getGroupId());
        ChatlistDao dao = new ChatlistDao(manager.context);
        dao.clearGroupChat(currentGroup.getGroupId());

    }


    /**
     * Sets the id first because `GroupChatEngine.fillGroupInfo` receives the same model object.
     */
    public void enterGroupChat(GroupInfoModel currentGroup, String gid) {
        currentGroup.setGroupId(gid);
        GroupChatEngine.fillGroupInfo(currentGroup, manager.context);
    }

    /**
     * Deletes locally only, matching both groupId and uid; exceptions are printed and swallowed.
     */
    public void removeMember(GroupMemberModel groupMemberModel) {
        DbDao dbDao = UserConfigs.getUserDao();
        try {
            dbDao.deleteWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", groupMemberModel.getGroupId()).and("uid", "=", groupMemberModel.getUid()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateGroupSettings(GroupUpdateRequest model) {
        if (model != null) {
            sendGroupUpdate(model, 1011, 1012);
        }

    }

    /**
     * Only the exact string "N000000" counts as success, which posts `successType` carrying the
     * request. An empty or any other string posts `errorType`, and a transport error posts 10.
     * `updateGroupSettings` uses 1011/1012 and `updateGroupOwner` uses 1008/1009.
     */
    public void sendGroupUpdate(final GroupUpdateRequest request, final int successType, final int errorType) {
        groupDao.updateGroupInfo(request, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (TextUtils.isEmpty(s)) {
                    postEmptyMessage(errorType);
                } else if ("N000000".equals(s)) {
                    postMessage(successType, request);
                } else {
                    postEmptyMessage(errorType);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                postEmptyMessage(10);
            }
        });

    }

    /**
     * An empty gid sends nothing. A non-empty response posts 1002 with the string, an empty
     * response posts 1003, and an error posts 10 through `errorListener`.
     */
    public void checkInGroup(String gid) {
        if (!TextUtils.isEmpty(gid)) {
            GroupCheckInRequest request = new GroupCheckInRequest();
            request.setGid(gid);
            request.setUid(UserConfigs.getUid());

            groupDao.checkIn(request, new DaoResponse.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (TextUtils.isEmpty(s)) {
                        postEmptyMessage(1003);
                    } else {
                        postMessage(1002, s);
                    }
                }
            }, errorListener);
        }

    }

    public void getProfile(String uid, DaoResponse.Listener<UserPartInfo> listener) {
        ProfileDao profileDao = new ProfileDao(manager.context);
        // The same uid is passed as both of the first two arguments.
        profileDao.loadUserPartInfo(uid, uid, 0, listener);
    }

    /**
     * Sends `value` for `field` through `groupDao.setGroupAvatar`. True posts 111 with the gid,
     * false posts 112, and an error posts 10.
     */
    public void updateGroupField(String value, final String gid, String field) {
        groupDao.setGroupAvatar(value, gid, field, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean) {
                if (aBoolean) {
                    postMessage(111, gid);
                } else {
                    postEmptyMessage(112);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                postEmptyMessage(10);

            }
        });

    }

    /**
     * The flag is the reverse of the request sent: true calls `cancelDnd` and false calls
     * `setDnd`.
     */
    public void setDndEnabled(boolean enable, String gid, Context context) {
        if (enable) {
            cancelDnd(UserConfigs.getUid(), gid);
        } else {
            setDnd(UserConfigs.getUid(), gid);//群成员免打扰
        }
    }

    public String[] getMemberIds(List<GroupMemberModel> datas) {
        return GroupChatEngine.getUids(datas);
    }

    /**
     * The text comes from a format resource with the group name. `msgText` holds it Java-escaped
     * under "c" in JSON, while `msgText1` keeps the plain text.
     */
    public ImMsgPack buildGroupNameMsg(GroupInfoModel groupInfoModel) {
        StringBuffer sb = new StringBuffer(String.format(manager.context.getString(2131165897), groupInfoModel.getGroupName()));
        DbDao dbDao = UserConfigs.getUserDaoByGroup(groupInfoModel.getGroupId());
        ChatModel chatModel = new ChatModel();
        chatModel.setMsgId(ImMsgUtils.createPacketId());
        chatModel.setMsgWith(UserConfigs.getUid());
        chatModel.setType(19);
        chatModel.setSubType(23);
        chatModel.setMsgStatus(1);
        chatModel.setShowFlag(true);
        Json json = new Json();
        json.putObject("c", StringEscapeUtils.escapeJava(sb.toString()));
        chatModel.setMsgText(json.toString());
        chatModel.setMsgText1(sb.toString());
        chatModel.setCreateTime(System.currentTimeMillis());
        dbDao.saveOrUpdate(chatModel);

        // The groupId is set only after the save, just before the model is passed to
        // `ChatlistDao.updateForMessage`.
        chatModel.setGroupId(groupInfoModel.getGroupId());
        ChatlistDao chatlistDao = new ChatlistDao(manager.context);
        chatlistDao.updateForMessage(chatModel);

        ImMsgPack pack = new ImMsgPack();
        pack.setType(19);
        pack.setPayload(chatModel);

        return pack;
    }

    /**
     * Built like `buildGroupNameMsg`, but the JSON also carries gid, the removed uid and name,
     * opUid as the current user, and opType 3 alongside "c".
     */
    public ImMsgPack buildMemberRemovedMsg(GroupMemberModel memberModel) {

        StringBuffer sb = new StringBuffer();
        sb.append(String.format(manager.context.getString(2131165890), memberModel.getShowName()));

        DbDao dbDao = UserConfigs.getUserDaoByGroup(memberModel.getGroupId());
        ChatModel chatModel = new ChatModel();
        chatModel.setMsgId(ImMsgUtils.createPacketId());
        chatModel.setMsgWith(UserConfigs.getUid());
        chatModel.setType(19);
        chatModel.setSubType(23);
        chatModel.setMsgStatus(1);
        chatModel.setShowFlag(true);

        Json json = new Json();
        json.putObject("gid", memberModel.getGroupId());//群组id
        json.putObject("uid", memberModel.getUid());//被删除的人的id
        json.putObject("name", memberModel.getShowName());//被删除的人的昵称
        json.putObject("opUid", UserConfigs.getUid());//操作的人的id
        json.putInt("opType", 3);

        json.putObject("c", StringEscapeUtils.escapeJava(sb.toString()));
        chatModel.setMsgText(json.toString());
        chatModel.setMsgText1(sb.toString());
        chatModel.setCreateTime(System.currentTimeMillis());
        dbDao.saveOrUpdate(chatModel);

        chatModel.setGroupId(memberModel.getGroupId());
        ChatlistDao chatlistDao = new ChatlistDao(manager.context);
        chatlistDao.updateForMessage(chatModel);

        ImMsgPack pack = new ImMsgPack();
        pack.setType(19);
        pack.setPayload(chatModel);

        return pack;
    }

    public void updateGroupOwner(GroupUpdateRequest model) {
        if (model != null) {
            sendGroupUpdate(model, 1008, 1009);
        }
    }

}
