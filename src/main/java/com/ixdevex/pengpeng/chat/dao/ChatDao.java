package com.ixdevex.pengpeng.chat.dao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatGameInfo;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.chat.ChatHistoryUserModel;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.pplib.utils.Json;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.DbModelSelector;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.util.IOUtils;

/**
 * 会话数据库操作类
 */
public class ChatDao {
    /**
     * Private chats use this database, fetched once in the constructor. Each group uses its own
     * DbDao from UserConfigs.getGroupDbDao.
     */
    private DbDao db;
    private Context context;
    private ChatlistDao chatlistDao;

    public ChatDao(Context ctx) {
        this.context = ctx;
        this.db = UserConfigs.getUserDao();
        this.chatlistDao = new ChatlistDao(ctx);
    }

    /**
     * This returns up to maxIndex non-system messages with msgWith that are older than time.
     * Visible game messages (subType 4, gameStatus neither 0 nor 8, showFlag 0) are then appended
     * after them. The appended part is not limited by maxIndex and is not merged into the order of
     * the first part.
     */
    public List<ChatModel> queryChatHistory(String msgWith, int maxIndex,
            long time) {
        // 系统消息Type
        StringBuffer messages = new StringBuffer();
        // The list is joined right after "not in" with no space of its own, so its leading space
        // is needed. It yields " ('4','50','201','202','100','6','5') ", with each type quoted as
        // text. Type 4 is on the list, so game messages never come from the paged query; they come
        // only from the second query below.
        messages.append(" (").append("'4',").append("'50',")
                .append("'201',").append("'202',").append("'100',")
                .append("'6',").append("'5'").append(") ");
        List<ChatModel> chats = null;
        try {
            DbModelSelector dms = DbModelSelector.from(ChatModel.class).select(
                    new String[] { "*" });
            // 查询好友的所有消息，然后排除系统消息，然后以createTime为基准查询某条消息之前出现的消息
            dms.where("msgWith", "=", msgWith);
            dms.expr("and subType not in" + messages.toString());
            dms.and("createTime", "<", time);
            // 排序
            dms.groupBy("msgId");
            dms.orderBy("createTime", true);
            dms.limit(maxIndex);
            chats = db.findModels(dms);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chats == null) {
            chats = new ArrayList<ChatModel>();
        }
        try {
            // 查询游戏消息
            List<ChatModel> gameMsgs = db.findBySelector(Selector.from(ChatModel.class)
                    .where("msgWith", "=", msgWith)
                    .and("subType", "=", String.valueOf(4))
                    .and("gameStatus", "!=", String.valueOf(8))
                    .and("gameStatus", "!=", String.valueOf(0))
                    .and("showFlag", "=", "0")
                    .and("createTime", "<", time)
                    .orderBy("createTime", true));
            if (gameMsgs != null) {
                chats.addAll(gameMsgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chats;
    }

    /**
     * This clears and refills the caller's list and returns that same list. Private rows come
     * first, one per msgWith; then comes one row per group, taken from that group's own database.
     * The two are merged only by the final sort. A failure in either part is logged, and the list
     * keeps whatever was added before it.
     */
    public List<ChatListModel> queryChatList(List<ChatListModel> models) {
        List<ChatModel> result = new ArrayList<ChatModel>();
        LogInfo.info("queryChatList.start");
        try {
            if (db.tableExists(ChatModel.class)) {
                // The inner select takes the highest id per msgWith, ignoring subType 11 rows. A
                // conversation whose only rows are subType 11 therefore gets no entry in this
                // list. The outer group by leaves one row per msgWith.
                String sq = "select * from chatmessage where id in (select max(id) from chatmessage where subType <> 11 group by msgWith) group by msgWith order by id desc";
                Cursor c = db.rawQuery(sq);
                try {
                    while (c.moveToNext()) {
                        ChatModel model = new ChatModel();
                        model.setId(c.getInt(c.getColumnIndex("id")));
                        model.setCreateTime(c.getLong(c
                                .getColumnIndex("createTime")));
                        model.setGameType(c.getInt(c.getColumnIndex("gameType")));
                        model.setFromto(c.getInt(c.getColumnIndex("fromto")));
                        model.setExtend(c.getString(c.getColumnIndex("extend")));
                        model.setGameId(c.getString(c.getColumnIndex("gameId")));
                        model.setGameStatus(c.getInt(c
                                .getColumnIndex("gameStatus")));
                        model.setMsgWith(c.getString(c
                                .getColumnIndex("msgWith")));
                        model.setMsgText(c.getString(c
                                .getColumnIndex("msgText")));
                        model.setDuration(c
                                .getInt(c.getColumnIndex("duration")));
                        model.setShowFlag(c.getInt(c
                                .getColumnIndex("showFlag")) == 1);
                        model.setSubType(c.getInt(c.getColumnIndex("subType")));
                        model.setReadFlag(c.getInt(c
                                .getColumnIndex("readFlag")) == 1);
                        model.setMsgId(c
                                .getString(c.getColumnIndex("msgId")));
                        model.setPath(c.getString(c.getColumnIndex("path")));
                        // A row with fromto 1 always reports msgStatus 1. Only other rows read the
                        // stored msgStatus column.
                        if (model.getFromto() == 1) {
                            model.setMsgStatus(1);
                        } else {
                            model.setMsgStatus(c.getInt(c.getColumnIndex("msgStatus")));
                        }
                        // msgWith becomes the list key (fuid), so rows with an empty msgWith are
                        // dropped.
                        if (!TextUtils.isEmpty(model.getMsgWith())) {
                            result.add(model);
                        }
                    }
                } finally {
                    IOUtils.closeQuietly(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogInfo.info("queryChatList.1");
        // The caller's list is cleared even when the query above failed.
        models.clear();
        Map<String, ChatHistoryUserModel> map = getHistoryUserMap();
        LogInfo.info("queryChatList.2");
        // 遍历刚刚查询出来的元素
        for (int i = 0; result != null && i < result.size(); i++) {
            ChatModel model = result.get(i);
            ChatListModel temp = new ChatListModel();
            temp.setFuid(model.getMsgWith());
            if (ImDataFilterImpl.getInstance().acceptContent(temp.getFuid())) {
                temp.setRobot(true);
            } else {
                temp.setRobot(false);
            }
            ChatUserInfo tmpUserInfo = new ChatUserInfo();
            if (map.containsKey(model.getMsgWith())) {
                ChatHistoryUserModel tmpChatHistoryUserModel = map.get(model.getMsgWith());
                if (tmpChatHistoryUserModel != null) {
                    tmpUserInfo.parseExtraJson(tmpChatHistoryUserModel.userinfo);
                    // Building the list also writes game info for each uid that has stored
                    // gameinfo, so listing has database side effects.
                    saveParsedGameInfo(model.getMsgWith(), tmpChatHistoryUserModel.gameinfo);
                }
            }
            // 设置默认输入
            temp.setDefaultInput(tmpUserInfo.getDefaultInput());
            temp.setDefaultInputTime(tmpUserInfo.getInputTime());
            // 设置好友关系
            temp.setMyStep(tmpUserInfo.getMyStep());
            temp.setFriendStep(tmpUserInfo.getFriendStep());
            temp.setFtype(tmpUserInfo.getFriendShip() >= 3 ? 4 : 0);

            // 如果默认输入的时间晚于当前聊天, 显示默认输入
            if (!TextUtils.isEmpty(tmpUserInfo.getDefaultInput())
                    && model.getCreateTime() <= tmpUserInfo.getInputTime()) {
                // This branch is reached when a draft exists and its time is at or after the last
                // message, equal times included. Type -1 marks a draft row, and the message fields
                // are left unset.
                temp.setType(-1);
                temp.setText(tmpUserInfo.getDefaultInput());
                temp.setLongTime(tmpUserInfo.getInputTime());
                temp.setTime(Utils.formatTime(tmpUserInfo.getInputTime()));
            } else {
                temp.setFromto(model.getFromto());
                if (model.getMsgText() != null) {
                    // 获得文本数据
                    Json js = new Json(model.getMsgText());
                    if (js.has("c")) {
                        // For subType 300, "c" holds escaped JSON whose gameTitle and gameIcon
                        // become the text and icon.
                        if (model.getSubType() == 300) {
                            Json gjs = new Json(StringEscapeUtils.unescapeJava(js.getString("c")));
                            if (gjs != null) {
                                temp.setText(gjs.getString("gameTitle"));
                                temp.setGameIcon(gjs.getString("gameIcon"));
                            }
                        } else if (model.getSubType() == 8) {
                            temp.setText(context.getString(R.string.bottle_detail_guess_word_title) + "[" + StringEscapeUtils.unescapeJava(js.getString("c")) + "]");
                        } else {
                            temp.setText(StringEscapeUtils.unescapeJava(js.getString("c")));
                            // The word filter is applied only to rows with fromto 1.
                            if (temp.getFromto() == 1) {
                                temp.setText(WordFilter.maskWords(temp.getText()));
                            }
                        }
                    }
                }
                // 将Type，时间，长游戏类型都封装好
                temp.setType(model.getSubType());
                temp.setLongTime(model.getCreateTime());
                temp.setTime(Utils.formatTime(model.getCreateTime()));
                temp.setGameType(model.getGameType());
                temp.setGameState(model.getGameStatus());
                temp.setMsgStatus(model.getMsgStatus());
            }
            // 查询未读消息的数量
            try {
                // The badge is the count of this msgWith's rows whose showFlag is false; readFlag
                // is not consulted. hideChat sets showFlag on every row, which brings the badge to
                // 0.
                long tmpCount = db.count(Selector.from(model.getClass())
                        .where("msgWith", "=", model.getMsgWith())
                        .and("showFlag", "=", false));
                temp.setBadge((int) tmpCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 标记好友关系
            if ((ImDataFilterImpl.getInstance().acceptSender(model.getMsgWith()) || tmpUserInfo.getFriendShip() >= 3) && !ImDataFilterImpl.getInstance().inFilterSet(model.getMsgWith())) {
                // fromto 0, a friend or a relation of 3 or more gives ftype 1, unless the user is
                // followed. ftype 1 then skips the following and follower marks and the cate check
                // below.
                temp.setFtype(1);
            }
            if (temp.getFtype() != 1) {
                // 标记已关注
                if (ImDataFilterImpl.getInstance().inFilterSet(model.getMsgWith())) {
                    temp.setFtype(3);
                } else if (ImDataFilterImpl.getInstance().acceptSender(model.getMsgWith())) {
                    // 标记已粉丝
                    temp.setFtype(2);
                }
                // System uids and robots never get cate 1.
                if (!UserConfigs.isNormalUserId(temp.getFuid()) && !ImDataFilterImpl.getInstance().acceptContent(temp.getFuid())) {
                    try {
                        long tmpCount = db
                                .count(Selector
                                        .from(model.getClass())
                                        .where("msgWith", "=", model.getMsgWith())
                                        .and("fromto", "=",
                                                0)
                                        .and("gameStatus",
                                                "!=", 4));
                        // 没有 fromto 为 0 的消息时标记 cate
                        if (tmpCount < 1) {
                            // cate 1 means there is no fromto 0 row for this user outside
                            // gameStatus 4.
                            temp.setCate(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // 将刚封装好的聊天的实体类对象添加进list里面
            models.add(temp);
        }
        LogInfo.info("queryChatList.result1.length=" + models.size());
        // 群消息
        try {
            List<GroupInfoModel> groups = db.findAll(GroupInfoModel.class);
            if (groups != null && groups.size() > 0) {
                LogInfo.info("queryChatList.result1.1.length=" + groups.size());
                for (GroupInfoModel group : groups) {
                    // noName is taken from an empty group name, and it selects the generated
                    // default name further down.
                    group.setNoName(TextUtils.isEmpty(group.getGroupName()));
                    DbDao groupDb = UserConfigs.getUserDaoByGroup(group.getGroupId());
                    if (groupDb.tableExists(ChatModel.class)) {
                        // The group database holds only that group's messages, so there is no
                        // msgWith filter. Only the first row with the newest createTime is used,
                        // so ties resolve to whichever row comes first.
                        String sq = "select * from chatmessage where createTime = (select max(createTime) from chatmessage)";
                        Cursor c = groupDb.rawQuery(sq);
                        try {
                        if (c != null && c.moveToFirst()) {
                            ChatModel model = new ChatModel();
                            model.setId(c.getInt(c.getColumnIndex("id")));
                            model.setCreateTime(c.getLong(c.getColumnIndex("createTime")));
                            model.setGameType(c.getInt(c.getColumnIndex("gameType")));
                            model.setFromto(c.getInt(c.getColumnIndex("fromto")));
                            model.setExtend(c.getString(c.getColumnIndex("extend")));
                            model.setGameId(c.getString(c.getColumnIndex("gameId")));
                            model.setGameStatus(c.getInt(c.getColumnIndex("gameStatus")));
                            model.setMsgWith(c.getString(c.getColumnIndex("msgWith")));
                            model.setMsgText(c.getString(c.getColumnIndex("msgText")));
                            model.setDuration(c.getInt(c.getColumnIndex("duration")));
                            model.setShowFlag(c.getInt(c.getColumnIndex("showFlag")) == 1);
                            model.setSubType(c.getInt(c.getColumnIndex("subType")));
                            model.setReadFlag(c.getInt(c.getColumnIndex("readFlag")) == 1);
                            model.setMsgId(c.getString(c.getColumnIndex("msgId")));
                            model.setPath(c.getString(c.getColumnIndex("path")));
                            // Type 19 and the groupId are set only on this in-memory model; the
                            // database row is not changed.
                            model.setType(19);
                            model.setGroupId(group.getGroupId());
                            if (model.getFromto() == 1) {
                                model.setMsgStatus(1);
                            } else {
                                model.setMsgStatus(c.getInt(c.getColumnIndex("msgStatus")));
                            }
                            ChatListModel temp = new ChatListModel();
                            temp.setFuid(model.getMsgWith());
                            if (group.isNoName()) {
                                temp.setFname(GroupChatEngine.getGroupName(context, group.getGroupId()));
                            } else {
                                temp.setFname(group.getGroupName());
                            }
                            temp.setGroupId(model.getGroupId());
                            ChatUserInfo tmpUserInfo = new ChatUserInfo();
                            // Group drafts and steps are looked up in the history map by group id
                            // rather than by uid.
                            if (map.containsKey(temp.getGroupId())) {
                                ChatHistoryUserModel tmpChatHistoryUserModel = map.get(temp.getGroupId());
                                if (tmpChatHistoryUserModel != null) {
                                    tmpUserInfo.parseExtraJson(tmpChatHistoryUserModel.userinfo);
                                }
                            }
                            // 设置默认输入
                            temp.setDefaultInput(tmpUserInfo.getDefaultInput());
                            temp.setDefaultInputTime(tmpUserInfo.getInputTime());
                            // 设置好友关系
                            temp.setMyStep(tmpUserInfo.getMyStep());
                            temp.setFriendStep(tmpUserInfo.getFriendStep());
                            if (!TextUtils.isEmpty(tmpUserInfo.getDefaultInput())
                                    && model.getCreateTime() <= tmpUserInfo.getInputTime()) {
                                temp.setType(-1);
                                temp.setText(tmpUserInfo.getDefaultInput());
                                temp.setLongTime(tmpUserInfo.getInputTime());
                                temp.setTime(Utils.formatTime(tmpUserInfo.getInputTime()));
                            } else {
                                temp.setFromto(model.getFromto());
                                temp.setType(model.getSubType());
                                temp.setLongTime(model.getCreateTime());
                                temp.setTime(Utils.formatTime(model.getCreateTime()));
                                temp.setGameType(model.getGameType());
                                temp.setGameState(model.getGameStatus());
                                temp.setMsgStatus(model.getMsgStatus());
                                if (model.getMsgText() != null) {
                                    Json js = new Json(model.getMsgText());
                                    if (js.has("c")) {
                                        // Subtypes 1, 2, 3, 7 and 200 get a sender prefix: the
                                        // member name for fromto 1, and the "you" string
                                        // otherwise. Subtypes not listed here leave the text
                                        // unset.
                                        switch (model.getSubType()) {
                                            case 1:
                                            case 2:
                                            case 3:
                                            case 7:
                                            case 200:
                                                if (model.getFromto() == 1) {
                                                    temp.setText(StringEscapeUtils.unescapeJava(js.getString("c")));
                                                    temp.setText(WordFilter.maskWords(temp.getText()));
                                                    String uname = GroupChatEngine.getMemberShowName(context, group.getGroupId(), temp.getFuid());
                                                    // An empty member name gives no prefix; otherwise
                                                    // name "A" and text "hi" give "A:hi".
                                                    temp.setText((TextUtils.isEmpty(uname) ? "" : uname + ":") + temp.getText());
                                                } else {
                                                    temp.setText(context.getString(R.string.msg_you) + ":" + StringEscapeUtils.unescapeJava(js.getString("c")));
                                                }
                                                break;
                                            case 8:
                                                if (model.getFromto() == 1) {
                                                    temp.setText(StringEscapeUtils.unescapeJava(
                                                            js.getString("c")));
                                                    String uname = GroupChatEngine
                                                            .getMemberShowName(context, group.getGroupId(), temp.getFuid());
                                                    temp.setText((
                                                            TextUtils.isEmpty(
                                                                    uname) ?
                                                                    "" :
                                                                    uname + ":") +
                                                            context.getString(
                                                                    R.string.bottle_detail_guess_word_title) +
                                                            "[" + temp.getText() + "]");
                                                } else {
                                                    temp.setText(
                                                            context.getString(R.string.msg_you) +
                                                                    ":" + context.getString(
                                                                    R.string.bottle_detail_guess_word_title) +
                                                                    "[" +
                                                                    StringEscapeUtils.unescapeJava(
                                                                            js.getString("c")) + "]");
                                                }
                                                break;
                                            case 23:
                                                // subType 23 is listed as type 1, which overrides
                                                // the type set before the switch.
                                                temp.setType(1);
                                                temp.setText(StringEscapeUtils.unescapeJava(js.getString("c")));
                                                break;
                                            case 300:
                                            case 301:
                                                Json gjs = new Json(StringEscapeUtils.unescapeJava(js.getString("c")));
                                                if (gjs != null) {
                                                    temp.setText(gjs.getString("gameTitle"));
                                                    temp.setGameIcon(gjs.getString("gameIcon"));
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            try {
                                // The group badge counts every showFlag false row in that group's
                                // database.
                                long tmpCount = groupDb.count(Selector.from(model.getClass())
                                        .where("showFlag", "=", false));
                                temp.setBadge((int) tmpCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            models.add(temp);
                        }
                        } finally {
                            IOUtils.closeQuietly(c);
                        }
                        LogInfo.info("queryChatList.result1.2.gid=" + group.getGroupId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogInfo.info("queryChatList.result2.length=" + models.size());
        // Private and group rows are ordered only here, by ChatListModel's natural order.
        Collections.sort(models);
        LogInfo.info("queryChatList.result3.length=" + models.size());
        return models;
    }

    public Map<String, ChatHistoryUserModel> getHistoryUserMap() {
        // A duplicate uid keeps the last row read. On failure the result is empty or partial,
        // never null.
        Map<String, ChatHistoryUserModel> map = new HashMap<String, ChatHistoryUserModel>();
        try {
            List<ChatHistoryUserModel> userModels = db
                    .findAll(ChatHistoryUserModel.class);
            if (userModels != null) {
                for (ChatHistoryUserModel userModel : userModels) {
                    map.put(userModel.uid, userModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public void updateGameInfo(ChatImGameModel model) {
        // A null model or a gameType below 1 is ignored; for example, gameType 0 is never saved.
        // The save is not caught, so its exceptions reach the caller.
        if (model == null || model.getGameType() < 1) {
            LogInfo.debug("error game status.");
            return;
        }
        model.setUpdateTime(System.currentTimeMillis());
        db.saveOrUpdate(model);
        LogInfo.debug("updateGameInfo=" + model.toString());
    }

    /**
     * Rows are matched where column equals opera. cv is the column name handed to db.update, as at
     * every call site. Failures are only logged.
     */
    private void updateWhere(Object model, String column, String opera,
                             String cv) {
        try {
            db.updateWhere(model, WhereBuilder.b(column, "=", opera), cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveParsedGameInfo(String fuid, String gamejson) {
        //解析出游戏的信息
        ChatImGameModel model = queryGameInfo(fuid);
        if (model == null) {
            model = new ChatImGameModel();
        }
        // A row is written only for non-empty, valid game JSON. Reusing the stored row makes
        // saveOrUpdate update it instead of adding another.
        if (!TextUtils.isEmpty(gamejson)) {
            ChatGameInfo gameInfo = new ChatGameInfo();
            gameInfo.parseJson(gamejson);
            if (gameInfo.isEnabled()) {
                model.setFuid(fuid);
                model.setGameId(gameInfo.getGameId());
                model.setGameStatus(gameInfo.getStatus());
                model.setGameType(gameInfo.getType());
                model.setGameWinner(gameInfo.getWinner());
                model.setMode(gameInfo.getStarter());
                updateGameInfo(model);
            }
        }
    }

    public void saveMessage(ChatModel model) {
        try {
            // The message is prepared before saving. The chat list is updated only if the save
            // succeeds, and failures are only logged.
            MsgUtils.adjustCreateTime(model, db);
            db.save(model);
            chatlistDao.updateForMessage(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChatModel sendTipMessage(String msgWith) {
        ChatModel chatModel = new ChatModel();
        chatModel.setMsgId(ImMsgUtils.createPacketId());
        chatModel.setMsgWith(msgWith);
        chatModel.setType(0);
        chatModel.setSubType(52);
        chatModel.setCreateTime(System.currentTimeMillis());
        chatModel.setFromto(0);
        chatModel.setMsgStatus(1);
        Json js = new Json();

        js.put("c", StringEscapeUtils.escapeJava(context.getString(R.string.bottle_your_have_reply)));
        chatModel.setMsgText(js.toString());
        MsgUtils.adjustCreateTime(chatModel, UserConfigs.getUserDao());
        saveMessage(chatModel);
        // The stored row keeps the escaped JSON form, while the returned model carries the plain
        // string for display.
        chatModel.setMsgText(context.getString(R.string.bottle_your_have_reply));
        return chatModel;
    }

    public void sendGreetingMessage(String msgWith) {
        ChatModel chatModel = new ChatModel();
        chatModel.setMsgId(ImMsgUtils.createPacketId());
        chatModel.setMsgWith(msgWith);
        chatModel.setType(0);
        // subType 51 is the type that markChatRead later flags as read.
        chatModel.setSubType(51);
        chatModel.setCreateTime(System.currentTimeMillis());
        chatModel.setFromto(0);
        chatModel.setGameStatus(0);
        chatModel.setMsgStatus(1);
        Json js = new Json();
        js.put("c", StringEscapeUtils.escapeJava(context.getString(R.string.chat_greeting)));
        chatModel.setMsgText(js.toString());
        saveMessage(chatModel);
    }

    public void sendSystemTip(String msgWith) {
        ChatModel chatModel = new ChatModel();
        chatModel.setMsgWith(msgWith);
        chatModel.setType(0);
        chatModel.setMsgId(ImMsgUtils.createPacketId());
        Json js = new Json();
        js.put("c", context.getString(R.string.chat_security_tip));
        chatModel.setMsgText(js.toString());
        chatModel.setCreateTime(System.currentTimeMillis());
        chatModel.setSubType(1);
        chatModel.setFromto(1);
        chatModel.setMsgStatus(1);
        saveMessage(chatModel);
    }

    public void saveDefaultInput(String msgWith, String text) {
        chatlistDao.setFriendDraft(msgWith, text);
    }

    public void notifyMessageReceived(ChatModel model) {
        //更新消息状态
        ChatModel nmodel = new ChatModel();
        //(无论是否是群消息，均按照单人处理，根据Id进行更新)
        nmodel.setMsgId(model.getMsgId());
        nmodel.setMsgStatus(model.getMsgStatus());
        updateWhere(nmodel, "msgId", nmodel.getMsgId(), "msgStatus");
        if (TextUtils.isEmpty(model.getGroupId())) {
            //标记对方已读
            chatlistDao.resetFriendBadge(model.getMsgWith());
        } else {
            //标记群已读
            chatlistDao.resetGroupBadge(model.getGroupId());
        }

        //发送消息状态通知
        EventUtils.post(new ChatReceivedEvent(model));
    }

    public void deleteChatWith(String fuid) {
        try {
            // The steps run in order. If one throws, the later steps are skipped, so a failed game
            // info delete leaves the chat list entry in place.
            db.deleteWhere(ChatModel.class, WhereBuilder.b("msgWith", "=", fuid));
            deleteGameInfo(fuid);
            chatlistDao.clearFriendChat(fuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideChat(String fuid) {
        try {
            ChatModel model = new ChatModel();
            model.setMsgWith(fuid);
            model.setShowFlag(true);
            updateWhere(model, "msgWith", model.getMsgWith(), "showFlag");
            chatlistDao.clearFriendChat(fuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSubType4Messages(String fuid) {
        try {
            ChatModel model = new ChatModel();
            model.setMsgWith(fuid);
            model.setShowFlag(true);
            // Only subType 4 rows are hidden; the last message is then recomputed from what stays
            // visible.
            db.updateWhere(model, WhereBuilder.b("msgWith", "=", fuid)
                    .and("subType", "=", String.valueOf(4)), "showFlag");
            chatlistDao.deleteFriendChat(fuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideChats(List<String> fuids) {
        try {
            ChatModel model = new ChatModel();
            model.setShowFlag(true);
            db.updateWhere(model, WhereBuilder.b("msgWith", "IN", fuids)
                    , "showFlag");
            chatlistDao.deleteFriendChats(fuids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteGameInfo(String fuid) {
        db.deleteByColumn(ChatImGameModel.class, "fuid", fuid);
        LogInfo.info("deleteGameInfo.fuid=" + fuid);
    }

    public void readChat(String fuid) {
        // The chat list entry is refreshed before the messages are marked read.
        chatlistDao.refreshChat(fuid);
        markChatRead(fuid);
    }

    public void markChatRead(String fuid) {
        ChatModel model = new ChatModel();
        model.setReadFlag(true);
        // Only readFlag is written to subType 51 rows, and only gameStatus 2 to this user's
        // subType 11 notices with gameType 0, the ones created by updateFriendshipStep.
        model.setGameStatus(2);
        model.setMsgWith(fuid);
        d_updateSubType51(model, fuid);
        // 同步更新提示消息的游戏状态
        updateNoticeGameStatus(model);
    }

    private void d_updateSubType51(ChatModel model, String fuid) {
        db.updateWhere(model, WhereBuilder.b("subType", "=", String.valueOf(51))
                .and("msgWith", "=", fuid), "readFlag");
    }

    public void updateMessageStatus(ChatModel model) {
        updateWhere(model, "msgId", model.getMsgId(), "msgStatus");
        markMessageRead(model);
    }

    /** A sent message keeps the body that went out (for a picture or voice, with its uploaded address) and a voice's length. */
    public void updateSentMessage(ChatModel model) {
        try {
            db.updateWhere(model, WhereBuilder.b("msgId", "=", model.getMsgId()), "msgStatus", "msgText", "duration");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void markMessageRead(ChatModel model) {
        updateWhere(model, "msgId", model.getMsgId(), "readFlag");
    }

    public void updateGameStatusByGameId(ChatModel model) {
        // Every row sharing the gameId gets the new gameStatus.
        updateWhere(model, "gameId", model.getGameId(), "gameStatus");
    }

    public void updateGameStatus(String msgId, int gameStatus) {
        ChatModel model = new ChatModel();
        model.setMsgId(msgId);
        model.setGameStatus(gameStatus);
        updateWhere(model, "msgId", msgId, "gameStatus");
    }

    public void clearGroupMessages(String groupId) {
        // The whole group database is emptied. Exceptions are not caught here.
        UserConfigs.getUserDaoByGroup(groupId).deleteAll(ChatModel.class);
        chatlistDao.clearGroupChat(groupId);
    }

    public void deleteMessagesWith(List<String> fuids) {
        try {
            db.deleteWhere(ChatModel.class, WhereBuilder.b("msgWith", "IN", fuids));
            chatlistDao.deleteFriendChats(fuids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChatImGameModel queryGameInfo(String fuid) {
        ChatImGameModel model = null;
        try {
            model = (ChatImGameModel) db.findFirstBySelector(Selector.from(ChatImGameModel.class).where("fuid", "=", fuid));
            // With no stored row, a new unsaved model with hadGame false is returned. A stored row
            // is returned with hadGame true.
            if (model == null) {
                model = new ChatImGameModel();
                model.setFuid(fuid);
                model.setHadGame(false);
            } else {
                model.setHadGame(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogInfo.info("queryGameInfo=" + model);
        return model;
    }

    public ChatModel queryLatestGameMessage(String msgWith) {
        ChatModel model = null;
        try {
            model = (ChatModel) db.findFirstBySelector(Selector.from(ChatModel.class)
                    .where("msgWith", "=", msgWith)
                    .and("subType", "=", 300).orderBy("id", true).limit(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public void clearMessageText(ChatModel model) {
        try {
            // The model's msgText is written as is, so the caller sets the text that should
            // remain.
            db.updateWhere(model, WhereBuilder.b("msgId", "=", model.getMsgId()), "msgText");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateNoticeGameStatus(ChatModel model) {
        if (model != null) {
            db.updateWhere(model, WhereBuilder.b("subType", "=", String.valueOf(11))
                    .and("msgWith", "=", model.getMsgWith())
                    .and("gameType", "=", "0"), "gameStatus");
        }
    }

    public void deleteMessage(ChatModel model) {
        try {
            // The message is deleted by msgId when there is one, and otherwise by the local id.
            if (TextUtils.isEmpty(model.getMsgId())) {
                db.deleteWhere(ChatModel.class, WhereBuilder.b("id", "=", model.getId()));
            } else {
                db.deleteWhere(ChatModel.class, WhereBuilder.b("msgId", "=", model.getMsgId()));
            }
            chatlistDao.deleteFriendChat(model.getMsgWith());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ChatModel> querySubType3Messages(String msgWith) {
        return db.findWhere(ChatModel.class, WhereBuilder.b("subType", "=",
                3).and("msgWith", "=", msgWith));
    }

    /**
     * 更新双方的好友步数与关系
     *
     * @param stype 0:双方各进一步， 1:我方进一步， 2:对方进一步 */

    public static ChatListModel updateFriendshipStep(int stype, String uid) {
        // This is static and uses ChatlistDao.getInstance() and UserConfigs.getDbDao() at call
        // time, so it needs no ChatDao instance. It always returns a model, either loaded or new,
        // and never null.
        boolean toBeFriends = false;
        int ftype = 0;
        ChatlistDao chatListDao = ChatlistDao.getInstance();
        ChatListModel model = chatListDao.findFriendChat(uid);
        ChatUserInfo info = new ChatUserInfo();
        info.setUid(UserConfigs.getUid());
        info.setUid(uid);
        if (model != null) {
            info.setMyStep(model.getMyStep());
            info.setFriendStep(model.getFriendStep());
            // The relation starts from the stored ftype of the chat list row. A new row starts at
            // relation 0 with both steps at 0.
            info.setFriendShip(model.getFtype());
        } else {
            model = new ChatListModel();
            model.setFuid(uid);
        }
        // 机器人不参与好友步数
        if (ImDataFilterImpl.getInstance().acceptContent(info.getUid())) {
            // A robot gets steps and ftype reset on the returned model only. Unlike the following
            // and friend branches, nothing is saved here.
            model.setMyStep(0);
            model.setFriendStep(0);
            model.setFtype(0);
        } else {
            // Following takes precedence over friend. Both reset the steps to 0 and save at once,
            // without any stepping.
            if (ImDataFilterImpl.getInstance().inFilterSet(uid)) {
                model.setMyStep(0);
                model.setFriendStep(0);
                model.setFtype(3);
                chatListDao.updateFriendState(model);
            } else if (ImDataFilterImpl.getInstance().acceptSender(uid)) {
                model.setMyStep(0);
                model.setFriendStep(0);
                model.setFtype(1);
                chatListDao.updateFriendState(model);
            } else {
                LogInfo.infoWithTag("PengPeng", "start todo=" + stype + ",myStep=" + info.getMyStep() + ",friStep=" + info.getFriendStep() + ",ship=" + info.getFriendShip());

                // Once the relation is 3 or more, the steps are frozen but the row is still saved.
                // The stored ftype becomes 4 when the relation is 3 or more; otherwise it
                // becomes 0, the value of ftype.
                if (info.getFriendShip() >= 3) {
                    toBeFriends = false;
                } else {
                    // Worked steps, given as (myStep, friendStep). stype 0 adds one to both when
                    // they are equal, (1,1) becomes (2,2). When they differ, both are lifted to
                    // the larger one, (1,2) becomes (2,2). stype 1 advances only my side and only
                    // if it is not ahead, so (1,1) becomes (2,1) and (2,1) stays. stype 2 is the
                    // mirror of stype 1. Any other stype changes nothing, but the state is still
                    // saved below.
                    if (stype == 0) {
                        if (info.getMyStep() == info.getFriendStep()) {
                            info.setMyStep(info.getMyStep() + 1);
                            info.setFriendStep(info.getFriendStep() + 1);
                        } else {
                            int maxStep = Math.max(info.getMyStep(), info.getFriendStep());
                            info.setMyStep(maxStep);
                            info.setFriendStep(maxStep);
                        }
                    } else if (stype == 1) {
                        if (info.getMyStep() <= info.getFriendStep()) {
                            info.setMyStep(info.getMyStep() + 1);
                        }
                    } else if (stype == 2) {
                        if (info.getFriendStep() <= info.getMyStep()) {
                            info.setFriendStep(info.getFriendStep() + 1);
                        }
                    }

                    // Both steps are capped at 3, so (3,3) given stype 0 stays (3,3) and cannot
                    // overflow. Reaching (3,3) sets relation 3 and toBeFriends, which is the only
                    // way toBeFriends becomes true.
                    if (info.getFriendStep() > 3) {
                        info.setFriendStep(3);
                    }
                    if (info.getMyStep() > 3) {
                        info.setMyStep(3);
                    }
                    // 双方步数均满3即成为好友
                    if (info.getMyStep() == info.getFriendStep() && info.getMyStep() == 3) {
                        info.setFriendShip(3);
                        toBeFriends = true;
                    }
                }
                // 存储至sqlite
                model.setMyStep(info.getMyStep());
                model.setFriendStep(info.getFriendStep());
                model.setFtype(info.getFriendShip() >= 3 ? 4 : ftype);
                chatListDao.updateFriendState(model);
                LogInfo.infoWithTag("PengPeng", "end todo=" + stype + ",myStep=" + info.getMyStep() + ",friStep=" + info.getFriendStep() + ",ship=" + info
                        .getFriendShip() + ",toBeFriends=" + toBeFriends);
                // 成为好友且尚未添加过提示消息
                if (toBeFriends && UserConfigs.getUserDao()
                        .countWhere(ChatModel.class,
                                WhereBuilder
                                        .b("msgWith", "=", uid)
                                        .and("subType", "=",
                                                11)
                                        .and("gameType", "=", "0")) < 1) {
                    // 延迟添加并发送好友提示消息
                    Thread noticeThread = new Thread() {

                        @Override
                        public void run() {
                            try {
                                sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This runs 200 ms later, and only if no subType 11 message with
                            // gameType 0 existed for uid when the thread was started. The friend
                            // check is repeated after the delay, and no notice is written if uid
                            // has become a friend by then.
                            if (!ImDataFilterImpl.getInstance().acceptSender(uid)) {
                                ChatModel model = new ChatModel();
                                // The anonymous thread reads uid, so uid must stay unassigned
                                // everywhere in this method.
                                model.setMsgId(ImMsgUtils.createPacketId());
                                model.setMsgWith(uid);
                                model.setType(0);
                                model.setSubType(11);
                                model.setCreateTime(System.currentTimeMillis());
                                model.setFromto(0);
                                model.setGameType(0);
                                model.setGameStatus(0);
                                model.setMsgStatus(1);

                                Json js = new Json();
                                // The application context is used because this static method has
                                // no ChatDao context.
                                js.put("c", StringEscapeUtils.escapeJava(PengpengApplication.getInstance().getString(R.string.noti_mutual_follow)));

                                model.setMsgText(js.toString());
                                MsgUtils.adjustCreateTime(model, UserConfigs.getUserDao());
                                UserConfigs.getUserDao().save(model);
                                ChatlistDao.getInstance().updateForMessage(model);

                                // The pack is sent with both fromUid and toUid set to the current
                                // user's own uid, and it carries the saved model.
                                ImMsgPack data = new ImMsgPack();
                                data.setType(0);
                                data.setMType(String.valueOf(model.getSubType()));
                                data.setExtra(UserConfigs.getUid());
                                data.setTo(UserConfigs.getUid());
                                data.setSender(model.getMsgId());
                                data.setPayload(model);

                                ImMsg.send(data);
                            }
                        }
                    };
                    noticeThread.setName("ChatDao.addNotice.Thread");
                    noticeThread.start();
                }
            }
        }
        return model;
    }

    public ChatListModel getChatListModel(String fuid) {
        ChatListModel model = null;
        model = chatlistDao.findFriendChat(fuid);
        if (model == null) {
            // A missing row yields a new, unsaved model holding only fuid.
            model = new ChatListModel();
            model.setFuid(fuid);
        }
        return model;
    }

    public boolean isOneSidedChat(String fuid) {
        boolean result = true;
        long sendChat = 0;
        long gameChat = 0;
        try {
            // The result is true only when there is at least one fromto 1 row and no fromto 0 row,
            // both counted outside gameStatus 4 and 6. For example, 3 and 0 gives true, while 3
            // and 1 gives false. Errors give false.
            sendChat = db.count(Selector.from(ChatModel.class).where("msgWith", "=", fuid).and("fromto", "=", 1)
                    .and("gameStatus", "!=", 4).and("gameStatus", "!=", 6));
            gameChat = db.count(Selector.from(ChatModel.class).where("msgWith", "=", fuid)
                    .and("fromto", "=", 0)
                    .and("gameStatus", "!=", 4).and("gameStatus", "!=", 6));
            result = sendChat > 0 && gameChat == 0;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public boolean hasMessageWithId(String msgId) {
        boolean result = false;
        try {
            // Errors count as not found.
            if (db.count(Selector.from(ChatModel.class).where("msgId", "=", msgId)) > 0) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    // 目前始终允许发送
    public boolean canChat(String fuid) {
        return true;
    }
}
