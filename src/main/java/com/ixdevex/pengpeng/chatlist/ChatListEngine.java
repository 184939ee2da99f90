/*
 * Reacts to incoming message packs by posting chat events, and builds the chat list on a
 * background thread. For rows without a group id, it fills the avatar, name and gender from an
 * in-memory user cache and from user lookups. queryChatList copies the caller's list, lets
 * ChatlistDao fill it and sends it to the manager, then requests info for uids not yet cached.
 * Each lookup response patches the rows and the cache. The cache is shared by pack handling and
 * those callbacks. Static helpers parse a stored game result and fill in its level.
 */
package com.ixdevex.pengpeng.chatlist;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.chat.dao.GameDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.game.GameDaoImpl;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.db.user.FriendsDaoImpl;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.GameResultDbModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.event.ChatBadgeEvent;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.utils.EventUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.pplib.im.ResultPack;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListEngine extends BaseEngine {

    /**
     * Keyed by uid. The lookup callbacks in queryChatList fill it, and pack type 52 updates
     * entries in place; nothing here ever removes entries.
     */
    Map<String, UserBaseInfoModel> userInfoCache = Collections.synchronizedMap(new HashMap<String, UserBaseInfoModel>());
    /**
     * Replaced by a fresh synchronized list on each query; it holds the uids that still lack
     * cached info.
     */
    List<String> pendingUids = new ArrayList<String>();
    /**
     * Checked and set under the engine's lock, so a query thread that starts while another is
     * still working returns at once.
     */
    volatile boolean running = false;

    UserDao userDao;

    GameDao gameDao;

    ChatDao chatDao;

    public ChatListEngine(BaseManager manager) {
        this(manager, null);
    }

    public ChatListEngine(BaseManager manager, BaseModel data) {
        super(manager, data);
        gameDao = new GameDao(manager.context);

        chatDao = new ChatDao(manager.context);
        userDao = new UserDaoImpl(manager.context);
    }

    public void handlePack(BasePack data) {
        // Packs are ignored entirely while the context reports that the app has moved to the
        // background.
        if(manager.context.isAppMovedBack()){
            return;
        }
        switch (data.getType()) {
            case 10: {
                ResultPack pack = (ResultPack) data;
                if (pack != null && pack.getData() != null && pack.getData() instanceof ChatModel) {
                    ChatModel model = (ChatModel) pack.getData();
                    // Result packs post the event only for game type 3 or 4 with game status 12.
                    if ((model.getGameType() == 4 ||
                            model.getGameType() == 3
                    ) && model.getGameStatus() == 12) {
                        EventUtils.post(new ChatReceivedEvent());
                    }
                }

                break;
            }
            case 4: {
                if (data.getData() != null && data.getData() instanceof ChatModel) {
                    ChatModel chatModel = (ChatModel) data.getData();
                    EventUtils.post(new ChatReceivedEvent());
                    // A chat payload always posts the event; sub type 401 also sends message 1026
                    // to the manager.
                    if (chatModel.getSubType() == 401) {
                        manager.sendEmptyMessage(1026);
                    }
                }
            }
            break;

            case 7:
            case 35:
            case 37:
            case 39: {
                // These pack types are cast straight to ChatModel; a null payload posts nothing.
                ChatModel model = (ChatModel) data.getData();
                if (model != null) {
                    EventUtils.post(new ChatReceivedEvent());
                }
                break;
            }
            case 52: {
                if (data.getData() != null && data.getData() instanceof UserBaseInfoModel) {
                    UserBaseInfoModel userModel = (UserBaseInfoModel) data.getData();
                    // Only users already in the cache are updated, and in place, so the next query
                    // applies the new name, avatar and gender; users not yet cached are not added.
                    UserBaseInfoModel userInCache = userInfoCache.get(userModel.getUid());
                    if (userInCache != null) {//缓存中有该用户的信息，则更新
                        userInCache.setUsername(userModel.getUsername());
                        userInCache.setUrl(userModel.getUrl());
                        userInCache.setGender(userModel.getGender());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public void deleteChat(String fuid) {
        chatDao.deleteChatWith(fuid);
    }

    public void queryChatList(final List<ChatListModel> chatList, final boolean hidden) {
        Thread t = new Thread() {
            @Override
            public void run() {
                synchronized (ChatListEngine.this) {
                    // Returning here sends no messages for this call and leaves the caller's list
                    // untouched.
                    if (running) return;
                    running = true;
                }
                try {
                    // The DAO fills this new list rather than the caller's list object; the row
                    // objects themselves are shared.
                    final List<ChatListModel> list = new ArrayList<ChatListModel>();
                    for (int i = 0; chatList != null && i < chatList.size(); i++) {
                        list.add(chatList.get(i));
                    }
                    FriendsContactListModel contacts = new FriendsDaoImpl(manager.context).getContactList(UserConfigs.getUid());
                    // The friend count is zero when no contact list or friend id list is found. It
                    // is sent as both arguments of message 1103 before the chat query runs.
                    int friendsCount = contacts == null || contacts.getMyfriendsid() == null ? 0 : contacts.getMyfriendsid().size();
                    manager.sendMessage(manager.obtainMessage(1103, friendsCount, friendsCount));
                    ChatlistDao dao = new ChatlistDao(manager.context);
                    dao.queryChatList(list, true, hidden);
                    final List<String> uids = Collections.synchronizedList(new ArrayList<String>());
                    pendingUids = uids;
                    int totalBadge = 0;
                    // Badges are summed over every row, group rows included; for example, badges
                    // 2, 0 and 5 give an event total of 7. Rows with a group id or an empty fuid
                    // keep what the DAO gave them. Cached users are applied at once, and the rest
                    // are collected for lookup.
                    for (ChatListModel model : list) {
                        totalBadge += model.getBadge();
                        if (TextUtils.isEmpty(model.getGroupId())) {

                            if(!TextUtils.isEmpty(model.getFuid())){
                                if (userInfoCache.containsKey(model.getFuid())) {
                                    UserBaseInfoModel userModel = userInfoCache.get(model.getFuid());
                                    model.setFavatar(userModel.getUrl());
                                    // uid 10001 is shown with a name from the app resources
                                    if("10001".equals(userModel.getUid())) {
                                        model.setFname(manager.context.getString(2131100441));
                                    }else{
                                        model.setFname(userModel.getUsername());
                                    }
                                    model.setFsex(ProfileModel.parseGender(userModel.getGender()));
                                } else {
                                    uids.add(model.getFuid());
                                }
                            }
                        }
                    }
                    // The list goes to the manager before any lookup answers, so rows for uncached
                    // users show only what the DAO gave them until a later 1101 message.
                    manager.sendMessage(manager.obtainMessage(1102, list));
                    // Chooses the lookup requests below when uids are pending. An empty cache
                    // leads to the first and second requests, and a non-empty cache to the second
                    // and third.
                    boolean cacheBlank = userInfoCache.size() == 0;

                    // With an empty cache, the uids are also requested through getUserBaseInfosByIds
                    // straight away.
                    if (cacheBlank && uids.size() > 0) {
                        // Each returned user is applied to the copied list and cached under its
                        // uid, with the name for uid 10001 replaced as above; message 1101
                        // follows.
                        userDao.getUserBaseInfosByIds(UserConfigs.getUid(), false, new ArrayList<String>(uids), new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> users) {
                                if (users != null) {
                                    for (UserBaseInfoModel model : users) {
                                        if("10001".equals(model.getUid())){
                                            model.setUsername(manager.context.getString(2131100441));
                                        }
                                        applyUserInfo(list, model);
                                        userInfoCache.put(model.getUid(), model);
                                    }
                                    manager.sendEmptyMessage(1101);
                                }
                            }
                        });
                    }

                    if (uids.size() > 0) {
                        // Unlike the other callbacks, this one removes each answered uid from uids
                        // and sends no message itself.
                        userDao.getUserBaseInfosByIds(UserConfigs.getUid(), true, new ArrayList<String>(uids), new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> users) {
                                if (users != null) {
                                    for (UserBaseInfoModel model : users) {
                                        if("10001".equals(model.getUid())){
                                            model.setUsername(manager.context.getString(2131100441));
                                        }
                                        applyUserInfo(list, model);
                                        userInfoCache.put(model.getUid(), model);
                                        uids.remove(model.getUid());
                                    }
                                }
                            }
                        });
                    }
                    // Sent straight away, without waiting for any callback.
                    manager.sendEmptyMessage(1101);
                    // With a non-empty cache, the uids still pending are requested with false. An
                    // empty or null answer falls back to profiles from ProfileDao, and message
                    // 1101 is sent either way.
                    if (uids.size() > 0 && !cacheBlank) {
                        userDao.getUserBaseInfosByIds(UserConfigs.getUid(), false, new ArrayList<String>(uids), new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                            @Override
                            public void onResponse(List<UserBaseInfoModel> users) {

                                if (users == null || users.size() == 0) {
                                    ProfileDao profileDao = new ProfileDao(manager.context);
                                    List<ProfileModel> profileList = profileDao.getProfilesByUids(new ArrayList<String>(uids));
                                    if (profileList != null) {
                                        for (ProfileModel profileModel : profileList) {
                                            UserBaseInfoModel userModel = new UserBaseInfoModel();
                                            userModel.setUid(profileModel.getUid());
                                            userModel.setUrl(profileModel.getUrl());
                                            if("10001".equals(userModel.getUid())) {
                                                userModel.setUsername(manager.context.getString(2131100441));
                                            }else{
                                                userModel.setUsername(profileModel.getUsername());
                                            }

                                            userModel.setGender(profileModel.getGender());
                                            applyUserInfo(list, userModel);
                                            userInfoCache.put(userModel.getUid(), userModel);
                                        }
                                    }
                                } else {
                                    for (UserBaseInfoModel model : users) {
                                        if("10001".equals(model.getUid())){
                                            model.setUsername(manager.context.getString(2131100441));
                                        }
                                        applyUserInfo(list, model);
                                        userInfoCache.put(model.getUid(), model);
                                    }
                                }
                                manager.sendEmptyMessage(1101);
                            }
                        });
                    }

                    EventUtils.post(new ChatBadgeEvent(totalBadge));
                } catch (Exception e) {
                    StatisticsManager.reportError(manager.context, e);
                }
                // Cleared after the try block, so a query that threw an exception does not block
                // later ones. Only the synchronous part runs before this line; the lookup
                // callbacks may still arrive afterwards.
                running = false;
            }
        };
        t.setName("ChatListEngine.queryChatList");
        t.start();
    }

    /**
     * Updates only the first non-group row whose fuid matches the uid, ignoring case; any later
     * row with the same fuid keeps its values.
     */
    public void applyUserInfo(List<ChatListModel> chatlist, UserBaseInfoModel userModel) {
        if (chatlist == null || userModel == null) return;
        for (ChatListModel model : chatlist) {
            if (model == null || !TextUtils.isEmpty(model.getGroupId())) continue;
            if (model.getFuid() != null && model.getFuid().equalsIgnoreCase(userModel.getUid())) {
                model.setFavatar(userModel.getUrl());
                model.setFname(userModel.getUsername());
                model.setFsex(ProfileModel.parseGender(userModel.getGender()));
                return;
            }
        }

    }

    /**
     * Parses a JSON game result and sets the creation time and the caller's id. The question id is
     * the "id" of the first question entry, or "-1" when the question array is empty. The result
     * state must hold at least two objects, and the first key of each is read as a user id.
     * Example: [{"a":..},{"b":..}] with myId "a" gives partner "b"; any other myId gives partner
     * "a".
     */
    public static GameResultDbModel parseGameResult(String gameResult, String myId) {
        GameResultDbModel gameModel = JSON.parseObject(gameResult, GameResultDbModel.class);
        gameModel.setCreateTime(System.currentTimeMillis());
        gameModel.setMyId(myId);
        JSONArray jsonArrayQ = JSON.parseArray(gameModel.getQuestion());
        if (jsonArrayQ.size() > 0) {
            gameModel.setQuestionId(jsonArrayQ.getJSONObject(0).getString("id"));
        } else {
            gameModel.setQuestionId("-1");
        }

        JSONArray jsonArrayR = JSON.parseArray(gameModel.getResultState());
        String uFirst = (String) jsonArrayR.getJSONObject(0).keySet().toArray()[0];
        String uSecond = (String) jsonArrayR.getJSONObject(1).keySet().toArray()[0];
        if (uFirst.equals(gameModel.getMyId())) {
            gameModel.setPartnerId(uSecond);
        } else {
            gameModel.setPartnerId(uFirst);
        }
        return gameModel;
    }

    /**
     * Maps the game type to a level key: "PERSONALITY" to "pers", "RUSH_ANSWER" to "ra", and
     * anything else to "tod". If the model has no level and personal.db holds a level under that
     * key for the current user, that level is copied in. Otherwise a level info request is made
     * with a null listener and the model is left unchanged; exceptions are printed and swallowed.
     */
    public static void fillGameLevel(Context context, GameResultDbModel model) {
        try {
            DbDaoImpl db = new DbDaoImpl(context, "personal.db");
            String typeName = "tod";
            if ("PERSONALITY".equals(model.getGameType())) {
                typeName = "pers";
            } else if ("RUSH_ANSWER".equals(model.getGameType())) {
                typeName = "ra";
            }
            List<PersonalUserLevelModel> levelModelList = db.findAllByColumn(PersonalUserLevelModel.class, "uid", UserConfigs.getUid());
            PersonalUserLevelModel levelModel = null;
            if (levelModelList != null) {
                for (int i = 0; i < levelModelList.size(); i++) {
                    if (typeName.equals(levelModelList.get(i).typeName)) {
                        levelModel = levelModelList.get(i);
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(model.getGameLevel()) && levelModel != null) {
                model.setGameLevel(String.valueOf(levelModel.getLevel()));
            } else {
                new GameDaoImpl(context).getGameLevelInfo(UserConfigs.getUid(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除聊天记录和游戏结果
    public void removeGameRecord(String gameId, String uid) {
        chatDao.deleteChatWith(uid);
        GameResultDbModel result = new GameResultDbModel();
        result.setGameId(gameId);
        gameDao.deleteResult(result);
    }
}
