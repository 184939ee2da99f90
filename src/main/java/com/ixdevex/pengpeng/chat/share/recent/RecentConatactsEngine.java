package com.ixdevex.pengpeng.chat.share.recent;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.im.ChatPack;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the recent conversations of the share screen and sends the shared message (the JSON set by
 * setChatInfo, of type chatType) to a chosen one: a friend as a chat pack, a group as an IM pack
 * with the group id.
 */
public class RecentConatactsEngine extends BaseEngine {

    private List<ChatListModel> contactList = new ArrayList<ChatListModel>();
    private String sourceUid;
    private int chatType;

    public RecentConatactsEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
    }

    /**
     * Reads the recent conversations from the chat database, a friend's name, avatar and gender from
     * the stored user infos; run it off the main thread.
     */
    public void loadRecentContacts() {
        contactList = new ChatDao(manager.context).queryChatList(new ArrayList<ChatListModel>());
        List<String> uids = new ArrayList<String>();
        for (ChatListModel chat : contactList) {
            if (TextUtils.isEmpty(chat.getGroupId()) && !TextUtils.isEmpty(chat.getFuid())) {
                uids.add(chat.getFuid());
            }
        }
        List<UserBaseInfoModel> users = uids.isEmpty() ? null
                : new DbDaoImpl(manager.context, Configs.userRootDir).findInColumn(UserBaseInfoModel.class, "uid", uids);
        for (int i = 0; users != null && i < users.size(); i++) {
            UserBaseInfoModel user = users.get(i);
            for (ChatListModel chat : contactList) {
                if (TextUtils.isEmpty(chat.getGroupId()) && user.getUid().equals(chat.getFuid())) {
                    chat.setFname(user.getAliasOrUsername());
                    chat.setFavatar(user.getUrl());
                    chat.setFsex(ProfileModel.parseGender(user.getGender()));
                }
            }
        }
        // A friend has no UserBaseInfo row: the friends list names them.
        List<FriendsListModel> friends = uids.isEmpty() ? null
                : UserConfigs.getUserDao().findInColumn(FriendsListModel.class, "uid", uids);
        for (int i = 0; friends != null && i < friends.size(); i++) {
            FriendsListModel friend = friends.get(i);
            for (ChatListModel chat : contactList) {
                if (TextUtils.isEmpty(chat.getGroupId()) && friend.getUid().equals(chat.getFuid())) {
                    chat.setFname(friend.getAliasOrUsername());
                    chat.setFavatar(friend.getAvatar());
                    chat.setFsex(ProfileModel.parseGender(friend.getGender()));
                }
            }
        }
    }

    public List<ChatListModel> getContactList() {
        return contactList;
    }

    /**
     * The list that a search filters: all the recent conversations.
     */
    public List<ChatListModel> getRecentList() {
        return contactList;
    }

    public void setChatInfo(String shareId, int type) {
        this.sourceUid = shareId;
        this.chatType = type;
    }

    public int getChatType() {
        return chatType;
    }

    public String getSourceUid() {
        return sourceUid;
    }

    /**
     * Forwards the shared message unchanged.
     */
    public void forward(ChatListModel model) {
        sendMessageTo(model, sourceUid);
    }

    public void sendChatMessage(ChatListModel model) {
        sendMessageTo(model, sourceUid);
    }

    public void sendMessageTo(ChatListModel model, String msg) {
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.getGroupId())) {
            ImMsg.sendEvent(createMsgPack(model.getFuid(), String.valueOf(chatType), msg, manager.context));
        } else {
            ImMsgPack pack = createMsgPack(model.getGroupId(), String.valueOf(chatType), msg, manager.context);
            pack.setGid(model.getGroupId());
            // Type 19 goes out as the group's message, as the group chat's own send does.
            pack.setType(19);
            ImMsg.sendEvent(pack);
        }
    }

    /**
     * An IM pack of message type type from the current user to toUid.
     */
    public static ImMsgPack createMsgPack(String toUid, String type, String msg, Context context) {
        ImMsgPack pack = new ImMsgPack();
        pack.setBody(msg);
        pack.setExtra(UserConfigs.getUserId());
        pack.setTo(toUid);
        pack.setType(0);
        pack.setMType(type);
        return pack;
    }

    /**
     * A chat pack (type 4) of message type type from the current user to toUid.
     */
    public static ChatPack createChatPack(String toUid, String type, String msg, Context context) {
        ChatPack chatPack = new ChatPack();
        chatPack.setBody(msg);
        chatPack.setFromUser(UserConfigs.getUserId());
        chatPack.setToUser(toUid);
        chatPack.setType(4);
        chatPack.setGType(type);
        return chatPack;
    }
}
