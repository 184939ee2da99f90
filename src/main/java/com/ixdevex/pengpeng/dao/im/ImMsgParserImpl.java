/*
 * Turns instant-messaging packets into stored chat rows, chat-list updates, app events and
 * payloads that are sent back through ImMsg. The three ImMsgParser entry points are parse for the
 * user's own outgoing messages, parseFiltered for one live incoming packet and parseAll for a
 * batch of offline "msgs" and "sysmsgs". All three build a ChatModel and pass it to handleChatMsg,
 * which switches on the message subtype. Group operations, game results and game-state pushes are
 * handed to the private helpers. Sync versions are recorded in the shared ImMsgVersion as packets
 * are handled. A packet is forwarded with ImMsg.sendNow only when a handler has set a payload on
 * it.
 */
package com.ixdevex.pengpeng.dao.im;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.chat.dao.GameDao;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.chat.GroupMsgDaoImpl;
import com.ixdevex.pengpeng.dao.db.user.FriendsDaoImpl;
import com.ixdevex.pengpeng.dao.game.ImGameDaoImpl;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.TimeModel;
import com.ixdevex.pengpeng.model.badge.ImPushCommonEvent;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ChatSettingModel;
import com.ixdevex.pengpeng.model.chat.GameResultDbModel;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;
import com.ixdevex.pengpeng.model.dao.NewContactModel;
import com.ixdevex.pengpeng.model.dao.NewVisitorModel;
import com.ixdevex.pengpeng.model.dao.SpyDao;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.model.event.MaybeFriEvent;
import com.ixdevex.pengpeng.model.event.UserPointEvent;
import com.ixdevex.pengpeng.model.feed.event.FeedBadgeEvent;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.model.v3.GameBadgeEvent;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcWarnTip;
import com.ixdevex.pengpeng.v3.SpyConstant;
import com.ixdevex.pengpeng.v3.utils.BadgeUtils;
import com.ixdevex.pengpeng.v3.utils.ImGameUtils;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.ppim.im.dao.ImChatDao;
import com.ixdevex.ppim.im.dao.ImChatDaoNullImpl;
import com.ixdevex.ppim.im.parser.ImChatDataFilter;
import com.ixdevex.ppim.im.parser.ImMsgParser;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.ppim.im.version.ImMsgVersion;
import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Holds no per-message state, so all message data travels in the ImMsgPack and ChatModel
 * arguments. Helpers report a result by calling setPayload or setType on the pack, or by leaving
 * the payload null so that nothing is forwarded.
 */
public class ImMsgParserImpl implements ImMsgParser {
    /**
     * Never null after construction, because a missing dao is replaced by ImChatDaoNullImpl. The
     * parseFiltered and parseAll methods call queryChat and deleteChat on it without checking.
     */
    ImChatDao dao;
    /**
     * May be null. Every call on it in this class first checks for null, so offline and live
     * parsing still work when no version tracker is supplied.
     */
    ImMsgVersion version;
    Context context;

    private ImMsgParserImpl(ImChatDao dao, ImMsgVersion version) {
        this.dao = dao;
        this.version = version;
        if(this.dao == null) {
            this.dao = new ImChatDaoNullImpl();
        }
        // Uses the application instance rather than an activity, so this context can be used for
        // string lookups and for DAOs created long after any screen has closed.
        context = PengpengApplication.getInstance();
    }

    /**
     * The only way to build the parser, because the constructor is private. Passing a null dao is
     * allowed and gives the null-object implementation.
     */
    public static ImMsgParser create(ImChatDao dao, ImMsgVersion version) {
        return new ImMsgParserImpl(dao, version);
    }

    /**
     * Central per-message handler. It drops duplicates by msgId, then decodes chat.getMsgText() as
     * JSON according to the subtype and fills the model's typed fields. Most branches then set the
     * pack payload, adjust the create time, save to the given DbDao and update the chat list. Some
     * branches only set a payload or a pack type, and some call the group and game helpers. A
     * branch that leaves the payload null means nothing is forwarded by the callers.
     */
    private void handleChatMsg(ChatModel chat, DbDao dao, ImMsgPack pack, ImChatDataFilter imChatFilter) {
        // For a private-chat pack (type 0) whose partner the filter accepts, the message is
        // dropped here, before any database work. Subtypes 68 and 69 are let through so their
        // wrapped original type can be unpacked first. The recursive call then applies this same
        // check to that original type.
        if(pack.getType() == 0 && imChatFilter != null && imChatFilter.acceptChatType(chat.getMsgWith()) && chat.getSubType() != 68 && chat.getSubType() != 69 ) {
            return;
        }
        // A failed count leaves num at 0, so a database error lets the message be processed rather
        // than dropped.
        long num = 0;
        try {
            num = dao.count(Selector.from(ChatModel.class).where("msgId", "=", chat.getMsgId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A message already stored under the same msgId ends processing here. This makes a message
        // received both live and in an offline batch store only once.
        if(num > 0) {
            return;
        }
        // Shared chat-list DAO. Nearly every storing branch calls updateForMessage after the save,
        // so the conversation list reflects the newest row.
        ChatlistDao chatlistDao = ChatlistDao.getInstance();
        // Subtype numbers come from the "type" or MType of the packet. Cases 68 and 69 re-enter
        // this switch with their "originType". The default branch stores only upgrade-tip messages
        // with subtypes from 54 to 99.
        switch (chat.getSubType()) {
            case 1: {// 普通文本
                // Plain text body: "c" holds Java-escaped text, "b" the bubble id and the optional
                // "f.c" a text colour. Unlike the voice and image branches, this branch has no
                // try/catch.
                Json contentJson = new Json(chat.getMsgText());
                chat.setMsgText1(StringEscapeUtils.unescapeJava(contentJson.getString("c")));
                //屏蔽敏感词
                String seshaString = WordFilter.maskWords(chat.getMsgText1());
                chat.setMsgText1(seshaString);
                boolean seshaTel = Utils.isUrl(chat.getMsgText1());
                chat.setMsgTextUrl(seshaTel);
                int bid = contentJson.getInt("b");
                chat.setBubId(bid);
                Json f = contentJson.getJson("f");
                if (f != null) {
                    String textColor = f.getString("c");
                    chat.setTextColor(textColor);
                }
                // Mention detection is only done for group messages. When the "at" list holds the
                // current user id, a TimeModel keyed "gid"+groupId records when and in which
                // message the user was mentioned. Case 74 writes the same record.
                if (!TextUtils.isEmpty(chat.getGroupId())) {
                    List<String> atList = contentJson.getStringList("at");
                    if (atList != null && atList.contains(UserConfigs.getUserId())) {
                        LogInfo.debug(chat.getMsgWith() + " at me");
                        chat.setHadAtMe(true);
                        DbDao thisUserDao = UserConfigs.getUserDao();
                        TimeModel atTime = new TimeModel("gid" + chat.getGroupId());
                        atTime.timeValue = System.currentTimeMillis();
                        atTime.extra = chat.getMsgId();
                        thisUserDao.save(atTime);
                    }
                }

                // Common storing tail used by most branches: attach the model as payload, let
                // MsgUtils adjust createTime against the target dao, save or update the row, then
                // refresh the chat list entry.
                pack.setPayload(chat);
                MsgUtils.adjustCreateTime(chat, dao);
                dao.saveOrUpdate(chat);//保存聊天消息
                chatlistDao.updateForMessage(chat);
                break;
            }
            case 2: {// 普通语音
                // Voice message: "c" is the remote file URL and "voiceduration" the length as a
                // string. Any parse error is caught, and the message is still saved below with
                // whatever fields were set.
                try {
                    Json json = new Json(chat.getMsgText());
                    int bid1 = json.getInt("b");
                    chat.setBubId(bid1);
                    String voicePath = json.getString("c");
                    String tail = null;
                    // The extension is the text after the last dot. For "x/clip.amr" the tail is
                    // "amr". A URL with no dot yields the whole string as the tail.
                    if (voicePath != null && 1 <= voicePath.split("\\.").length) {
                        String[] voices = voicePath.split("\\.");
                        tail = voices[voices.length - 1];
                    }
                    // The local file name is baseDir plus the current millis plus the extension,
                    // for example baseDir + "1234.amr". Two voices arriving in the same
                    // millisecond would get the same path.
                    String path = Configs.baseDir + System.currentTimeMillis() + "." + tail;
                    chat.setPath(path);
                    chat.setDuration(Integer.parseInt(json.getString("voiceduration")));
                    // Starts the download asynchronously, with no listener. The row saved below
                    // already points at the local path, whether or not the file has arrived yet.
                    Downloader.startDownload(context, voicePath, path, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pack.setPayload(chat);
                MsgUtils.adjustCreateTime(chat, dao);
                dao.saveOrUpdate(chat);//保存聊天消息
                chatlistDao.updateForMessage(chat);
                break;
            }
            // Case 3 reads the bubble id from "b" and raw text from "c". Unlike case 1, it does no
            // unescaping or word masking.
            case 3: {
                // The payload is set before parsing, so a parse failure still forwards the model
                // with only its raw msgText.
                pack.setPayload(chat);

                try{
                    Json json = new Json(chat.getMsgText());
                    int bid2 = json.getInt("b");
                    chat.setBubId(bid2);
                    String msgText1 = json.getString("c");
                    chat.setMsgText1(msgText1);
                }catch (Exception e){
                    e.printStackTrace();
                }

                MsgUtils.adjustCreateTime(chat, dao);
                dao.saveOrUpdate(chat);//保存聊天消息
                chatlistDao.updateForMessage(chat);

                break;
            }
            case 4: {
                // Game message. It reads type, status, id, text, game number, winner and language,
                // then updates the per-partner game-info record when the message is incoming
                // (fromto 1). Every break inside this try leaves the whole switch, so the payload
                // and chat-list update at the end of the case are skipped.
                try {
                    Json json = new Json(chat.getMsgText());
                    chat.setGameType(json.getInt("gametype"));
                    chat.setGameStatus(json.getInt("gamestatus"));
                    chat.setGameId(json.getString("gameid"));
                    chat.setMsgText1(StringEscapeUtils.unescapeJava(json.getString("c")));
                    chat.setMsgText2(json.getString("gameno"));
                    chat.setMsgText3(json.getString("gamewinner"));
                    chat.setMsgText4(json.getString("lang"));
                    // An incoming status-1 game message from a partner the filter accepts is
                    // dropped unless Configs.language is "zh-CN". Nothing is saved and no payload
                    // is set.
                    if (imChatFilter != null && chat.getGameStatus() == 1 && imChatFilter.acceptChatType(chat.getMsgWith())
                            && !"zh-CN".equals(Configs.language)) {
                        break;
                    }
                    // Sets the showFlag column of every stored subtype-4 row with this partner to
                    // this model's value (true), then saves the new row.
                    chat.setShowFlag(true);
                    dao.updateWhere(chat, WhereBuilder.b("msgWith", "=", chat.getMsgWith()).and("subType", "=", String.valueOf(4)), "showFlag");
                    MsgUtils.adjustCreateTime(chat, dao);
                    dao.saveOrUpdate(chat);
                    ChatDao imChatDao = new ChatDao(context);
                    // Statuses 1, 2 and 200 do not update rows with the same gameId. All other
                    // statuses are pushed to existing rows through updateGameStatusByGameId.
                    if (chat.getGameStatus() != 1 && chat.getGameStatus() != 2 && chat.getGameStatus() != 200) {
                        imChatDao.updateGameStatusByGameId(chat);
                    }
                    // Only messages from the partner (fromto 1) touch the game-info record. The
                    // user's own outgoing game messages skip it.
                    if (chat.getFromto() == 1) {
                        ChatImGameModel gameInfo = imChatDao.queryGameInfo(chat.getMsgWith());
                        gameInfo.setFuid(chat.getMsgWith());
                        // Statuses 1 and 2 overwrite the record with this game. Mode is 1 for
                        // status 1 and 3 for status 2, and viewSize is 1 for status 1 and 2 for
                        // status 2. For example, status 2 stores mode 3 and viewSize 2.
                        if (chat.getGameStatus() == 1 || chat.getGameStatus() == 2) {
                            gameInfo.setGameType(chat.getGameType());
                            gameInfo.setGameStatus(chat.getGameStatus());
                            gameInfo.setGameId(chat.getGameId());
                            gameInfo.setGameWinner(json.getInt("gamewinner"));
                            gameInfo.setMode(chat.getGameStatus() == 1 ? 1 : 3);
                            gameInfo.setViewSize(chat.getGameStatus() == 1 ? 1 : 2);
                            gameInfo.setLang(chat.getMsgText4());
                            imChatDao.updateGameInfo(gameInfo);
                        } else if (chat.getGameStatus() == 4 || chat.getGameStatus() == 6) {
                            imChatDao.deleteGameInfo(chat.getMsgWith());
                        } else if (chat.getGameStatus() == 12 || chat.getGameStatus() == 14) {
                            if (!gameInfo.isHadGame() || gameInfo.getGameStatus() == 12 || gameInfo.getGameStatus() == 14) {
                                break;
                            }
                            // A record that never had a view size and is not in status 1 or 2 is
                            // given viewSize 2 before saving.
                            if (gameInfo.getViewSize() == 0 && gameInfo.getGameStatus() != 1 && gameInfo.getGameStatus() != 2) {
                                gameInfo.setViewSize(2);
                            }
                            imChatDao.updateGameInfo(gameInfo);
                        } else if (chat.getGameStatus() == 8) {
                            new ImGameDaoImpl(context).getGameStateInfo(gameInfo.getGameType(), gameInfo.getGameId(), UserConfigs.getUserId(), null);
                        } else if (chat.getGameStatus() != 200) {
                            if (chat.getGameStatus() == 3) {
                            }
                            imChatDao.updateGameInfo(gameInfo);
                        }
                        chat.setImGameModel(gameInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when no break fired. The payload is set even if an exception was
                // caught above.
                pack.setPayload(chat);
                chatlistDao.updateForMessage(chat);
                break;
            }
            case 6: {
                // Case 6 only posts a UserPointEvent when "total" is above -1. It sets the payload
                // but stores nothing.
                if (new Json(chat.getMsgText()).getInt("total") > -1) {
                    EventUtils.post(new UserPointEvent());
                }
                pack.setPayload(chat);
                break;
            }
            case 8: {// 普通表情图片
                try {
                    // Emoticon: "i", "p" and "t" give id, package and type. ChatEngine turns them
                    // into the remote URL (msgText1) and local path. The bracketed name goes into
                    // msgText2.
                    Json json = new Json(chat.getMsgText());
                    chat.setEmoId(json.getInt("i"));
                    chat.setEmoPid(json.getInt("p"));
                    chat.setEmoType(json.getInt("t"));
                    String emoUrl = ChatEngine.getEmotionUrl(chat.getEmoPid(), chat.getEmoId(), chat.getEmoType());
                    chat.setMsgText1(emoUrl);
                    String emoText = "[" + StringEscapeUtils.unescapeJava(json.getString("c")) + "]";
                    chat.setMsgText2(emoText);
                    String emoPath = ChatEngine.getEmotionPath(chat.getEmoPid(), chat.getEmoId(), chat.getEmoType());
                    chat.setPath(emoPath);

                    // For emoticon types other than typeOne and typeTwo, msgText1 is replaced by
                    // the bracketed name plus the emotion_mask string. For these types the URL is
                    // not kept.
                    if (chat.getEmoType() != PpConfigs.EmoType.typeTwo && chat.getEmoType() != PpConfigs.EmoType.typeOne) {
                        chat.setMsgText1(chat.getMsgText2() + context.getString(R.string.emotion_mask));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                pack.setPayload(chat);

                MsgUtils.adjustCreateTime(chat, dao);
                dao.saveOrUpdate(chat);//保存聊天消息
                chatlistDao.updateForMessage(chat);

                break;
            }
            case 9: {
                try {
                    // System-style message: "t" goes to msgInt1, and "c", "url", "uid" and "jump"
                    // go to msgText1 to msgText4. A parse error still saves the row.
                    Json sysJson = new Json(chat.getMsgText());
                    chat.setMsgInt1(sysJson.getInt("t"));

                    chat.setMsgText1(StringEscapeUtils.unescapeJava(sysJson.getString("c")));
                    chat.setMsgText2(sysJson.getString("url"));
                    chat.setMsgText3(sysJson.getString("uid"));
                    chat.setMsgText4(sysJson.getString("jump"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                pack.setPayload(chat);

                MsgUtils.adjustCreateTime(chat, dao);
                dao.saveOrUpdate(chat);//保存聊天消息
                chatlistDao.updateForMessage(chat);
                break;
            }

            case 7: {// 普通图片类型
                try {
                    // Image message. The "c" field is itself an escaped JSON document, so it is
                    // unescaped and parsed again before "b", "imgurl" and "title" are read.
                    Json json = new Json(chat.getMsgText());
                    Json json2 = new Json(StringEscapeUtils.unescapeJava(json.getString("c")));
                    int bid2 = json2.getInt("b");
                    chat.setBubId(bid2);

                    chat.setMsgText1(json2.getString("imgurl"));
                    chat.setMsgText2(json2.getString("title"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pack.setPayload(chat);

                MsgUtils.adjustCreateTime(chat, dao);
                dao.saveOrUpdate(chat);//保存聊天消息
                chatlistDao.updateForMessage(chat);
                break;
            }

            // Group operation. The pack type -103 is set first and then overwritten by the handler
            // for opType 1, 2, 3 or 6. Any other opType leaves -103 and no payload. The incoming
            // chat model is not saved, because each handler builds its own tip row.
            case 23: {
                pack.setType(-103);
                Json json = new Json(chat.getMsgText());
                int opType = json.getInt("opType");
                if (opType == 1) {
                    handleGroupNameUpdate(pack, chat.getMsgId(), chat.getCreateTime(), json, null);
                } else if (opType == 2) {
                    handleGroupJoin(pack, chat.getMsgId(), chat.getCreateTime(), json, null);
                } else if (opType == 3) {
                    handleGroupMemberRemoved(pack, chat.getMsgId(), chat.getCreateTime(), json, null);
                } else if (opType == 6) {
                    handleGroupMemberUpdate(pack, chat.getMsgId(), json, null);
                }
                break;
            }
            // Chat background setting. "c", "i" and "e" go to name, background id and expiry, and
            // the user is pack.getExtra(). A negative background id is stored with buyType 5. The
            // saved ChatSettingModel, not the chat, becomes the payload with pack type 50.
            case 50: {
                pack.setType(50);
                Json json = new Json(chat.getMsgText());
                // Only the setting object is saved. The chat's type set from "t" is not persisted
                // here.
                ChatSettingModel setting = new ChatSettingModel();
                setting.setName(json.getString("c"));
                setting.setBgId(json.getInt("i"));
                chat.setType(json.getInt("t"));
                setting.setExpired(json.getLong("e"));
                setting.setUserid(pack.getExtra());
                if (setting.getBgId() < 0) {
                    setting.setBuyType(5);
                }
                dao.save(setting);
                pack.setPayload(setting);
                break;
            }
            case 51: {
                // Tip text: unescape "c", mask it, then wrap it in the chat_tip_text format string
                // before saving.
                chat.setMsgText1(StringEscapeUtils.unescapeJava(new Json(chat.getMsgText()).getString("c")));
                chat.setMsgText1(WordFilter.maskWords(chat.getMsgText1()));
                chat.setMsgText1(context.getString(R.string.chat_tip_text, chat.getMsgText1()));
                pack.setPayload(chat);
                MsgUtils.adjustCreateTime(chat, dao);
                dao.saveOrUpdate(chat);
                chatlistDao.updateForMessage(chat);
                break;
            }
            case 52:
            case 53: {
                // Subtypes 52 and 53 are both stored as 52 with gameStatus 2. The JSON is parsed
                // but its values are not used.
                new Json(chat.getMsgText());

                chat.setSubType(52);
                chat.setGameStatus(2);
                pack.setPayload(chat);
                MsgUtils.adjustCreateTime(chat, dao);
                dao.saveOrUpdate(chat);//保存接收聊天消息
                chatlistDao.updateForMessage(chat);

                //更新显示内容
                chat.setMsgText(context.getString(R.string.msg_game_replace_target_ok));
                // The display text was replaced after the save and chat-list update above, so the
                // replacement is only on the in-memory payload. onFriendAdded is then told about
                // the sender.
                UserDaoImpl.onFriendAdded(context,chat.getMsgWith());
                break;
            }
            case 60: {
                // The topic-tip counter lets the first three topic messages per user arrive
                // already read. For example, a counter at 2 marks this one read and raises it to
                // 3, and every later one stays unread.
                MsgUtils.fillTopicModel(chat);
                PrfcWarnTip warnTip = PrefenrenceFactory.getWarnTipPrefs();
                if (warnTip.getTopicTip(UserConfigs.getUserId()) < 3) {
                    chat.setReadFlag(true);
                    warnTip.incrementTopicTip(UserConfigs.getUserId());
                } else {
                    chat.setReadFlag(false);
                }
                pack.setPayload(chat);
                MsgUtils.adjustCreateTime(chat, dao);
                // resetGameStatus runs before the save, so any change it makes to the model is
                // stored with the row.
                MsgUtils.resetGameStatus(chat, dao);
                dao.saveOrUpdate(chat);
                chatlistDao.updateForMessage(chat);
                break;
            }
            case 61: {
                // Case 61 is always stored. parseResultMessage fills the fields from the JSON
                // first.
                MsgUtils.parseResultMessage(chat);

                pack.setPayload(chat);

                MsgUtils.adjustCreateTime(chat, dao);
                MsgUtils.resetGameStatus(chat, dao);
                dao.saveOrUpdate(chat);//保存接收聊天消息
                chatlistDao.updateForMessage(chat);
                break;
            }
            case 62: {
                // Result message. When msgText5 is "3", the game status is reset unless msgInt1 is
                // 2 and msgInt2 is 0. msgInt1 then decides handling: 0 or 1 store the row, and 2
                // is forwarded as pack type 62 without storing, only for live messages. An offline
                // message with msgInt1 2 gets no payload.
                MsgUtils.parseResultMessage(chat);
                if ("3".equals(chat.getMsgText5())) {
                    if (2 == chat.getMsgInt1()) {
                        if (0 != chat.getMsgInt2()) {
                            MsgUtils.resetGameStatus(chat, dao);
                        }
                    } else {
                        MsgUtils.resetGameStatus(chat, dao);
                    }
                }

                if (0 == chat.getMsgInt1()) {
                    pack.setPayload(chat);
                    MsgUtils.adjustCreateTime(chat, dao);
                    dao.saveOrUpdate(chat);//保存接收聊天消息
                    chatlistDao.updateForMessage(chat);
                }
                if (1 == chat.getMsgInt1()) {
                    pack.setPayload(chat);
                    MsgUtils.adjustCreateTime(chat, dao);
                    dao.saveOrUpdate(chat);//保存接收聊天消息
                    chatlistDao.updateForMessage(chat);
                }
                if (2 == chat.getMsgInt1() && false == chat.isOffMsg()) {
                    pack.setType(62);
                    pack.setPayload(chat);
                }
                break;
            }
            case 67: {
                // Group list push. It builds a GroupInfoModel for each "groups" entry and sets the
                // list as payload with the pack type equal to the subtype. A missing or empty
                // array leaves no payload.
                Json json = new Json(chat.getMsgText());
                if (json.containsKey("groups")) {
                    Json[] groupsJson = json.getJsonArray("groups");
                    if (groupsJson != null && groupsJson.length > 0) {
                        List<GroupInfoModel> groups = new ArrayList<>();
                        for (Json groupJson : groupsJson) {
                            GroupInfoModel group = new GroupInfoModel();
                            group.setGroupId(groupJson.getString("gid"));
                            group.setGroupName(groupJson.getString("groupName"));
                            group.setGroupAvatar(groupJson.getString("groupAvatar"));
                            groups.add(group);
                        }
                        pack.setType(chat.getSubType());
                        pack.setPayload(groups);
                    }
                }
                break;
            }
            case 68:
            case 69: {
                // Wrapper message: "originType" replaces both the subtype and the pack MType, and
                // the message is handled again under that type. The check stops a wrapper whose
                // origin is again 68 or 69 from recursing forever.
                Json json = new Json(chat.getMsgText());
                pack.setMType(String.valueOf(json.getInt("originType")));
                chat.setSubType(json.getInt("originType"));
                if (chat.getSubType() != 69 && chat.getSubType() != 68) {
                    handleChatMsg(chat, dao, pack, imChatFilter);
                }
                break;
            }
            case 72: {
                // Cases 72 and 73 use save rather than saveOrUpdate, relying on the msgId check at
                // the top to avoid duplicates.
                chat.setMsgText1(StringEscapeUtils.unescapeJava(new Json(chat.getMsgText()).getString("c")));
                MsgUtils.adjustCreateTime(chat,dao);
                dao.save(chat);
                chatlistDao.updateForMessage(chat);
                pack.setPayload(chat);
                break;
            }
            case 73: {
                chat.setMsgText1(StringEscapeUtils.unescapeJava(new Json(chat.getMsgText()).getString("c")));
                pack.setPayload(chat);

                MsgUtils.adjustCreateTime(chat, dao);
                dao.save(chat);
                chatlistDao.updateForMessage(chat);
                break;
            }
            case 74: {
                // Like case 73, but an incoming message (fromto 1) is also flagged as mentioning
                // the user and records the same "gid"+groupId TimeModel as a text mention.
                chat.setMsgText1(StringEscapeUtils.unescapeJava(new Json(chat.getMsgText()).getString("c")));
                if (chat.getFromto() == 1) {
                    chat.setHadAtMe(true);
                    DbDao thisUserDao = UserConfigs.getUserDao();
                    TimeModel atTime = new TimeModel("gid" + chat.getGroupId());
                    atTime.timeValue = System.currentTimeMillis();
                    atTime.extra = chat.getMsgId();
                    thisUserDao.save(atTime);
                }
                pack.setPayload(chat);

                MsgUtils.adjustCreateTime(chat, dao);
                dao.save(chat);
                chatlistDao.updateForMessage(chat);
                break;
            }
            case 100: {
                // Game result. "c" is a nested JSON object, not an escaped string. Only the game
                // id is copied here, and handleGameResult does the rest.
                Json gameJson = new Json(chat.getMsgText()).getJson("c");
                if (gameJson != null) {
                    chat.setGameId(gameJson.getString("gameId"));
                }
                pack.setPayload(chat);
                handleGameResult(pack, chat, imChatFilter);
                break;
            }
            case 400:
            case 407: {
                // When "c" is present, the escaped inner JSON replaces the outer one. "time" is in
                // seconds and is scaled to millis, so 1500 becomes 1500000. msgText2 and msgText3
                // hold creator uid and sum.
                Json json = new Json(chat.getMsgText());
                if (json != null && json.containsKey("c")) {
                    json = new Json(StringEscapeUtils.unescapeJava(json.getString("c")));
                }
                if (json != null) {
                    chat.setGameId(json.getString("sessionId"));
                    chat.setCreateTime(json.getLong("time") * 1000l);
                    chat.setMsgText1(json.getString("pushMessage"));
                    chat.setMsgText2(json.getString("creatorUid"));//creatorUid
                    chat.setMsgText3(json.getString("sum"));//sum
                }

                // The H5 game result is saved only when a session id was found. A non-numeric
                // "sum" throws inside the try and skips both the save and the GameBadgeEvent.
                if (!TextUtils.isEmpty(chat.getGameId())) {
                    try {
                        GameShareModel gameShareModel = new GameShareModel();
                        gameShareModel.setSessionId(chat.getGameId());
                        gameShareModel.setPlayGameTotal(Integer.parseInt(chat.getMsgText3()));
                        gameShareModel.setUserID(chat.getMsgText2());
                        gameShareModel.setLastPlayGameTime(chat.getCreateTime());
                        gameShareModel.setGameId(chat.getGameId());
                        gameShareModel.setGameType(json.getString("gameType"));
                        GameUtils.saveUserH5GameResult(context, gameShareModel);
                        EventUtils.post(new GameBadgeEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pack.setPayload(chat);
                break;
            }
            case 401: {
                LogInfo.debug("GroupResponseParserImpl.parse.NewFirendBadge");
                // New-contacts push. Each "contacts" entry is a friend id with a two-character
                // source code appended. The whole branch is inside a try, so a failure skips
                // storing but still reaches the friend-list refresh below.
                Json newFrdJson = new Json(chat.getMsgText());
                if (newFrdJson != null && newFrdJson.containsKey("contacts")) {
                    try {
                        String[] cts = newFrdJson.getStringArray("contacts");
                        long currTime = newFrdJson.getLong("currentTime");
                        String myId = UserConfigs.getUserId();
                        List<NewContactModel> lm = new ArrayList<>();
                        DbDao dao1 = UserConfigs.getUserDao();
                        List<NewContactModel> localRecode = dao1.findAllByColumn(NewContactModel.class, "myId", myId);
                        List<NewContactModel> lv = new ArrayList<>();

                        FriendsDaoImpl fdi = new FriendsDaoImpl(context);
                        for (int i = 0; cts != null && i < cts.length; i++) {
                            NewContactModel nvm = new NewContactModel();
                            nvm.setMyId(myId);
                            String ctInfo = cts[i];
                            // Entries of two characters or fewer cannot hold both an id and the
                            // suffix and are skipped. "u12301" gives friendId "u123" and source
                            // "01".
                            if (ctInfo == null || ctInfo.length() <= 2) {
                                continue;
                            }
                            nvm.setFriendId(ctInfo.substring(0, ctInfo.length() - 2));
                            nvm.setSource(ctInfo.substring(ctInfo.length() - 2, ctInfo.length()));

                            // "currentTime" is in seconds, and every contact in the batch gets
                            // that same time in millis.
                            nvm.setTime(1000l * currTime);
                            lm.add(nvm);

                            // Collects the previously stored rows for the same friend id. They are
                            // deleted after the new rows are saved, so only the new entry for each
                            // friend remains.
                            for (int j = 0; localRecode != null && j < localRecode.size(); j++) {
                                if (nvm.getFriendId().equals(localRecode.get(j).getFriendId())) {
                                    lv.add(localRecode.get(j));
                                }
                            }

                            // Each contact is added to the user's list and gets at least an empty
                            // FriendsListModel row, so later lookups by uid find a friend record.
                            fdi.addToList(UserConfigs.getUserId(), ctInfo);
                            FriendsListModel listModel = new FriendsListModel();
                            listModel.setUid(nvm.getFriendId());
                            fdi.saveFriend(listModel);  //保证FriendDao数据库表中存在

                        }

                        // Only a batch with at least one valid contact saves, rebuilds the data
                        // filters from the new contact and friend-of-friend sets, sets the payload
                        // and clears the cached sorted friends.
                        if (lm.size() > 0) {
                            dao1.saveOrUpdateAll(lm);
                            //只删掉重复记录
                            dao1.deleteList(lv);
                            ImDataFilterImpl.getInstance().setFilters(UserUtils.getFriendContactMap(context), UserUtils.getFofIds(context));
                            pack.setPayload(chat);
                            if (FriendsEngine.sortModels != null) {
                                FriendsEngine.sortModels.clear();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                LogInfo.debug("GroupResponseParserImpl.parse.activity=" + PengpengApplication.getTopActivity());

                // Without a foreground activity, the server refresh is skipped. With one,
                // contactsSynced is cleared and friend and contact lists are reloaded on the UI
                // thread. A FriendsUpdateEvent is posted when the friend list responds.
                if (PengpengApplication.getTopActivity() != null) {
                    PengpengApplication.getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //获取服务器通讯录好友
                            LogInfo.debug("GroupResponseParserImpl.parse.getFriendsList.uri=" + UserConfigs.getUserId());
                            UserDaoImpl.contactsSynced = false;
                            UserDaoImpl ud = new UserDaoImpl(context);
                            ud.getFriendsList(false, UserConfigs.getUserId(), new DaoResponse.Listener<List<FriendsListModel>>() {
                                @Override
                                public void onResponse(List<FriendsListModel> models) {
                                    EventUtils.post(new FriendsUpdateEvent());
                                }
                            }, null);

                            ud.getContactFriends(UserConfigs.getUserId(), false, null);
                        }
                    });
                }
                break;
            }
            case 402: {
                // Visitor push. A body without "visitors" returns from handleChatMsg at once. Each
                // entry's "visitTime" in seconds is stored in millis, and older rows for the same
                // visitor uid are deleted after the new ones are saved.
                Json newVisitorJson = new Json(chat.getMsgText());
                if (newVisitorJson == null || !newVisitorJson.containsKey("visitors")) {
                    return;
                }

                try {
                    Json[] cts = newVisitorJson.getJsonArray("visitors");

                    String myId = UserConfigs.getUserId();
                    List<NewVisitorModel> lm = new ArrayList<>();
                    DbDao dao1 = UserConfigs.getUserDao();
                    List<NewVisitorModel> localRecode = dao1.findAllByColumn(NewVisitorModel.class, "myId", myId);
                    List<NewVisitorModel> lv = new ArrayList<>();

                    for (int i = 0; cts != null && i < cts.length; i++) {
                        NewVisitorModel nvm = new NewVisitorModel();
                        Json json1 = cts[i];
                        nvm.setMyId(myId);
                        nvm.setFriendId(json1.getString("uid"));
                        nvm.setTime(json1.getLong("visitTime") * 1000);
                        lm.add(nvm);

                        for (int j = 0; localRecode != null && j < localRecode.size(); j++) {
                            if (nvm.getFriendId().equals(localRecode.get(j).getFriendId())) {
                                lv.add(localRecode.get(j));
                            }
                        }
                    }

                    // Unlike case 401, this saves and sets the payload even when the visitor array
                    // is empty.
                    dao1.saveOrUpdateAll(lm);
                    //只删掉重复记录
                    dao1.deleteList(lv);
                    pack.setPayload(chat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 403: {
                // Feed badge counts from "feed" and "follow" update the badge store and are posted
                // as an event. No payload is set, so nothing is forwarded.
                FeedBadgeEvent feedCounts = new FeedBadgeEvent();
                Json feedJson = new Json(chat.getMsgText());
                if (feedJson != null) {
                    feedCounts.setFeed(feedJson.getInt("feed"));
                    feedCounts.setFollow(feedJson.getInt("follow"));
                }
                FeedUitls.updateBadge(feedCounts);
                EventUtils.post(feedCounts);
                break;
            }
            case 406: {
                Json json = new Json(chat.getMsgText());
                // The may-be-friend badge applies only for a positive count, a source of 4 or 10,
                // and when BadgeUtils.addMayBeFriBadge returns true. Only then are the event
                // posted and the payload set.
                int count = json.getInt("count");
                int source = json.getInt("source");
                if (count > 0 && (source == 4 || source == 10) && BadgeUtils.addMayBeFriBadge(context, count, chat.getMsgId())) {
                    EventUtils.post(new MaybeFriEvent(count));
                    chat.setMsgInt1(count);
                    chat.setMsgText1(StringEscapeUtils.unescapeJava(json.getString("c")));
                    pack.setPayload(chat);
                }
                break;
            }
            case 460: {
                // One ImPushCommonEvent row is kept per push "type". A repeat of the same msgId
                // for that type stops here without a payload. Otherwise the row is overwritten
                // with the new msgId, data and local time, and forwarded as pack type 460.
                Json json = new Json(chat.getMsgText());
                int pushType = json.getInt("type");
                DbDao thisUserDao = UserConfigs.getUserDao();
                ImPushCommonEvent event = thisUserDao.findFirstWhere(ImPushCommonEvent.class, WhereBuilder.b("type", "=", "" + pushType));
                if (event == null) {
                    event = new ImPushCommonEvent();
                } else if (chat.getMsgId().equals(event.msgId)) {
                    break;
                }
                event.msgId = chat.getMsgId();
                event.type = pushType;
                event.data = json.getString("data");
                event.createTime = System.currentTimeMillis();
                thisUserDao.save(event);
                pack.setType(460);
                pack.setPayload(event);
                break;
            }
            case 70: {// 用户刺探
                // The body is parsed by fastjson into a SpyModel. A null result skips all replies
                // and saves, but the payload is still set.
                chat.setSpyModel(JSON.parseObject(chat.getMsgText(), SpyModel.class));
                if (chat.getSpyModel() != null) {
                    // Status 40 sends one reply and status 30 sends two. Each reply is a deep copy
                    // of the chat re-typed as group message 19, with a fresh packet id and a new
                    // status (102, 103 and 104). The copies are stored locally only when
                    // SpyConstant allows that status.
                    if (chat.getSpyModel().getStatus() == 40) {
                        //客户端回发消息IM
                        ImMsgPack packLogic = new ImMsgPack();
                        packLogic.setSender(ImMsgUtils.createPacketId());
                        packLogic.setType(pack.getType());
                        packLogic.setMType(pack.getMType());
                        // The deep copy keeps the status change on the reply from altering the
                        // incoming model, which is still saved under its own status below.
                        ChatModel chatSpy = (ChatModel) Utils.deepCopy(chat);
                        chatSpy.setType(19);
                        chatSpy.setMsgId(packLogic.getSender());
                        chatSpy.getSpyModel().setStatus(102);
                        chatSpy.setMsgText(JSON.toJSONString(chatSpy.getSpyModel()));
                        packLogic.setPayload(chatSpy);
                        //存储本地
                        if (SpyConstant.isAllowedCode(chatSpy.getSpyModel().getStatus())) {
                            MsgUtils.adjustCreateTime(chatSpy, dao);
                            dao.saveOrUpdate(chatSpy);//保存接收聊天消息
                            chatlistDao.updateForMessage(chatSpy);
                        }
                        //发送IM
                        ImMsg.sendNow(packLogic);
                    }

                    // The incoming model is recorded by SpyDao under the group id before the
                    // status-30 replies are built.
                    new SpyDao(context).saveSpy(chat.getGroupId(), chat.getSpyModel());
                    if (30 == chat.getSpyModel().getStatus()) {
                        //客户端回发消息IM
                        ImMsgPack packLogic = new ImMsgPack();
                        packLogic.setSender(ImMsgUtils.createPacketId());
                        packLogic.setType(pack.getType());
                        packLogic.setMType(pack.getMType());
                        ChatModel chatSpy = (ChatModel) Utils.deepCopy(chat);
                        chatSpy.setType(19);
                        chatSpy.setMsgId(packLogic.getSender());
                        chatSpy.getSpyModel().setStatus(103);
                        chatSpy.setMsgText(JSON.toJSONString(chatSpy.getSpyModel()));
                        packLogic.setPayload(chatSpy);
                        //存储本地
                        if (SpyConstant.isAllowedCode(chatSpy.getSpyModel().getStatus())) {
                            MsgUtils.adjustCreateTime(chatSpy, dao);
                            dao.saveOrUpdate(chatSpy);//保存接收聊天消息
                            chatlistDao.updateForMessage(chatSpy);
                        }
                        //发送IM
                        ImMsg.sendNow(packLogic);

                        try {
                            // The one-second sleep runs on the thread calling this parser and
                            // spaces the two replies apart. An interruption is only printed.
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        packLogic = new ImMsgPack();
                        packLogic.setSender(ImMsgUtils.createPacketId());
                        packLogic.setType(pack.getType());
                        packLogic.setMType(pack.getMType());
                        chatSpy = (ChatModel) Utils.deepCopy(chat);
                        chatSpy.setType(19);
                        chatSpy.setMsgId(packLogic.getSender());
                        chatSpy.getSpyModel().setStatus(104);
                        chatSpy.setMsgText(JSON.toJSONString(chatSpy.getSpyModel()));
                        packLogic.setPayload(chatSpy);
                        //存储本地
                        if (SpyConstant.isAllowedCode(chatSpy.getSpyModel().getStatus())) {
                            MsgUtils.adjustCreateTime(chatSpy, dao);
                            dao.saveOrUpdate(chatSpy);//保存接收聊天消息
                            chatlistDao.updateForMessage(chatSpy);
                        }
                        //发送IM
                        ImMsg.sendNow(packLogic);
                    }

                    // The incoming message itself is stored only when its own status is allowed by
                    // SpyConstant.
                    if (SpyConstant.isAllowedCode(chat.getSpyModel().getStatus())) {
                        MsgUtils.adjustCreateTime(chat, dao);
                        dao.saveOrUpdate(chat);//保存接收聊天消息
                        chatlistDao.updateForMessage(chat);
                    }
                }
                pack.setPayload(chat);
                break;
            }
            case 71: {
                // Group invitation. Escaped fields are unescaped, sender, time and msgId are
                // attached, and the invite text is formatted. The payload is set only when
                // GroupMsgDaoImpl reports that it saved a new, non-duplicate application. The chat
                // row itself is never saved.
                GroupApplyModel groupApplyModel = JSON.parseObject(chat.getMsgText(), GroupApplyModel.class);
                if (groupApplyModel != null) {
                    groupApplyModel.setUsername(StringEscapeUtils.unescapeJava(groupApplyModel.getUsername()));
                    groupApplyModel.setGroupName(StringEscapeUtils.unescapeJava(groupApplyModel.getGroupName()));
                    groupApplyModel.setC(StringEscapeUtils.unescapeJava(groupApplyModel.getC()));
                    groupApplyModel.setUid(chat.getMsgWith());
                    groupApplyModel.setTime(chat.getCreateTime());
                    groupApplyModel.setMsgId(chat.getMsgId());
                    chat.setMsgText1(context.getString(R.string.group_apply_text_xxx_invite_you_join_group, groupApplyModel.getUsername(), groupApplyModel.getGroupName()));
                    GroupMsgDaoImpl groupMsgDao = new GroupMsgDaoImpl();
                    if (groupMsgDao.saveIfNotDuplicate(groupApplyModel)) {
                        pack.setPayload(chat);
                    }
                }
                break;
            }

            case 200: {
                try {
                    // The "c" field holds escaped JSON with "imgurl", "abstract" and "title".
                    // Missing abstract and title become empty strings, and msgText4 holds the
                    // formatted create time.
                    Json json1 = new Json(chat.getMsgText());
                    Json json11 = new Json(StringEscapeUtils.unescapeJava(json1.getString("c")));
                    chat.setMsgText1(json11.getString("imgurl"));
                    chat.setMsgText2(json11.getString("abstract"));
                    chat.setMsgText3(json11.getString("title"));
                    chat.setMsgText2(chat.getMsgText2() == null ? "" : chat.getMsgText2());
                    chat.setMsgText3(chat.getMsgText3() == null ? "" : chat.getMsgText3());
                    chat.setMsgText4(Utils.formatDate(chat.getCreateTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pack.setPayload(chat);

                MsgUtils.adjustCreateTime(chat, dao);
                dao.saveOrUpdate(chat);//保存接收聊天消息
                chatlistDao.updateForMessage(chat);
                break;
            }

            // Subtypes 201 and 202 are forwarded as received, with no parsing or storing.
            case 201:
            case 202:
                pack.setPayload(chat);

                break;
            case 300:
            case 301: {
                // GameUtils fills the game fields for subtypes 300 and 301 before the usual
                // store-and-list update.
                GameUtils.parseGameMsg(chat);
                pack.setPayload(chat);
                MsgUtils.adjustCreateTime(chat, dao);
                dao.saveOrUpdate(chat);
                chatlistDao.updateForMessage(chat);
                break;
            }
            // Subtype 662 carries version ranges. parseOfflineMsgs collects them, and here it is
            // ignored.
            case 662:
                break;
            case 664: {
                // Version push: "msgversion" is set as the current version, and "sysmsgversion" is
                // passed to hasVersion.
                Json json1 = new Json(chat.getMsgText());
                if (version != null) {
                    version.setVersion(json1.getLong("msgversion"));
                    version.hasVersion(json1.getLong("sysmsgversion"));
                }
                break;
            }
            default:
                // Unknown subtypes 54 to 99 with a msgId and a body containing "upt" are stored
                // with duration 1. Debug.ignoreUpgradeTips turns this off. Every other unknown
                // subtype is dropped.
                if (!TextUtils.isEmpty(chat.getMsgId()) && chat.getSubType() > 53 && chat.getSubType() < 100 && !Debug.ignoreUpgradeTips) {
                    Json json1 = new Json(chat.getMsgText());
                    if (json1.containsKey("upt")) {
                        chat.setDuration(1);
                        pack.setPayload(chat);
                        MsgUtils.adjustCreateTime(chat, dao);
                        dao.saveOrUpdate(chat);//保存接收聊天消息
                        chatlistDao.updateForMessage(chat);
                    }
                }
                break;

        }
    }

    /**
     * Parses a game result from "c" (subtype 100) or "result" (other subtypes) and saves it. It
     * then either ties the chat to the game partner or, when the result was newly saved and the
     * partner is not filtered, writes a hidden status-8 game row and updates the friendship steps.
     * imChatFilter is called without a null check, so callers must supply one.
     */
    private void handleGameResult(ImMsgPack pack, ChatModel chat, ImChatDataFilter imChatFilter) {
        boolean isLevelUp;
        GameResultDbModel gameResult;
        if (chat.getSubType() == 100) {
            Json json = new Json(chat.getMsgText());
            Json innerJson = json.getJson("c");
            if (innerJson == null) {
                return;
            }
            gameResult = ImGameUtils.parseGameResult(innerJson.toString(), UserConfigs.getUserId());
            // Only subtype-100 results can report a level-up, marked by a non-empty game level.
            // The "result" form always gives false.
            isLevelUp = !TextUtils.isEmpty(gameResult.getGameLevel());
        } else {
            Json json = new Json(chat.getMsgText());
            if (!json.containsKey("result")) {
                return;
            }
            Json innerJson = json.getJson("result");
            gameResult = ImGameUtils.parseGameResult(innerJson.toString(), UserConfigs.getUserId());
            isLevelUp = false;
        }

        // The level is updated before the save, so it changes even when saveResult later reports
        // the result as already stored.
        ImGameUtils.updateGameLevel(context, gameResult);
        ChatDao imChatDao = new ChatDao(context);
        GameDao imGameDao = new GameDao(context);
        ChatImGameModel chatImGameModel = imChatDao.queryGameInfo(gameResult.partnerId);
        // The language from the partner's current game-info record, if any, is copied onto the
        // result before saving.
        if (chatImGameModel != null) {
            gameResult.setLang(chatImGameModel.getLang());
        }
        boolean isGameSaved = imGameDao.saveResult(gameResult);
        gameResult.setUpgrade(isLevelUp);
        // A partner the filter accepts, or a result that was not newly saved, only retargets the
        // chat to the partner and clears the game-info record. No stats, status-8 row or
        // friendship change follow.
        if (imChatFilter.acceptChatType(gameResult.getPartnerId())) {
            chat.setMsgWith(gameResult.getPartnerId());
            chat.setGameId(gameResult.getGameId());
            imChatDao.deleteGameInfo(gameResult.getPartnerId());
        } else if (!isGameSaved) {
            chat.setMsgWith(gameResult.getPartnerId());
            chat.setGameId(gameResult.getGameId());
            imChatDao.deleteGameInfo(gameResult.getPartnerId());
        } else {
            // Game types map PERSONALITY to 1, RUSH_ANSWER to 2, TRUTH to 3 and DARE to 4,
            // compared without regard to case. An unknown type sends the stats event with no
            // "type" and leaves gameType unset.
            Map<String, String> params = new HashMap<>();
            ChatModel chatModel = new ChatModel();
            if ("PERSONALITY".equalsIgnoreCase(gameResult.getGameType())) {
                params.put("type", "1");
                chatModel.setGameType(1);
            } else if ("RUSH_ANSWER".equalsIgnoreCase(gameResult.getGameType())) {
                params.put("type", "2");
                chatModel.setGameType(2);
            } else if ("DARE".equalsIgnoreCase(gameResult.getGameType())) {
                params.put("type", "4");
                chatModel.setGameType(4);
            } else if ("TRUTH".equalsIgnoreCase(gameResult.getGameType())) {
                params.put("type", "3");
                chatModel.setGameType(3);
            }
            StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_game_done", params));
            chatModel.setMsgWith(gameResult.getPartnerId());
            // The hidden row (showFlag false, status 8, subtype 4) marks the finished game in the
            // partner's chat, with a fresh packet id as msgId.
            chatModel.setGameStatus(8);
            chatModel.setType(0);
            chatModel.setSubType(4);
            chatModel.setCreateTime(gameResult.getCreateTime());
            chatModel.setGameId(gameResult.getGameId());
            chatModel.setMsgId(ImMsgUtils.createPacketId());
            chatModel.setShowFlag(false);
            chatModel.setMsgStatus(1);
            imChatDao.saveMessage(chatModel);
            imChatDao.deleteGameInfo(gameResult.partnerId);
            // For partners that acceptSender does not match, updateFriendshipStep(0, partner)
            // returns the chat-list record. ftype 4 marks toBeFriend, and both step counters are
            // copied onto the chat.
            if (!imChatFilter.acceptSender(gameResult.partnerId)) {
                ChatListModel chatListModel = ChatDao.updateFriendshipStep(0, gameResult.partnerId);
                boolean toBeFriends = chatListModel.getFtype() == 4;
                chat.setToBeFriend(toBeFriends);
                chat.setMsgInt1(chatListModel.getMyStep());
                chat.setMsgInt2(chatListModel.getFriendStep());
            }
            chat.setGameResultDbModel(gameResult);
        }
    }

    /**
     * Builds the group tip for a member leaving or being removed. It updates local group and
     * member tables and stores the tip in the group's own database unless the current user both
     * left and performed the removal. The msgId is the sender id, so a repeated packet is not
     * stored twice.
     */
    private void handleGroupMemberRemoved(ImMsgPack pack, String sender, long createTime, Json json, String opUser) {
        pack.setSender(sender);
        pack.setType(-105);
        ChatModel chat = new ChatModel();
        if (json != null) {
            chat.setType(19);
            chat.setSubType(23);
            chat.setMsgId(pack.getSender());
            chat.setGroupId(json.getString("gid"));
            chat.setMsgWith(json.getString("uid"));
            chat.setFromto(1);
            chat.setMsgStatus(1);
            String uid = json.getString("uid");
            String opUid = json.getString("opUid");
            DbDao dao = UserConfigs.getUserDao();
            // Display names are resolved in this order: the member's group show name, then the
            // user alias, then "name" or "opUser" from the JSON. A name found locally wins over
            // the packet's.
            GroupMemberModel gm = dao.findFirstWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", chat.getGroupId()).and("uid", "=", uid));
            GroupMemberModel opGm = dao.findFirstWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", chat.getGroupId()).and("uid", "=", opUid));

            String name = null;
            String opName = null;
            if (gm != null) {
                name = gm.getShowName();
            } else {
                name = UserUtils.getAliasByUid(uid);
            }
            if (opGm != null) {
                opName = opGm.getShowName();
            } else {
                opName = UserUtils.getAliasByUid(opUid);
            }
            if (TextUtils.isEmpty(name)) {
                name = json.getString("name");
            }

            if (TextUtils.isEmpty(opName)) {
                if (!TextUtils.isEmpty(opName = json.getString("opUser"))) {
                    opUser = opName;
                }
            } else {
                opUser = opName;
            }
            chat.setCreateTime(createTime);
            // When the removed uid is the current user, the text is the self-leave tip if the user
            // was also the operator, otherwise "removed you" with the operator or a generic
            // someone. The group is then marked with groupType -1.
            if (UserConfigs.getUserId().equals(chat.getMsgWith())) {
                if (UserConfigs.getUserId().equals(opUid)) {
                    chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_exp_member), context.getString(R.string.group_tips_you)));
                } else {
                    chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_removed_you), opUser == null ? context.getString(R.string.common_someone) : opUser));
                }
                // The formatted tip is written back into the JSON as escaped "c" and becomes the
                // stored msgText, so the row can be re-read like other text messages.
                json.putObject("c", StringEscapeUtils.escapeJava(chat.getMsgText1()));
                chat.setMsgText(json.toString());
                try {
                    GroupInfoModel g = new GroupInfoModel();
                    g.setGroupId(chat.getGroupId());
                    g.setGroupType(-1);
                    dao.updateByColumn(g, "groupId", g.getGroupId(), "groupType");

                    pack.setPayload(chat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_exp_member), name));
                json.putObject("c", StringEscapeUtils.escapeJava(chat.getMsgText1()));
                chat.setMsgText(json.toString());
                // A non-empty "createUid" means the creator changed, and it updates the group's
                // creatorUid column and is kept in msgText2.
                String creatorUid = json.getString("createUid");

                if (!TextUtils.isEmpty(creatorUid)) {
                    chat.setMsgText2(creatorUid);
                    GroupInfoModel g = new GroupInfoModel();
                    g.setGroupId(chat.getGroupId());
                    g.setCreatorUid(creatorUid);
                    dao.updateByColumn(g, "groupId", g.getGroupId(), "creatorUid");
                }
                try {

                    // The removed member's row is deleted. If the current user was the operator,
                    // the method returns with no tip stored and no payload.
                    dao.deleteWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", chat.getGroupId()).and("uid", "=", chat.getMsgWith()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (UserConfigs.getUserId().equals(json.getString("opUid"))) {
                    return;
                }
            }
            try {
                DbDao groupDao = UserConfigs.getUserDaoByGroup(chat.getGroupId());

                // The tip is saved only when the group's database has the ChatModel table and this
                // msgId is not stored yet. The payload is set only on that save, except for the
                // removed-you branch, which set it earlier.
                if (!UserConfigs.getUserId().equals(chat.getMsgWith()) || !UserConfigs.getUserId().equals(opUid)) {
                    if (groupDao.tableExists(ChatModel.class)) {
                        if (groupDao.count(Selector.from(ChatModel.class).where("msgId", "=", chat.getMsgId())) < 1) {
                            MsgUtils.adjustCreateTime(chat, groupDao);
                            groupDao.saveOrUpdate(chat);
                            pack.setPayload(chat);
                            ChatlistDao chatlistDao = new ChatlistDao(context);
                            chatlistDao.updateForMessage(chat);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a member's profile change to the group member table. name is always written, and
     * avatar, gender and alias only when the packet gives non-empty values, so missing fields keep
     * their stored values. No chat row is saved.
     */
    private void handleGroupMemberUpdate(ImMsgPack pack, String sender, Json json, String opUser) {
        pack.setSender(sender);
        pack.setType(-106);
        ChatModel chat = new ChatModel();
        if (json != null) {
            chat.setType(19);
            chat.setSubType(23);
            chat.setMsgId(pack.getSender());
            chat.setGroupId(json.getString("gid"));
            chat.setFromto(1);
            chat.setMsgStatus(1);
            String name = json.getString("opUser");
            String uid = json.getString("opUid");
            if (name != null) {
                opUser = name;
            }
            DbDao dao = UserConfigs.getUserDao();
            try {
                GroupMemberModel gm = new GroupMemberModel();
                gm.setGroupId(chat.getGroupId());
                gm.setUid(uid);
                gm.setName(opUser);
                gm.setAvatar(json.getString("avatar"));
                gm.setGender(json.getString("gender"));
                gm.setUserAlias(json.getString("alias"));
                // For example, a packet with avatar and alias but no gender updates the columns
                // name, avatar and userAlias.
                List<String> columns = new ArrayList<>();
                columns.add("name");
                if (!TextUtils.isEmpty(gm.getAvatar())) {
                    columns.add("avatar");
                }
                if (!TextUtils.isEmpty(gm.getGender())) {
                    columns.add("gender");
                }
                if (!TextUtils.isEmpty(gm.getUserAlias())) {
                    columns.add("userAlias");
                }
                String[] updateColumns = new String[columns.size()];
                columns.toArray(updateColumns);
                dao.updateWhere(gm, WhereBuilder.b("groupId", "=", gm.getGroupId()).and("uid", "=", gm.getUid()), updateColumns);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A change made by the current user returns without a payload, so only other members'
            // updates are forwarded.
            if (!UserConfigs.getUserId().equals(uid)) {
            } else {
                return;
            }

            pack.setPayload(chat);
        }
    }

    /**
     * Inserts a local group notice (subtype 70, status 101) timed one millisecond after
     * createTime, so it sorts just after the join tip that triggered it. It then delivers the
     * notice after 300 ms through ImMsg.sendDelayed.
     */
    public static void insertSpyNotice(String groupId, long createTime, DbDao dao, ChatlistDao chatlistDao) {
        ChatModel chat = new ChatModel();
        chat.setGroupId(groupId);
        chat.setMsgWith(UserConfigs.getUserId());
        chat.setType(19);
        chat.setSubType(70);
        chat.setFromto(0);
        chat.setShowFlag(true);
        SpyModel spyModelTip = new SpyModel();
        spyModelTip.c = PengpengApplication.getInstance().getString(R.string.v3_spy_circle_tip_dubious);
        spyModelTip.setStatus(101);
        chat.setMsgText(JSON.toJSONString(spyModelTip));
        chat.setSpyModel(spyModelTip);
        chat.setMsgId(ImMsgUtils.createPacketId());
        chat.setCreateTime(createTime + 1);
        chat.setMsgStatus(1);
        chat.setGameStatus(spyModelTip.getStatus());

        // Only one status-101 notice is ever inserted per database: the count covers all
        // subtype-70 rows with that status in the given dao.
        long num = dao.countWhere(ChatModel.class, WhereBuilder.b("subType", "=", "70").and("gameStatus","=",""+spyModelTip.getStatus()));
        if(num < 1) {
            dao.save(chat);
            chatlistDao.updateForMessage(chat);
            ImMsgPack pack = new ImMsgPack();
            pack.setType(19);
            pack.setMType(String.valueOf(70));
            pack.setPayload(chat);
            pack.setSender(chat.getMsgId());
            ImMsg.sendDelayed(pack, 300L);
        }
    }

    /**
     * Converts each offline JSON record into a ChatModel and pack and routes it through
     * handleChatMsg. Handled packs are appended to packList, and versions are recorded in
     * versionMap. Group records are kept only when addressed to the current user. Private records
     * with status 1, and those whose partner the filter accepts, are skipped. Subtype-662 group
     * records are only collected into repeatKeys.
     */
    private void parseOfflineMsgs(List<ImMsgPack> packList, Map<String, List<Long>> versionMap, Json[] jsonsArray, ImChatDataFilter imChatFilter, Map<String, List<Long>> repeatKeys) {
        for (int i = 0; i < jsonsArray.length; i++) {
            Json json = jsonsArray[i];
            ImMsgPack pack = new ImMsgPack();
            ChatModel chat = new ChatModel();
            chat.setMsgId(json.getString("msgid"));
            chat.setMsgStatus(1);
            chat.setFromto(1);
            chat.setOffMsg(true);
            chat.setMsgText(json.getString("content"));
            // "createdTime" is in seconds and becomes millis. A "receiveTime", when present,
            // replaces it unscaled.
            chat.setCreateTime(json.getLong("createdTime") * 1000);
            if (json.containsKey("receiveTime")) {
                chat.setCreateTime(json.getLong("receiveTime"));
            }
            int type = json.getInt("type");
            chat.setSubType(type);
            pack.setSender(chat.getMsgId());
            pack.setMType(String.valueOf(type));
            pack.setBody(chat.getMsgText());
            String checkId = UserConfigs.getUserId();
            // Any "gid" other than "0" is treated as a group message. Subtypes 68 and 69 always
            // take the private path, even with a group id.
            if (!"0".equals(json.getString("gid")) && type != 68 && type != 69) {
                if (!TextUtils.isEmpty(chat.getMsgId())) {
                    // Group msgIds have their app suffix removed, so they match ids stored from
                    // live packets, which buildChatModel also strips.
                    String nmsgId = ImMsgUtils.removeAppSuffix(chat.getMsgId());
                    chat.setMsgId(nmsgId);
                    pack.setSender(nmsgId);
                }
                pack.setType(19);
                chat.setType(19);
                chat.setGroupId(json.getString("gid"));
                chat.setMsgWith(json.getString("sid"));
                // Group records not addressed to the current user (rid) are ignored entirely. A
                // record sent by the user (sid also the user) is shown as outgoing in that group.
                if (checkId.equals(json.getString("rid"))) {
                    if (checkId.equals(json.getString("sid"))) {

                        chat.setMsgWith(json.getString("gid"));
                        chat.setFromto(0);
                    }
                    // Each record's version is added both to the shared "version" list and to a
                    // list keyed by group id. parseAll later uses these lists to update
                    // ImMsgVersion.
                    if (versionMap != null) {
                        List<Long> versionList;
                        if (versionMap.containsKey("version")) {
                            versionList = versionMap.get("version");
                        } else {
                            versionList = new ArrayList<>();
                            versionMap.put("version", versionList);
                        }
                        versionList.add(json.getLong("version"));


                        if (versionMap.containsKey(chat.getGroupId())) {
                            versionList = versionMap.get(chat.getGroupId());
                        } else {
                            versionList = new ArrayList<>();
                            versionMap.put(chat.getGroupId(), versionList);
                        }
                        versionList.add(json.getLong("version"));
                    }

                    // With a repeatKeys map, a 662 record adds the value its JSON holds under the
                    // group id key to that group's list, and is not handled or added to packList.
                    // For the sysmsgs batch, repeatKeys is null, so 662 records go through
                    // handleChatMsg, which ignores them.
                    if (chat.getSubType() == 662 && repeatKeys != null) {
                        Json vjson = new Json(chat.getMsgText());
                        if (repeatKeys.containsKey(chat.getGroupId())) {
                            repeatKeys.get(chat.getGroupId()).add(vjson.getLong(chat.getGroupId()));
                        } else {
                            List<Long> rl = new ArrayList<>();
                            rl.add(vjson.getLong(chat.getGroupId()));
                            repeatKeys.put(chat.getGroupId(), rl);
                        }
                    } else {
                        if (json.getInt("status") == 1) {
                        }
                        DbDao dao = UserConfigs.getUserDaoByGroup(chat.getGroupId());
                        handleChatMsg(chat, dao, pack, imChatFilter);
                        packList.add(pack);
                    }
                }
            } else {
                pack.setType(0);
                chat.setType(0);
                // The partner is the receiver when the user sent the record and the sender
                // otherwise. extra carries the partner and "to" the user.
                if (checkId.equals(json.getString("sid"))) {
                    chat.setMsgWith(json.getString("rid"));
                    chat.setFromto(0);
                } else if (checkId.equals(json.getString("rid"))) {
                    chat.setMsgWith(json.getString("sid"));
                    chat.setFromto(1);
                }
                pack.setExtra(chat.getMsgWith());
                pack.setTo(checkId);
                chat.setMsgStatus(1);
                if (versionMap != null) {
                    List<Long> versionList;
                    if (versionMap.containsKey("version")) {
                        versionList = versionMap.get("version");
                    } else {
                        versionList = new ArrayList<>();
                        versionMap.put("version", versionList);
                    }
                    versionList.add(json.getLong("version"));
                }
                // A status of 1 skips the record, after its version has been recorded.
                if (json.getInt("status") != 1) {
                    DbDao dao;
                    if (type != 68 && type != 69) {
                        // A filter-accepted partner skips the record without adding a pack.
                        // handleChatMsg would drop such a private message anyway.
                        if (imChatFilter != null && imChatFilter.acceptChatType(chat.getMsgWith())) {
                            continue;
                        }
                        dao = UserConfigs.getUserDao();
                    } else {
                        // Wrapped types 68 and 69 are re-typed as group messages and stored in the
                        // database of their "gid".
                        chat.setGroupId(json.getString("gid"));
                        pack.setGid(chat.getGroupId());
                        chat.setType(19);
                        pack.setType(19);
                        dao = UserConfigs.getUserDaoByGroup(chat.getGroupId());
                    }

                    handleChatMsg(chat, dao, pack, imChatFilter);
                    packList.add(pack);
                }
            }

        }
    }

    /**
     * With no filter, nothing counts as filtered.
     */
    private boolean isFiltered(String uid, ImChatDataFilter imChatFilter) {
        if (imChatFilter != null) {
            return imChatFilter.acceptSender(uid);
        }
        return false;
    }

    /**
     * Handles a live game-state push for the partner in "u". It acts only when that partner's
     * stored game-info record has the same game id as "s". Otherwise the pack gets no payload.
     */
    private void handleGameStatePush(ImMsgPack pack) {
        ChatModel chatModel = buildChatModel(pack);
        Json json = pack.getJson();

        // A "state" object with no keys means there is nothing to show, so the push is ignored.
        if (json.containsKey("state")) {
            Json array = json.getJson("state");
            ArrayList<String> ks = array == null ? null : array.keys();
            if (ks == null || ks.size() == 0) {
                return;
            }
        }
        String gameId = json.getString("s");
        String uid = json.getString("u");
        String gameType = json.getString("t");
        chatModel.setGameId(gameId);
        chatModel.setGroupId(null);
        ChatDao imChatDao = new ChatDao(context);
        ChatImGameModel chatImGameModel = imChatDao.queryGameInfo(uid);
        if (chatImGameModel != null && chatImGameModel.getGameId() != null && chatImGameModel.getGameId().equals(gameId)) {
            chatModel.setMsgWith(uid);
            pack.setExtra(chatModel.getMsgWith());
            // Game type names map as in handleGameResult, except that comparison is case-sensitive
            // here and any unknown name falls to 3.
            if ("PERSONALITY".equals(gameType)) {
                chatModel.setGameType(1);
            } else if ("RUSH_ANSWER".equals(gameType)) {
                chatModel.setGameType(2);
            } else if ("DARE".equals(gameType)) {
                chatModel.setGameType(4);
            } else {
                chatModel.setGameType(3);
            }
            chatModel.setSubType(4);
            chatModel.setGameId(gameId);
            // buildChatModel always supplies a msgId, so this only guards a model that came back
            // without one.
            if (TextUtils.isEmpty(chatModel.getMsgId())) {
                chatModel.setMsgId(ImMsgUtils.createPacketId());
            }

            // An "end" key fetches the final game state remotely, with no payload or local change.
            if (json.containsKey("end")) {
                (new ImGameDaoImpl(context)).getGameStateInfo(chatImGameModel.getGameType(), chatImGameModel.getGameId(), UserConfigs.getUserId(), null);
            } else if ("DARE".equals(gameType) || "TRUTH".equals(gameType)) {
                // For DARE and TRUTH, a game the partner started (step 1), never sized and not in
                // status 1, 2, 12 or 14 gets viewSize 2. A game the user started (step 0) gets
                // viewSize 1. The record is then saved in status 12.
                if (chatImGameModel.getGameStep() == 1 && chatImGameModel.getViewSize() == 0 && chatImGameModel.getGameStatus() != 1 && chatImGameModel.getGameStatus() != 2 && chatImGameModel.getGameStatus() != 14 && chatImGameModel.getGameStatus() != 12) { //对方开始
                    chatImGameModel.setViewSize(2);
                } else if (chatImGameModel.getGameStep() == 0) {    //自己开始
                    chatImGameModel.setViewSize(1);
                }

                chatModel.setGameStatus(12);
                chatImGameModel.setGameStatus(12);
                imChatDao.updateGameInfo(chatImGameModel);
                //消息
                if (!imChatDao.hasMessageWithId(chatModel.getMsgId())) {
                    // The message is stored only once per msgId. Older subtype-4 rows with the
                    // partner are hidden first, so only the new hidden row stands for the game.
                    imChatDao.hideSubType4Messages(chatModel.getMsgWith());
                    chatModel.setShowFlag(false);
                    imChatDao.saveMessage(chatModel);
                    //更新未读
                    EventUtils.post(new ChatReceivedEvent(chatModel));
                    chatModel.setImGameModel(chatImGameModel);
                    pack.setPayload(chatModel);
                }
            } else if (chatImGameModel.getGameStatus() != 1 && chatImGameModel.getGameStatus() != 2) {
                // Other game types, when not in status 1 or 2, are forwarded as status 14 with
                // showFlag true. The record's new status is set only in memory and nothing is
                // saved.
                chatModel.setGameStatus(14);
                chatImGameModel.setGameStatus(14);
                chatModel.setShowFlag(true);
                chatModel.setImGameModel(chatImGameModel);
                pack.setPayload(chatModel);
            }
        }
    }

    /**
     * Builds the group tip for a name or avatar change. The presence of "name" decides which text
     * is shown and which single column is updated. The tip is then stored in the group's database
     * unless the current user made the change.
     */
    private void handleGroupNameUpdate(ImMsgPack pack, String sender, long createTime, Json json, String opUser) {
        pack.setSender(sender);
        pack.setType(-104);
        ChatModel chat = new ChatModel();
        if (json != null) {
            chat.setType(19);
            chat.setSubType(23);
            chat.setMsgId(pack.getSender());
            chat.setGroupId(json.getString("gid"));
            chat.setFromto(1);
            chat.setMsgStatus(1);
            String uid = json.getString("opUid");
            // The operator name comes from the user alias first, then the group member show name,
            // then "opUser" from the packet, and the generic someone text when all are empty.
            String name = UserUtils.getAliasByUid(uid);
            DbDao dao = UserConfigs.getUserDao();
            if (TextUtils.isEmpty(name)) {
                GroupMemberModel gm = dao.findFirstWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", chat.getGroupId()).and("uid", "=", uid));
                if (gm != null) {
                    name = gm.getShowName();
                }
                if (TextUtils.isEmpty(name)) {
                    name = json.getString("opUser");
                    if (!TextUtils.isEmpty(name)) {
                        opUser = name;
                    }
                } else {
                    opUser = name;
                }
            } else {
                opUser = name;
            }
            if (json.containsKey("name")) {
                chat.setMsgText2(StringEscapeUtils.unescapeJava(json.getString("name")));
                chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_modify_owner_name), opUser == null ? context.getString(R.string.common_someone) : StringEscapeUtils.unescapeJava(opUser), chat.getMsgText2()));
            } else {
                chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_modify_name), opUser == null ? context.getString(R.string.common_someone) : StringEscapeUtils.unescapeJava(opUser)));
            }
            json.putObject("c", StringEscapeUtils.escapeJava(chat.getMsgText1()));
            chat.setMsgText(json.toString());
            chat.setCreateTime(createTime);
            try {
                GroupInfoModel g = new GroupInfoModel();
                g.setGroupId(chat.getGroupId());
                g.setGroupName(chat.getMsgText2());
                g.setGroupAvatar(json.getString("avatar"));
                // Only one column is written: groupName when "name" is present, otherwise
                // groupAvatar.
                if (json.containsKey("name")) {
                    dao.updateByColumn(g, "groupId", g.getGroupId(), "groupName");
                } else {
                    dao.updateByColumn(g, "groupId", g.getGroupId(), "groupAvatar");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The user's own change returns without storing a tip or setting a payload.
            if (!UserConfigs.getUserId().equals(json.getString("opUid"))) {
            } else {
                return;
            }

            try {
                DbDao groupDao = UserConfigs.getUserDaoByGroup(chat.getGroupId());
                // The tip is saved and forwarded only when the group's ChatModel table exists and
                // the msgId is new there.
                if (groupDao.tableExists(ChatModel.class)) {
                    if (groupDao.count(Selector.from(ChatModel.class).where("msgId", "=", chat.getMsgId())) < 1) {
                        MsgUtils.adjustCreateTime(chat, groupDao);
                        groupDao.saveOrUpdate(chat);
                        pack.setPayload(chat);
                        ChatlistDao chatlistDao = new ChatlistDao(context);
                        chatlistDao.updateForMessage(chat);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the packet as a built ChatModel without storing it.
     */
    private void dispatchMsg(ImMsgPack pack) {
        ChatModel chatModel = buildChatModel(pack);
        pack.setPayload(chatModel);
    }

    /**
     * Adds the members in "us" to the group. It reopens and creates or updates the group record,
     * stores a join tip whose text depends on "sourceType", and asks the server for group info.
     * That reply may add a notice and posts the group model.
     */
    private void handleGroupJoin(ImMsgPack pack, String sender, long createTime, Json json, String opUser) {
        pack.setSender(sender);
        pack.setType(-103);
        String groupId = json.getString("groupid");
        Json[] usersJson = json.getJsonArray("us");
        List<GroupMemberModel> users = new ArrayList<>();
        List<String> uids = new ArrayList<>();
        DbDao dao = UserConfigs.getUserDao();
        DbDao groupDao = UserConfigs.getUserDaoByGroup(groupId);
        // An empty sender or a msgId already stored in the group's database ends the method before
        // any change.
        if (TextUtils.isEmpty(sender) || groupDao.count(Selector.from(ChatModel.class).where("msgId", "=", sender)) > 0) {
            return;
        }
        // The group is reopened (closeStatus 0) before the checks below, so it happens even when
        // those checks return early.
        GroupInfoModel groupModel = dao.findByColumn(GroupInfoModel.class, "groupId", groupId);
        if (groupModel != null) {
            groupModel.setCloseStatus(0);
            dao.update(groupModel);
        }
        ChatlistDao chatlistDao = new ChatlistDao(context);
        int sourceType = json.getInt("sourceType");
        int count = 0;
        try {

            // The existing member count is the first order number for new members: with 3 stored,
            // two joiners get 3 and 4.
            count = (int) dao.countWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", groupId));
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }

        // A join made by the user with sourceType below 1 is not recorded, and neither is an empty
        // member list.
        if (UserConfigs.getUserId().equals(json.getString("opUid")) && sourceType < 1) {
            return;
        }
        if (usersJson == null || usersJson.length <= 0) {
            return;
        }
        // The number of joiners is kept for the server reply below, to tell whether this join
        // pushed the group to four members.
        int numSpy = usersJson.length;

        String uid = json.getString("opUid");
        String opName = null;
        // The operator name is resolved from the member table, then the alias, then "opUser". It
        // is unescaped, or becomes the generic someone text.
        GroupMemberModel groupMemberModel = dao.findFirstWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", groupId).and("uid", "=", uid));
        if (groupMemberModel != null) {
            opName = groupMemberModel.getShowName();
        } else {
            opName = UserUtils.getAliasByUid(uid);
        }
        if (TextUtils.isEmpty(opName)) {
            if (!TextUtils.isEmpty(opName = json.getString("opUser"))) {
                opUser = opName;
            }
        } else {
            opUser = opName;
        }
        if (opUser == null) {
            opUser = context.getString(R.string.common_someone);
        } else {
            opUser = StringEscapeUtils.unescapeJava(opUser);
        }
        StringBuffer memberNames = new StringBuffer();
        StringBuffer memberIds = new StringBuffer();
        boolean joined = false;
        for (int i = 0; i < usersJson.length; i++) {
            GroupMemberModel groupMember = new GroupMemberModel();
            groupMember.setName(StringEscapeUtils.unescapeJava(usersJson[i].getString("nameInGroup")));
            groupMember.setUid(usersJson[i].getString("uid"));
            groupMember.setGroupId(groupId);
            groupMember.setOrderNum(count++);
            if (UserConfigs.getUserId().equals(groupMember.getUid())) {
                joined = true;
            }
            // Names and uids are comma-joined, with "you" in place of the current user's name. Two
            // joiners give "Ann,you" and "u1,u2".
            if (i == 0) {
                memberNames.append(groupMember.getUid().equals(UserConfigs.getUserId()) ? context.getString(R.string.common_you) : groupMember.getShowName());
                memberIds.append(groupMember.getUid());
            } else {
                memberNames.append(",")
                        .append(groupMember.getUid().equals(UserConfigs.getUserId()) ? context.getString(R.string.common_you) : groupMember.getShowName());
                memberIds.append(",")
                        .append(groupMember.getUid());
            }
            users.add(groupMember);
            uids.add(groupMember.getUid());
        }
        // Existing rows for these uids in the group are deleted before the new rows are saved, so
        // a rejoining member is not listed twice.
        dao.deleteWhere(GroupMemberModel.class, WhereBuilder.b("uid", "in", uids).and("groupId", "=", groupId));
        dao.saveOrUpdateAll(users);
        try {
            // A join including the current user records a "gjoin"+groupId TimeModel with the
            // current time.
            if (joined) {
                TimeModel timeModel = new TimeModel();
                timeModel.timeValue = System.currentTimeMillis();
                timeModel.timeName = "gjoin" + groupId;
                dao.save(timeModel);
            }

            // A new group is saved with all fields. For a known group only groupType is reset to
            // 0, and the other fields from the packet are ignored.
            long groupCount = dao.count(Selector.from(GroupInfoModel.class).where("groupId", "=", groupId));
            GroupInfoModel g = new GroupInfoModel();
            g.setGroupId(groupId);
            g.setGroupName(StringEscapeUtils.unescapeJava(json.getString("groupName")));
            g.setGroupAvatar(json.getString("groupAvatar"));
            g.setCreatorUid(json.getString("createUid"));
            g.setInviteUid(json.getString("operatorUid"));
            g.setCreateTime(System.currentTimeMillis());
            g.setGroupType(0);
            if (groupCount < 1) {
                dao.saveOrUpdate(g);
            } else {
                dao.updateByColumn(g, "groupId", groupId, "groupType");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChatModel chat = new ChatModel();
        chat.setMsgId(sender);
        chat.setType(19);
        chat.setSubType(23);
        chat.setCreateTime(createTime);
        chat.setGroupId(groupId);
        chat.setFromto(1);
        chat.setMsgStatus(1);
        // sourceType picks the tip text: 1 register, 2 and 3 invite by the operator with and
        // without source, 4 friend, 5 card, and anything else the default add-member text naming
        // the operator.
        if (sourceType == 1) {
            chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_add_member_by_register), memberNames.toString()));
        } else if (sourceType == 2) {
            chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_add_member_yes_source), opUser, memberNames.toString()));
        } else if (sourceType == 3) {
            chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_add_member_no_source), opUser, memberNames.toString()));
        } else if (sourceType == 4) {
            chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_add_member_by_friend), memberNames.toString()));
        } else if (sourceType == 5) {
            chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_add_member_by_card), memberNames.toString()));
        } else {
            chat.setMsgText1(String.format(context.getString(R.string.group_tips_group_chat_add_member), opUser, memberNames.toString()));
        }


        // The tip text is stored as escaped "c" in the packet JSON, which then becomes the row's
        // msgText.
        json.putObject("c", StringEscapeUtils.escapeJava(chat.getMsgText1()));

        chat.setMsgText(json.toString());
        chat.setMsgWith(UserConfigs.getUserId());
        chat.setMsgText2(memberIds.toString());
        MsgUtils.adjustCreateTime(chat, groupDao);
        groupDao.saveOrUpdate(chat);
        pack.setPayload(chat);
        GroupDao gDao = new GroupDaoImpl(context);
        List<String> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        final String finalGroupId = groupId;
        final int finalNumSpy = numSpy;
        final long finalCreateTime = createTime;
        final DbDao finalGroupDao = groupDao;
        final ChatlistDao finalChatlistDao = chatlistDao;
        // Group info is fetched asynchronously. The listener fires after this method has returned,
        // so it works only with the final copies taken above.
        gDao.getGroupInfos(UserConfigs.getUserId(), groupIds, new DaoResponse.Listener<List<GroupInfoModel>>() {
            @Override
            public void onResponse(List<GroupInfoModel> models) {
                if (Utils.isNotEmptyList(models) && finalGroupId.equals(models.get(0).getGroupId()) && Utils.isNotEmptyList(models.get(0).getMemberModels())) {
                    // The notice is inserted when the group now has at least four members but had
                    // fewer than four before these joiners. For example, 5 members after 2 joined
                    // means 3 before, so the notice is inserted.
                    if(models.get(0).getMemberModels().size() >= 4 && (models.get(0).getMemberModels().size() - finalNumSpy) < 4) {
                        insertSpyNotice(finalGroupId, finalCreateTime, finalGroupDao, finalChatlistDao);
                    }
                    EventUtils.post(models.get(0));
                }
            }
        });
        // The chat list is updated right after the fetch is started, without waiting for the group
        // info reply.
        chatlistDao.updateForMessage(chat);
    }

    /**
     * Turns a live packet into an incoming ChatModel: group type 19 when the pack type is 19 or it
     * has a gid other than "0", otherwise 0. The subtype comes from MType, and createTime from the
     * packet timestamp.
     */
    private ChatModel buildChatModel(ImMsgPack pack) {
        ChatModel chatModel = new ChatModel();
        if (pack.getType() == 19 || !TextUtils.isEmpty(pack.getGid()) && !"0".equals(pack.getGid())) {
            chatModel.setType(19);
        } else {
            chatModel.setType(0);
        }
        if (!TextUtils.isEmpty(pack.getMType())) {
            chatModel.setSubType(Integer.parseInt(pack.getMType()));
        }
        chatModel.setMsgId(pack.getSender());
        if (TextUtils.isEmpty(chatModel.getMsgId())) {
            chatModel.setMsgId(ImMsgUtils.createPacketId());
        }
        // The stripped msgId is written back as the pack sender, so the pack and the stored row
        // share the same id.
        String nsender = ImMsgUtils.removeAppSuffix(chatModel.getMsgId());
        chatModel.setMsgId(nsender);
        pack.setSender(nsender);
        chatModel.setGroupId(pack.getGid());
        chatModel.setMsgText(pack.getBody());
        chatModel.setFromto(1);
        chatModel.setMsgStatus(1);
        chatModel.setCreateTime(pack.getTimestamp());
        chatModel.setMsgWith(pack.getExtra());
        return chatModel;
    }


    /**
     * Handles the user's own sent packets, stored as outgoing (fromto 0) with the current time. No
     * filter is used, and packs of other types are returned untouched. The ChatModel already on
     * the pack only passes on its self-send display flag, and handleChatMsg sets the new model as
     * the payload.
     */
    @Override
    public ImMsgPack parse(ImMsgPack pack) {
        if (pack.getType() == 19) {
            ChatModel singleChat = new ChatModel();
            singleChat.setType(19);
            singleChat.setSubType(Integer.parseInt(pack.getMType()));
            singleChat.setMsgId(pack.getSender());
            if (TextUtils.isEmpty(singleChat.getMsgId())) {
                singleChat.setMsgId(ImMsgUtils.createPacketId());
            }
            // For group sends, "to" is the group id and is used both as groupId and msgWith. It
            // also selects the group's database.
            singleChat.setGroupId(pack.getTo());
            singleChat.setMsgText(pack.getBody());
            singleChat.setFromto(0);
            singleChat.setShowFlag(true);
            singleChat.setCreateTime(System.currentTimeMillis());
            singleChat.setMsgWith(pack.getTo());
            if (pack.getPayload() != null && (pack.getPayload() instanceof ChatModel) && ((ChatModel) pack.getPayload()).isSelfSendNeedToShow()) {
                singleChat.setIsSelfSendNeedToShow(true);
            }
            DbDao dao = UserConfigs.getUserDaoByGroup(singleChat.getGroupId());
            handleChatMsg(singleChat, dao, pack, null);
        } else if (pack.getType() == 0) {
            ChatModel singleChat = new ChatModel();
            singleChat.setType(0);
            singleChat.setSubType(Integer.parseInt(pack.getMType()));
            singleChat.setMsgId(pack.getSender());
            if (TextUtils.isEmpty(singleChat.getMsgId())) {
                singleChat.setMsgId(ImMsgUtils.createPacketId());
            }
            singleChat.setMsgText(pack.getBody());
            singleChat.setFromto(0);
            singleChat.setShowFlag(true);
            singleChat.setCreateTime(System.currentTimeMillis());
            singleChat.setMsgWith(pack.getTo());
            if (pack.getPayload() != null && (pack.getPayload() instanceof ChatModel) && ((ChatModel) pack.getPayload()).isSelfSendNeedToShow()) {
                singleChat.setIsSelfSendNeedToShow(true);
            }

            handleChatMsg(singleChat, UserConfigs.getUserDao(), pack, null);
        }
        return pack;
    }

    /**
     * 收到的消息
     */
    @Override
    public ImMsgPack parseFiltered(ImMsgPack pack, ImChatDataFilter imChatFilter) {
        // Handles one live packet. Negative service types get a placeholder or stored-chat
        // payload, a game-state push goes to handleGameStatePush, and every other type is built
        // into a ChatModel and handled. Versions are updated as each type is processed, and any
        // packet left with a payload is forwarded at the end.
        switch (pack.getType()) {
            // These service types are always forwarded with a placeholder object as payload.
            case -100:
            case -99:
            case -98:
            case -97:
            case -96:
            case -95:
                pack.setPayload(new Object());
                break;

            // The packet's version is removed from the tracker before the game-state push is
            // handled.
            case -111:
                if (version != null) {
                    version.removeVersion(pack.getVersion());
                }
                handleGameStatePush(pack);
                break;

            // The stored chat with this id is looked up as type 19 when a gid is present,
            // otherwise type 0.
            case -94:
                pack.setPayload(this.dao.queryChat(!TextUtils.isEmpty(pack.getGid()) ? 19 : 0, pack.getGid(), pack.getSender()));
                break;

            case 5: {
                if (pack.getJson() != null && pack.getJson().containsKey("c")) {
                    Json json = pack.getJson().getJson("c");
                    ChatModel chatModel = new ChatModel();
                    chatModel.setMsgId(pack.getSender());
                    chatModel.setMsgStatus(1);
                    if (json != null && json.containsKey("online")) {
                        chatModel.setOffMsg(json.getInt("online") == 0 ? true : false);
                    }
                }

                // The queried chat is marked filtered when the filter's acceptSender matches the
                // receiver.
                boolean isFiltered = isFiltered(pack.getTo(), imChatFilter);
                pack.setPayload(this.dao.queryChatFiltered(Integer.parseInt(pack.getMType()), pack.getGid(), pack.getSender(), isFiltered));
                break;
            }

            // A filter-accepted partner returns the pack with no payload, after its version has
            // been removed.
            case -109:
                if (version != null) {
                    version.removeVersion(pack.getVersion());
                }
                if (imChatFilter != null && imChatFilter.acceptChatType(pack.getExtra())) {
                    return pack;
                }
                dispatchMsg(pack);
                break;
            default: {
                // Private messages remove their version from the tracker, while group messages
                // record it under the group id. Wrapped types 68 and 69 skip version tracking.
                ChatModel chat = buildChatModel(pack);
                DbDao dao;
                if (chat.getType() == 0) {
                    dao = UserConfigs.getUserDao();
                    if (version != null) {
                        version.removeVersion(pack.getVersion());
                    }
                } else {
                    dao = UserConfigs.getUserDaoByGroup(chat.getGroupId());
                    if (chat.getSubType() != 69 && chat.getSubType() != 68) {
                        if (version != null) {
                            version.setVersionForKey(chat.getGroupId(), pack.getVersion());
                        }
                    }
                }
                handleChatMsg(chat, dao, pack, imChatFilter);
                // A handled ChatModel payload is removed from the ImChatDao passed at creation.
                if (pack.getPayload() != null && (pack.getPayload() instanceof ChatModel)) {
                    this.dao.deleteChat(pack.getPayload());
                }
                break;
            }
        }
        // The single forwarding point for live packets: any case that set a payload is sent
        // through ImMsg.sendNow.
        if (pack.getPayload() != null) {
            ImMsg.sendNow(pack);
        }
        return pack;
    }


    /**
     * 收到的消息
     */
    @Override
    public List<ImMsgPack> parseAll(ImMsgPack pack, ImChatDataFilter imChatFilter) {
        // Handles a batch fetched from the server: "msgs" and "sysmsgs" are parsed into packs.
        // Collected versions are written to the tracker according to MType, 662 ranges are turned
        // into per-group version ranges, and every pack with a payload is forwarded.
        List<ImMsgPack> packList = new ArrayList<ImMsgPack>();

        // Normal messages record versions into versionMap and system messages into versionMap1.
        // repeatKeys collects the 662 values for each group.
        Map<String, List<Long>> versionMap = new HashMap<>();
        Map<String, List<Long>> versionMap1 = new HashMap<>();

        Map<String, List<Long>> repeatKeys = new HashMap<>();


        // An exception in either batch stops parsing, but the version updates and forwarding below
        // still run for whatever was collected.
        try {
            Json json = pack.getJson();//从服务器取回来的各种类型的数据集合
            if (json.containsKey("msgs")) {
                Json[] jsonsArray = json.getJsonArray("msgs");
                if (jsonsArray != null && jsonsArray.length > 0) {
                    parseOfflineMsgs(packList, versionMap, jsonsArray, imChatFilter, repeatKeys);
                }
            }

            if (json.containsKey("sysmsgs")) {
                Json[] jsonsArray = json.getJsonArray("sysmsgs");
                if (jsonsArray != null && jsonsArray.length > 0) {
                    parseOfflineMsgs(packList, versionMap1, jsonsArray, imChatFilter, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With an empty MType or "670", per-group version lists are written, and the global list
        // only for an empty MType. Any other MType writes only the global list. A missing list is
        // passed as null.
        if (TextUtils.isEmpty(pack.getMType()) || String.valueOf(670).equals(pack.getMType())) {
            for (String key : versionMap.keySet()) {
                if (!"version".equals(key)) {
                    //相应群ID的同步
                    if (version != null) {
                        version.setVersionsForKey(key, versionMap.get(key));
                    }
                }
            }
            if (TextUtils.isEmpty(pack.getMType())) {
                if (version != null) {
                    version.setVersions(versionMap.get("version"));
                }
            }
        } else {
            if (version != null) {
                version.setVersions(versionMap.get("version"));
            }
        }
        // Versions of the system messages are removed from the tracker, not added.
        if (version != null) {
            version.removeVersions(versionMap1.get("version"));
        }


        // For each group the smallest and largest collected values give the range. [5, 9, 3]
        // yields end 9 and last 3. A group whose largest value is not above 0 is skipped.
        if (repeatKeys.size() > 0) {
            for (String key : repeatKeys.keySet()) {
                List<Long> values = repeatKeys.get(key);
                long last = Utils.isEmptyList(values) ? 0 : values.get(0);
                long end = last;
                Iterator<Long> iterator = values.iterator();
                while (iterator.hasNext()) {
                    long l = iterator.next();
                    if (l > end) {
                        end = l;
                    }
                    if (l < last) {
                        last = l;
                    }
                }
                if (end > 0) {
                    if (version != null) {
                        version.setVersionRange(key, end, last);
                    }
                }
            }
        }

        // Packs are forwarded in the order parsed, and a ChatModel payload is first removed from
        // the ImChatDao.
        for (ImMsgPack imMsgPack : packList) {
            if (imMsgPack.getPayload() != null) {
                if (imMsgPack.getPayload() instanceof ChatModel) {
                    this.dao.deleteChat(imMsgPack.getPayload());
                }
                ImMsg.sendNow(imMsgPack);
            }
        }

        return packList;
    }


}
