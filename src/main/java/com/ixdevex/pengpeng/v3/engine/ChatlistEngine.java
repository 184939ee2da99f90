/*
 * Builds the chat list shown for a manager and keeps its rows filled with user names, avatars,
 * gender, medals and VIP data. queryChatList copies the caller's rows on a single background
 * thread, fills them from the chat list store and totals their badges. It then decorates
 * single-chat rows from the userInfos cache and starts user lookups for uids that are not cached.
 * Each lookup callback patches those same row objects and asks the manager to refresh. onImMessage
 * posts chat-received events for certain packet types and updates cached users from profile
 * packets. The remaining methods hand deletions and single-message queries to the chat, game and
 * group-message DAOs.
 */
package com.ixdevex.pengpeng.v3.engine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.chat.dao.GameDao;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.chat.GroupMsgDaoImpl;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.event.ChatBadgeEvent;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.v3.base.BaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.manager.ChatSayHiManager;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.xutils.db.sqlite.Selector;

public class ChatlistEngine extends BaseEngine {
    /**
     * Cache of user info keyed by uid. It is read on the query thread, written by lookup callbacks
     * and updated by onImMessage. Nothing here removes entries, so once a uid is cached its rows
     * are filled locally on later runs.
     */
    Map<String, UserBaseInfoModel> userInfos = new HashMap<String, UserBaseInfoModel>();
    /**
     * Holds the uids of single-chat rows that had no cached info in the current run. It is cleared
     * at the start of each run and passed to every lookup started by that run.
     */
    List<String> pendingUids = new ArrayList<>();
    /**
     * Set to true while a query run is in progress. A task that finds it already true returns
     * without doing any work.
     */
    volatile boolean querying = false;
    GameDao gameDao;
    ChatDao chatDao;
    UserDao userDao;
    /**
     * Created on the first queryChatList call. Its single thread is named
     * "ChatListEngine.queryChatList", so submitted queries run one at a time in submission order.
     */
    private ExecutorService queryExecutor = null;

    public ChatlistEngine(BaseManager manager) {
        super(manager);
        gameDao = new GameDao(manager.context);
        chatDao = new ChatDao(manager.context);
        userDao = new UserDaoImpl(manager.context);
    }

    public void clearGroupMsgs() {
        new GroupMsgDaoImpl().clear();
    }


    /**
     * Passes the id straight to the ChatlistDao singleton's resetBadgeByType.
     */
    public void deleteChatListItem(int id) {
        ChatlistDao.getInstance().resetBadgeByType(id);
    }

    /**
     * Does nothing at all while the context reports isAppMovedBack.
     */
    public void onImMessage(ImMsgPack packet) {
        if (manager.context.isAppMovedBack()) {
            return;
        }

        switch (packet.getType()) {
            // For these five types, the payload is cast to ChatModel without a type check, and a
            // ChatReceivedEvent is posted only when that payload is non-null.
            case -105:
            case -104:
            case -103:
            case 19:
            case 71:
                ChatModel chatModel2 = (ChatModel) packet.getPayload();
                if (chatModel2 != null)
                    EventUtils.post(new ChatReceivedEvent());
                break;
            case 0:
                if (packet.getPayload() == null || !(packet.getPayload() instanceof ChatModel)) {
                    break;
                }
                ChatModel chatModel = (ChatModel) packet.getPayload();
                EventUtils.post(new ChatReceivedEvent());
                // Subtype 401 additionally sends empty message 1026 to the manager, after the
                // event has been posted.
                if (chatModel.getSubType() == 401) {
                    manager.sendEmptyMessage(1026);
                }
                break;
            case -111:
                if (packet == null || packet.getPayload() == null || !(packet.getPayload() instanceof ChatModel)) {
                    return;
                }
                ChatModel rsp = (ChatModel) packet.getPayload();
                // Only game type 3 or 4 combined with game status 12 posts an event. For example,
                // type 4 with status 11 is ignored.
                if ((rsp.getGameType() == 4 || rsp.getGameType() == 3) && rsp.getGameStatus() == 12)
                    EventUtils.post(new ChatReceivedEvent());
                break;
            case -102: {
                // Copies the name, URL and gender into the cached object in place, and only when
                // the uid is already cached. Rows pick up these values on the next queryChatList
                // run, which copies fields from the cache.
                if (packet.getPayload() != null && packet.getPayload() instanceof UserBaseInfoModel) {
                    UserBaseInfoModel model = (UserBaseInfoModel) packet.getPayload();
                    UserBaseInfoModel torchedUser = userInfos.get(model.getUid());
                    if (torchedUser != null) {
                        torchedUser.setUsername(model.getAliasOrUsername());
                        torchedUser.setUrl(model.getUrl());
                        torchedUser.setGender(model.getGender());
                    }
                }
                break;
            }
        }
    }


    public void deleteChat(String uid) {
        chatDao.clearGroupMessages(uid);
    }


    /**
     * Deletes the stored chat with uid and the game results for the gid and uid pair.
     */
    public void updateChatGame(String gid, String uid) {
        chatDao.deleteChatWith(uid);
        gameDao.deleteResults(gid, uid);
    }

    public void removeChats(List<String> uids) {
        chatDao.hideChats(uids);
    }


    /**
     * First normalizes the model's VIP fields. For the two fixed uids, or for a null or empty
     * vipInfo, only vipId and vipExpireTime are set to 0 and the other VIP fields are left
     * unchanged. Otherwise the fields are parsed from vipInfo as JSON; for example,
     * {"vipId":2,"vipLevel":1,...} gives vipId 2 and vipLevel 1.
     */
    public void applyUserInfo(List<ChatListModel> chats, UserBaseInfoModel model) {
        if ("20001".equals(model.getUid()) || "10001".equals(model.getUid())
                || model.vipInfo == null || model.vipInfo.equals("")) {
            model.vipId = 0;
            model.vipExpireTime = 0;
        } else {
            JSONObject object = JSON.parseObject(model.vipInfo);
            model.vipId = object.getInteger("vipId");
            model.vipName = object.getString("vipName");
            model.vipLevel = object.getInteger("vipLevel");
            model.vipIcon = object.getString("vipIcon");
            model.vipExpireTime = object.getInteger("vipExpireTime");
        }
        if (chats == null || model == null)
            return;
        // Only the first single chat with this user is updated
        for (ChatListModel chat : chats) {
            if (chat == null)
                continue;
            // Matches only rows without a group id whose fuid equals the uid, ignoring case.
            if (TextUtils.isEmpty(chat.getGroupId()) && chat.getFuid() != null && chat.getFuid().equalsIgnoreCase(model.getUid())) {
                chat.setFavatar(model.getUrl());
                chat.setFname(model.getAliasOrUsername());
                chat.setFsex(ProfileModel.parseGender(model.getGender()));
                chat.setMedals(model.getMedals());
                chat.setVipId(model.vipId);
                chat.setVipName(model.vipName);
                chat.setVipLevel(model.vipLevel);
                chat.setVipIcon(model.vipIcon);
                chat.setVipExpireTime(model.vipExpireTime);
                break;
            }
        }
    }

    /**
     * toSort is passed unchanged to ChatlistDao.queryChatList. The caller's list itself is never
     * modified, only the row objects it holds.
     */
    public void queryChatList(final List<ChatListModel> chatList, final boolean toSort) {
        if (queryExecutor == null) {
            queryExecutor =
                    Executors.newSingleThreadExecutor(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r);
                            thread.setName("ChatListEngine.queryChatList");
                            return thread;
                        }
                    });
        }
        queryExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (!querying) {
                    querying = true;
                    try {
                        // Shallow copy: the list is new but the row objects are shared with chatList,
                        // and later callbacks mutate them.
                        final List<ChatListModel> chats = new ArrayList<>();
                        for (int i = 0; chatList != null && i < chatList.size(); i++) {
                            chats.add(chatList.get(i));
                        }


                        ChatlistDao dao = new ChatlistDao(manager.context);
                        // The loop below reads whatever rows this call leaves in chats.
                        dao.queryChatList(chats, true, toSort);

                        // Rows marked do-not-disturb and rows of type -2 are left out of the
                        // total. For example, badges of 3 on a normal row, 5 on a DND row and 2 on
                        // a type -2 row give a total of 3.
                        int badgeTotal = 0;
                        pendingUids.clear();
                        for (ChatListModel model : chats) {
                            if (!model.isDnd() && model.getType() != -2) {
                                badgeTotal += model.getBadge();
                            }
                            // Only single chats with a fuid are decorated. Uid 10001 gets its name
                            // from a string resource, uid 20001 gets its name but no VIP fields,
                            // and every other cached uid gets its name and VIP fields.
                            if (TextUtils.isEmpty(model.getGroupId()) && !TextUtils.isEmpty(model.getFuid())) {
                                if (userInfos.containsKey(model.getFuid())) {
                                    UserBaseInfoModel u = userInfos.get(model.getFuid());
                                    model.setFavatar(u.getUrl());
                                    model.setMedals(u.getMedals());

                                    if ("10001".equals(u.getUid())) {
                                        model.setFname(manager.context.getString(2131166274));
                                    } else if ("20001".equals(u.getUid())) {
                                        model.setFname(u.getAliasOrUsername());
                                    } else {
                                        model.setFname(u.getAliasOrUsername());
                                        model.setVipId(u.vipId);
                                        model.setVipName(u.vipName);
                                        model.setVipLevel(u.vipLevel);
                                        model.setVipIcon(u.vipIcon);
                                        model.setVipExpireTime(u.vipExpireTime);
                                    }

                                    model.setFsex(ProfileModel.parseGender(u.getGender()));
                                } else {
                                    pendingUids.add(model.getFuid());
                                }
                            }
                        }
                        UserUtils.applyAliasToChatList(chats);
                        // Sends the rows to the manager as message 1102 before any lookup
                        // finishes, so the list can show right away. The callbacks later change
                        // these same row objects and send 1101.
                        manager.sendMessage(manager.obtainMessage(1102, chats));

                        // safe is true only when the cache was empty at this point. In that case
                        // getUserBaseInfoList is also started, in addition to the by-keys lookup
                        // below.
                        boolean safe = userInfos.size() == 0;
                        if (safe && pendingUids.size() > 0) {
                            userDao.getUserBaseInfoList(UserConfigs.getUserId(), pendingUids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                                @Override
                                public void onResponse(List<UserBaseInfoModel> response) {
                                    if (response == null) {
                                        return;
                                    }
                                    for (UserBaseInfoModel m : response) {
                                        if ("10001".equals(m.getUid())) {
                                            m.setUsername(manager.context.getString(2131166274));
                                        }
                                        applyUserInfo(chats, m);
                                        userInfos.put(m.getUid(), m);

                                    }
                                    UserUtils.applyAliasToChatList(chats);
                                    manager.sendEmptyMessage(1101);
                                }
                            });
                        }

                        // This lookup runs whenever uids are pending. It removes each resolved uid
                        // from pendingUids, and unlike the other callbacks it sends no refresh
                        // message itself.
                        if (pendingUids.size() > 0) {
                            userDao.getUserBaseInfoListByKeys(UserConfigs.getUserId(), pendingUids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                                @Override
                                public void onResponse(List<UserBaseInfoModel> response) {
                                    if (response == null) {
                                        return;
                                    }
                                    for (UserBaseInfoModel m : response) {
                                        if ("10001".equals(m.getUid())) {
                                            m.setUsername(manager.context.getString(2131166274));
                                        }
                                        applyUserInfo(chats, m);
                                        userInfos.put(m.getUid(), m);
                                        pendingUids.remove(m.getUid());
                                    }
                                    UserUtils.applyAliasToChatList(chats);
                                }
                            });


                        }

                        // Sent as soon as the lookups have been started, without waiting for any
                        // callback.
                        manager.sendEmptyMessage(1101);

                        // Falls back to locally stored profiles when the lookup returns nothing
                        if (pendingUids.size() > 0 && !safe) {
                            userDao.getUserBaseInfoList(UserConfigs.getUserId(), pendingUids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                                @Override
                                public void onResponse(List<UserBaseInfoModel> response) {
                                    if (response == null || 0 == response.size()) {
                                        // Builds minimal models from stored profiles, with only
                                        // uid, URL, name and gender set. With no VIP info,
                                        // applyUserInfo gives these models vipId 0.
                                        List<ProfileModel> profiles = new ProfileDao(manager.context).getProfilesByUids(pendingUids);
                                        if (null != profiles) {
                                            for (ProfileModel p : profiles) {
                                                UserBaseInfoModel m = new UserBaseInfoModel();
                                                m.setUid(p.getUid());
                                                m.setUrl(p.getUrl());
                                                if ("10001".equals(m.getUid())) {
                                                    m.setUsername(manager.context.getString(2131166274));
                                                } else {
                                                    m.setUsername(p.getAliasOrUsername());
                                                }
                                                m.setGender(p.getGender());
                                                applyUserInfo(chats, m);
                                                userInfos.put(m.getUid(), m);
                                            }
                                        }
                                    } else {
                                        for (UserBaseInfoModel m : response) {
                                            if ("10001".equals(m.getUid())) {
                                                m.setUsername(manager.context.getString(2131166274));
                                            }
                                            applyUserInfo(chats, m);
                                            userInfos.put(m.getUid(), m);
                                        }
                                    }

                                    UserUtils.applyAliasToChatList(chats);
                                    manager.sendEmptyMessage(1101);
                                }
                            });
                        }
                        // The badge total is not posted when the manager is a ChatSayHiManager.
                        if (!(manager instanceof ChatSayHiManager))
                            EventUtils.post(new ChatBadgeEvent(badgeTotal));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    querying = false;
                }
            }
        });
    }

    /**
     * Returns the latest game message with uid, after GameUtils.parseGameMsg has been run on it.
     * Returns null when there is no such message.
     */
    public ChatModel getChat(String uid) {
        ChatModel result = chatDao.queryLatestGameMessage(uid);
        if (result != null) {
            GameUtils.parseGameMsg(result);
        }
        return result;
    }

    /**
     * Queries the DB for uid's group and takes the newest row by descending id whose msgWith is
     * fuid and whose subType is 300. A DB exception is printed and yields null.
     */
    public ChatModel queryLastChat(String uid, String fuid) {
        DbDao mChatDbDao = UserConfigs.getUserDaoByGroup(uid);
        ChatModel result = null;
        try {
            result = (ChatModel) mChatDbDao.findFirstBySelector(Selector.from(ChatModel.class).where("msgWith", "=", fuid).and("subType", "=", 300).orderBy("id", true).limit(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            GameUtils.parseGameMsg(result);
        }
        return result;
    }

    /**
     * queryExecutor keeps its reference after shutdown and is not recreated by queryChatList.
     */
    public void shutdownQueryExecutor() {
        if (queryExecutor != null) {
            queryExecutor.shutdownNow();
        }
    }

    /**
     * Delegates to chatDao.deleteMessagesWith for every uid in the list.
     */
    public void markChatsRead(List<String> uids) {
        chatDao.deleteMessagesWith(uids);
    }
}
