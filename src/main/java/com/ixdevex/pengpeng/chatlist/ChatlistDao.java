/*
 * Keeps a table of conversation rows, one per friend (groupId null) or per group, each holding the
 * latest message preview, unread badge and draft, and turns them into the list the chat screen
 * shows. Incoming messages go through updateForMessage, which builds a row with buildFriendItem or
 * buildGroupItem and stores it only when it is newer. The rebuild and delete methods re-derive a
 * row from the newest stored message through queryLatestFriendChat or queryLatestGroupChat.
 * queryChatList reads the stored rows and, while chatListSynced is false, first migrates a legacy
 * list and may block up to 30000 ms for relation data. It then sets flags, names, previews and
 * drafts and adds extra rows such as visitors. The static flags and lastGroupFetchTime are shared
 * by every instance, and db is re-read from UserConfigs on getInstance and queryChatList.
 */
package com.ixdevex.pengpeng.chatlist;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.chat.GroupMsgDao;
import com.ixdevex.pengpeng.dao.chat.GroupMsgDaoImpl;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.TimeModel;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;
import com.ixdevex.pengpeng.model.dao.FOFIdListModel;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.model.dao.NewVisitorModel;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.settings.DndSettings;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.v3.engine.InviteFriMedalEngine;
import com.ixdevex.pengpeng.v3.utils.BadgeUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.util.IOUtils;

public class ChatlistDao {

    /**
     * Created on the first getInstance call and reused afterwards; the public constructor makes
     * separate instances that still share the static fields.
     */
    private static ChatlistDao instance;
    /**
     * Time in milliseconds when queryChatList last started a group sync; it limits those syncs to
     * one per 60000 ms across all instances.
     */
    static long lastGroupFetchTime = 0L;

    /**
     * Set true at the end of each non-secondary queryChatList. While it is false, that call
     * migrates the legacy list and waits for relation data, and every row passes through
     * formatPreviewText.
     */
    public static boolean chatListSynced = false;
    /**
     * Set true at the end of each secondary queryChatList; while it is false, rows also pass
     * through formatPreviewText.
     */
    public static boolean secondaryListSynced = false;

    /**
     * Monitor shared by waitForNotify and notifyWaiters; the notified flag is only read or written
     * while holding it.
     */
    Object lock = new Object();

    /** Set under lock by notifyWaiters, so an answer given before the wait starts is not lost. */
    boolean notified = false;


    /**
     * Used for resource strings and to construct the other DAOs and engines.
     */
    Context context;

    /**
     * User database holding the conversation rows; it is replaced with UserConfigs.getUserDao() on
     * each getInstance and queryChatList call.
     */
    DbDao db;

    public ChatlistDao(Context context) {
        this.context = context;
        this.db = UserConfigs.getUserDao();
    }

    /**
     * 获取一份 ChatlistDao 实例
     *
     * @return 一份 ChatlistDao 实例
     */
    public static ChatlistDao getInstance() {
        if (instance == null) {
            instance = new ChatlistDao(PengpengApplication.getInstance());
        }
        // Refreshed on every call, so the cached instance always works on the DAO UserConfigs
        // returns at that moment.
        instance.db = UserConfigs.getUserDao();
        return instance;
    }

    /**
     * 检测是否支持 ChatlistDao
     *
     * @return true
     */
    public static boolean isSupported(Context context) {
        // The context is ignored and the answer is constant.
        return true;
    }

    /**
     * Builds a friend row from one message. It starts from the stored row for msgWith when one
     * exists, so the result keeps that row's id and fields such as cate and draft. It then
     * overwrites preview text, type, time, status and badge from the message. Nothing is saved
     * here.
     */
    private ChatListModel buildFriendItem(ChatModel chat) {
        // A null groupId marks a friend row, so a group row with the same fuid is never picked.
        ChatListModel item = db.findFirstBySelector(Selector.from(ChatListModel.class).where("fuid", "=", chat.getMsgWith())
                .and("groupId", "=", null));
        // Records whether the row came from the table; the say-hi rule below treats new rows
        // differently.
        boolean dbItem = true;
        if (item == null) {
            item = new ChatListModel();
            dbItem = false;
        }
        // Cleared first, so only subType 300 leaves a game icon on the row.
        item.setGameIcon("");

        // The text changes only when the message JSON has key "c"; otherwise a stored row keeps
        // its old text and a new row keeps none.
        if (chat.getMsgText() != null) {
            Json jsonObject = new Json(chat.getMsgText());
            if (jsonObject.containsKey("c")) {
                // Some subtypes get a fixed resource string as preview; the rest use the unescaped
                // "c" content, sometimes with a resource prefix.
                switch (chat.getSubType()) {
                    case 2:
                        item.setText(context.getString(2131165406));
                        break;
                    case 3:
                        item.setText(context.getString(2131165401));
                        break;
                    case 7:
                        item.setText(context.getString(2131165407));
                        break;
                    case 8:
                        item.setText(context
                                .getString(2131165448) + "[" + StringEscapeUtils.unescapeJava(jsonObject.getString("c")) + "]");
                        break;
                    case 11:
                        item.setText(context.getString(2131165636));
                        break;
                    case 51:
                        item.setText(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        break;
                    case 52:
                    case 53:
                        item.setText(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        break;
                    case 60:
                        item.setText(context.getString(2131165404) + StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        break;
                    case 61:
                        item.setText(context.getString(2131165404) + context.getString(2131165361));
                        break;
                    case 62:
                        item.setText(context.getString(2131165404) + context.getString(2131165357));
                        break;
                    case 70:
                        item.setText(context.getString(2131165403));
                        break;
                    case 71:
                        item.setText(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        break;
                    // Here "c" holds JSON itself: it is unescaped, parsed again, and the preview
                    // is its "chatlist" value.
                    case 200:
                        item.setText(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        item.setText(new Json(item.getText()).getString("chatlist"));
                        break;
                    // Here "c" holds JSON with the game's title and icon; the title becomes the
                    // preview text.
                    case 300:
                        Json json = new Json(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        if (null != json) {
                            item.setText(json.getString("gameTitle"));
                            item.setGameIcon(json.getString("gameIcon"));
                        }
                        break;
                    default:
                        item.setText(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        break;
                }
                // Masking runs after the switch and only when fromto is 1, so it also applies to
                // resource-string previews.
                if (chat.getFromto() == 1) {
                    item.setText(WordFilter.maskWords(item.getText()));
                }
            }
        }

        // A duration of 1 overrides text and type for every subtype except 2. The resulting type
        // -9 is what formatPreviewText later checks against the newest message.
        if (chat.getSubType() != 2 && chat.getDuration() == 1) {
            item.setText(context.getString(2131166916));
            item.setType(-9);
        } else {
            item.setType(chat.getSubType());
        }

        item.setLongTime(chat.getCreateTime());
        item.setGameType(chat.getGameType());
        item.setGameState(chat.getGameStatus());
        item.setFuid(chat.getMsgWith());
        item.setFromto(chat.getFromto());
        // fromto 1 forces msgStatus 1; otherwise the message's own status is copied.
        if (item.getFromto() == 1) {
            item.setMsgStatus(1);
        } else {
            item.setMsgStatus(chat.getMsgStatus());
        }
        if (ImDataFilterImpl.getInstance().acceptContent(item.getFuid())) {
            item.setRobot(true);
        } else {
            item.setRobot(false);
        }

        // Badge is the number of this conversation's messages with showFlag false. For example,
        // three unshown messages from msgWith give a badge of 3, whatever the stored badge was.
        item.setBadge(
                (int) db.count(Selector.from(chat.getClass()).where("msgWith", "=", chat.getMsgWith()).and("showFlag", "=", false)));

        // Sorts the row into the main list (cate 0) or the say-hi list (cate 1). This only happens
        // when say-hi is enabled; otherwise cate stays as stored.
        if (Debug.sayHiEnabled) {
            // Accepted senders, normal user ids, robot contents and gameStatus 2 always go to cate
            // 0.
            if (ImDataFilterImpl.getInstance().acceptSender(item.getFuid()) || UserConfigs.isNormalUserId(item.getFuid()) ||
                    ImDataFilterImpl.getInstance().acceptContent(item.getFuid()) || chat.getGameStatus() == 2) {
                item.setCate(0);
            } else if (chat.getGameStatus() != 4 && chat.getGameStatus() != 6 &&
                    (!dbItem || item.getCate() == 1)) {
                // Reached only for gameStatus other than 4 and 6, and only for a new row or one
                // already in cate 1; a stored cate 0 row keeps it. The row stays cate 1 while no
                // fromto 0 message outside gameStatus 4 and 6 exists. The first such message makes
                // the count 1 and moves it to cate 0.
                if (db.count(Selector.from(chat.getClass()).where("msgWith", "=", chat.getMsgWith())
                        .and("fromto", "=", 0).and("gameStatus", "!=", 4)
                        .and("gameStatus", "!=", 6)) < 1) {
                    item.setCate(1);
                } else {
                    item.setCate(0);
                }
            }

        }
        return item;
    }

    /**
     * Rewrites the stored preview of a row whose text still holds raw content, and persists only
     * the text column. It runs from queryChatList until both lists have synced once.
     */
    private void formatPreviewText(ChatListModel item) {
        boolean modified = false;
        // Friend rows have no groupId; group rows carry a sender prefix before the first colon,
        // which the group branch keeps.
        if (TextUtils.isEmpty(item.getGroupId())) {
            switch (item.getType()) {
                case 2:
                    if (!TextUtils.isEmpty(item.getText()) && item.getText().indexOf("http://") > -1) {
                        item.setText(context.getString(2131165406));
                        modified = true;
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(item.getText()) && item.getText().indexOf("http://") > -1) {
                        item.setText(context.getString(2131165401));
                        modified = true;
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(item.getText()) && item.getText().indexOf("http://") > -1) {
                        item.setText(context.getString(2131165407));
                        modified = true;
                    }
                    break;
                // Raw type 200 JSON still contains the "chatlist" key; it is masked, and then its
                // "chatlist" value becomes the preview.
                case 200:
                    if (!TextUtils.isEmpty(item.getText()) && item.getText().indexOf("chatlist") > -1) {
                        item.setText(WordFilter.maskWords(item.getText()));
                        item.setText(new Json(item.getText()).getString("chatlist"));
                        modified = true;
                    }
                    break;
                // For a -9 row, the newest message is rebuilt. When that message has type 51, its
                // text and type replace the row's and msgStatus becomes 1. Any other type, or no
                // message at all (handled as 0), leaves the row unchanged.
                case -9:
                    ChatListModel chat = queryLatestFriendChat(item.getFuid());
                    switch (chat == null ? 0 : chat.getType()) {
                        case 51:
                            item.setType(51);
                            item.setText(chat.getText());
                            item.setMsgStatus(1);
                            modified = true;
                            break;
                        default:
                            break;
                    }
                    break;
            }
        } else {
            // Group previews keep everything up to and including the first colon as the sender
            // prefix.
            switch (item.getType()) {
                case 2:
                    if (!TextUtils.isEmpty(item.getText()) && item.getText().indexOf(":http://") > -1) {
                        item.setText(item.getText().substring(0, item.getText().indexOf(":") + 1) + context.getString(2131165406));
                        modified = true;
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(item.getText()) && item.getText().indexOf(":http://") > -1) {
                        item.setText(item.getText().substring(0, item.getText().indexOf(":") + 1) + context.getString(2131165401));
                        modified = true;
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(item.getText()) && item.getText().indexOf("http://") > -1) {
                        item.setText(item.getText().substring(0, item.getText().indexOf(":") + 1) + context.getString(2131165407));
                        modified = true;
                    }
                    break;
                // A type 300 preview without any colon has no prefix yet. It gets the member's
                // show name (or nothing if the name is empty) when fromto is 1, and otherwise a
                // fixed resource string, both followed by a colon.
                case 300:
                    if (!TextUtils.isEmpty(item.getText()) && item.getText().indexOf(":") == -1) {
                        item.setText(WordFilter.maskWords(item.getText()));
                        if (item.getFromto() == 1) {
                            String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + item.getText());
                        } else {
                            item.setText(context.getString(2131166090) + ":" + item.getText());
                        }
                        modified = true;
                    }
                    break;
                // Same prefix rule as type 300, applied to the "chatlist" value pulled from the
                // raw JSON.
                case 200:
                    if (!TextUtils.isEmpty(item.getText()) && item.getText().indexOf("chatlist") > -1) {
                        item.setText(WordFilter.maskWords(item.getText()));
                        String text = new Json(item.getText()).getString("chatlist");
                        if (item.getFromto() == 1) {
                            String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + text);
                        } else {
                            item.setText(context.getString(2131166090) + ":" + text);
                        }
                        modified = true;
                    }
                    break;
            }
        }
        // Written by id and only when text changed, so unchanged rows cost no write.
        if (modified) {
            db.updateWhere(item, WhereBuilder.b("id", "=", item.getId()), "text");
        }
    }

    /**
     * Builds a group row from one message, reusing the stored row for the groupId. Previews are
     * prefixed with the sender's member show name and a colon when fromto is 1, or with a fixed
     * resource string and a colon otherwise. Nothing is saved here.
     */
    private ChatListModel buildGroupItem(ChatModel chat) {
        ChatListModel item = db.findFirstBySelector(Selector.from(ChatListModel.class).where("groupId", "=", chat.getGroupId()));
        if (item == null) {
            item = new ChatListModel();
        }
        // fuid on a group row is the sender of the latest message, which the name lookups below
        // use.
        item.setFuid(chat.getMsgWith());
        item.setGroupId(chat.getGroupId());
        item.setFromto(chat.getFromto());
        item.setType(chat.getSubType());
        item.setLongTime(chat.getCreateTime());
        item.setTime(Utils.formatChatTime(chat.getCreateTime()));
        item.setGameType(chat.getGameType());
        item.setGameState(chat.getGameStatus());
        item.setMsgStatus(chat.getMsgStatus());
        // Badge comes from the group's own database: it counts every message there with showFlag
        // false. If that fails, the error is printed and the badge keeps its previous value.
        try {
            item.setBadge(
                    (int) UserConfigs.getUserDaoByGroup(item.getGroupId()).count(
                            Selector.from(chat.getClass())
                                    .where("showFlag", "=", false)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (chat.getMsgText() != null) {
            Json jsonObject = new Json(chat.getMsgText());
            if (jsonObject.containsKey("c")) {
                switch (chat.getSubType()) {
                    // Example: sender show name "Ann" and content "hi" give "Ann:hi"; an empty
                    // show name gives just "hi".
                    case 1:
                        if (chat.getFromto() == 1) {
                            item.setText(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                            item.setText(WordFilter.maskWords(item.getText()));
                            String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + item.getText());
                        } else {
                            item.setText(context.getString(2131166090) + ":" + StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        }
                        break;
                    case 2:
                        if (chat.getFromto() == 1) {
                            String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + context.getString(2131165406));
                        } else {
                            item.setText(context.getString(2131166090) + ":" + context.getString(2131165406));
                        }
                        break;
                    case 3:
                        if (chat.getFromto() == 1) {
                            String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + context.getString(2131165401));
                        } else {
                            item.setText(context.getString(2131166090) + ":" + context.getString(2131165401));
                        }
                        break;
                    case 7:
                        if (chat.getFromto() == 1) {
                            String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + context.getString(2131165407));
                        } else {
                            item.setText(context.getString(2131166090) + ":" + context.getString(2131165407));
                        }
                        break;
                    case 8:
                        if (chat.getFromto() == 1) {
                            item.setText(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                            String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + context.getString(2131165448) + "[" + item.getText() + "]");
                        } else {
                            item.setText(context.getString(2131166090) + ":" + context.getString(2131165448) + "[" + StringEscapeUtils.unescapeJava(jsonObject.getString("c")) + "]");
                        }
                        break;
                    case 11:
                        if (chat.getFromto() == 1) {
                            // gameType 1 replaces the content with a formatted resource string
                            // that takes the member's show name as its argument.
                            if (item.getGameType() == 1) {
                                String userName = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                                item.setText((TextUtils.isEmpty(userName) ? "" : (userName + ":")) + context.getString(2131165898, userName));
                            } else {
                                item.setText(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                                item.setText(WordFilter.maskWords(item.getText()));
                                String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                                item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + item.getText());
                            }
                        } else {
                            if (item.getGameType() == 1) {
                                String userName = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                                item.setText(context.getString(2131166090) + ":" + context.getString(2131165898, userName));
                            } else {
                                item.setText(context.getString(2131166090) + ":" + StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                            }
                        }
                        break;
                    // The raw message text is stored unchanged; queryChatList later turns type 23
                    // into readable text with GroupChatEngine.formatMsgText.
                    case 23:
                        item.setText(chat.getMsgText());
                        break;
                    case 60:
                        if (chat.getFromto() == 1) {
                            item.setText(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                            item.setText(WordFilter.maskWords(item.getText()));
                            String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + context.getString(2131165404) + item.getText());
                        } else {
                            item.setText(context.getString(2131166090) + ":" + context.getString(2131165404)
                                    + StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        }
                        break;
                    // Types 61 and 62 get no sender prefix.
                    case 61:
                        item.setText(context.getString(2131165404) + context.getString(2131165361));
                        break;
                    case 62:
                        item.setText(context.getString(2131165404) + context.getString(2131165357));
                        break;
                    // The status from the parsed spy model picks the preview and also becomes the
                    // row's gameState. Without a spy model the base resource string stays.
                    case 70:
                        item.setText(context.getString(2131165403));
                        if (chat.getSpyModel() != null) {
                            item.setGameState(chat.getSpyModel().getStatus());
                            switch (item.getGameState()) {
                                case 10:
                                    // Status 10 names the member by alias, with an empty string
                                    // when the member is missing, or uses a fixed string when the
                                    // sender is the current user.
                                    GroupMemberModel member = new GroupDaoImpl(context).getGroupMember(chat.getGroupId(), chat.getMsgWith());
                                    String groupName = member == null ? "" : UserUtils.getGroupMemberAlias(member);
                                    groupName = groupName == null ? "" : groupName;
                                    groupName = UserConfigs.getUid().equals(chat.getMsgWith()) ? (context.getString(2131166940))
                                            : groupName;
                                    item.setText(context.getString(2131165403) + context.getString(2131166714, groupName));
                                    break;
                                case 30:
                                    item.setText(context.getString(2131165403) + context.getString(2131166712));
                                    break;
                                case 40:
                                    item.setText(context.getString(2131165403) + context.getString(2131166711));
                                    break;
                                case 50:
                                    // Status 50 names the spy model's name, or a fixed string when
                                    // the sender is the current user.
                                    String vote = UserConfigs.getUid().equals(chat.getMsgWith()) ? context
                                            .getString(2131166940) : chat.getSpyModel().getName();
                                    item.setText(context.getString(2131165403) + context.getString(2131166715,
                                            vote));
                                    break;
                                case 70:
                                    item.setText(context.getString(2131165403) + context.getString(2131166713));
                                    break;
                                case 101:
                                    item.setText(context.getString(2131166709));
                                    break;
                                default:
                                    item.setText(context.getString(2131165403));
                                    break;

                            }
                        }
                        break;
                    case 72:
                    case 74:
                        if (chat.getFromto() == 1) {
                            String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        } else {
                            item.setText(context.getString(2131166090) + ":" + StringEscapeUtils.unescapeJava(jsonObject
                                    .getString("c")));
                        }
                        break;
                    case 73:
                        if (chat.getFromto() == 1) {
                            String userName = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(userName) ? "" : (userName + ":")) + context.getString(2131165898, userName));
                        } else {
                            String userName = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText(context.getString(2131166090) + ":" + context.getString(2131165898, userName));
                        }
                        break;
                    // Unlike the friend branch, "chatlist" is read straight from the whole message
                    // JSON, not from an unescaped "c" value.
                    case 200: {
                        String text = new Json(chat.getMsgText()).getString("chatlist");
                        if (chat.getFromto() == 1) {
                            String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                            item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + (TextUtils.isEmpty(text) ? "" : text));
                        } else {
                            item.setText(context.getString(2131166090) + ":" + (TextUtils.isEmpty(text) ? "" : text));
                        }
                        break;
                    }
                    case 300:
                    case 301: {
                        Json json = new Json(StringEscapeUtils.unescapeJava(jsonObject.getString("c")));
                        if (null != json) {
                            item.setText(json.getString("gameTitle"));
                            item.setGameIcon(json.getString("gameIcon"));
                            item.setText(WordFilter.maskWords(item.getText()));
                            if (chat.getFromto() == 1) {
                                String name = GroupChatEngine.getMemberShowName(context, item.getGroupId(), item.getFuid());
                                item.setText((TextUtils.isEmpty(name) ? "" : (name + ":")) + item.getText());
                            } else {
                                item.setText(context.getString(2131166090) + ":" + item.getText());
                            }
                        }
                        break;
                    }
                    // Other subtypes leave the text as it was on the stored row, or unset on a new
                    // row.
                    default:
                        break;
                }
            }
        }
        // Same duration override as for friends, but here the type keeps the message subtype when
        // the override does not apply, as it was set above.
        if (chat.getSubType() != 2 && chat.getDuration() == 1) {
            item.setText(context.getString(2131166916));
            item.setType(-9);
        }
        return item;
    }

    /**
     * Calls dropTableQuietly only when tableExists reports the table absent, and swallows any
     * exception. It returns false on every path, so updateForMessage never stops early because of
     * it.
     */
    private boolean createTableIfAbsent() {
        try {
            if (!db.tableExists(ChatListModel.class)) {
                db.dropTableQuietly(ChatListModel.class);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * When the row table is absent, rows are read through the legacy ChatDao. Only a non-empty
     * result drops the table and saves the rows. Returns null when the table already existed, and
     * the possibly partial list after a failure, which is printed.
     */
    private List<ChatListModel> migrateLegacyChatList() {
        List<ChatListModel> list = null;
        if (!db.tableExists(ChatListModel.class)) {
            try {
                ChatDao dao = new ChatDao(context);
                list = new ArrayList<>();
                dao.queryChatList(list);
                if (list.size() > 0) {
                    db.dropTable(ChatListModel.class);
                    db.saveOrUpdateAll(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            createTableIfAbsent();
        }
        return list;
    }

    /**
     * 从网络获取关系微粒，等待结果返回
     */
    private void loadFriendsContacts() {
        // The network fetch and the wait happen only while ImDataFilterImpl has no filters; after
        // that, this returns at once.
        if (!ImDataFilterImpl.getInstance().hasFilters()) {
            UserDaoImpl dao = new UserDaoImpl(context);
            // The callbacks chain contacts to friend-of-friend ids. Each path ends in one
            // notifyWaiters, which releases waitForNotify. The friend-of-friend result itself is
            // not read here.
            dao.getContactFriends(UserConfigs.getUid(), true, new DaoResponse.Listener<FriendsContactListModel>() {
                @Override
                public void onResponse(final FriendsContactListModel model) {
                    if (model != null) {
                        ArrayList<String> fof = model.getMyfriendsid();
                        if (fof != null) {
                            dao.getFriendOfFriendIds(true, UserConfigs.getUid(), fof, new DaoResponse.Listener<FOFIdListModel>() {
                                @Override
                                public void onResponse(FOFIdListModel ids) {
                                    notifyWaiters();
                                }
                            });
                        } else {
                            notifyWaiters();
                        }
                    } else {
                        // A null contacts answer clears chatListSynced before waking the waiter.
                        chatListSynced = false;
                        notifyWaiters();
                    }
                }
            });
            // Blocks the caller until a callback calls notifyWaiters, for at most 30000 ms, unless
            // one already did (stored data answers at once). The query then goes on with whatever
            // relation data exists at that point.
            waitForNotify();
        }
    }

    private void waitForNotify() {
        synchronized (lock) {
            try {
                // Returns at once when notified, else on notifyAll, after 30000 ms, or on
                // interrupt, which is only printed.
                if (!notified) {
                    lock.wait(30000);
                }
                // Consumed here, so the next wait needs a fresh notifyWaiters.
                notified = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the DAO callbacks. Setting notified under the lock covers a call that arrives
     * before waitForNotify enters its wait.
     */
    final void notifyWaiters() {
        synchronized (lock) {
            try {
                notified = true;
                lock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the friend row for uid from its newest message. Returns null when the message table
     * is absent, when uid has no messages, or on any error, which is printed.
     */
    private ChatListModel queryLatestFriendChat(String uid) {
        ChatListModel item = null;
        LogInfo.info("queryChatListByUid.start.uid=" + uid);
        try {
            if (db.tableExists(ChatModel.class)) {
                ChatModel chat = new ChatModel();
                // The subquery picks the single highest id for msgWith, so at most one row comes
                // back. Single quotes are doubled so the value stays inside the literal, and a
                // null uid becomes the text "null" through String.valueOf.
                Cursor c = db.rawQuery("select * from chatmessage where id in (select max(id) from chatmessage where msgWith='" +
                        String.valueOf(uid).replace("'", "''") + "') group by msgWith order by id desc");
                try {
                    while (c.moveToNext()) {
                        chat.setId(c.getInt(c.getColumnIndex("id")));
                        chat.setCreateTime(c.getLong(c.getColumnIndex("createTime")));
                        chat.setGameType(c.getInt(c.getColumnIndex("gameType")));
                        chat.setFromto(c.getInt(c.getColumnIndex("fromto")));
                        chat.setExtend(c.getString(c.getColumnIndex("extend")));
                        chat.setGameId(c.getString(c.getColumnIndex("gameId")));
                        chat.setGameStatus(c.getInt(c.getColumnIndex("gameStatus")));
                        chat.setMsgWith(c.getString(c.getColumnIndex("msgWith")));
                        chat.setMsgText(c.getString(c.getColumnIndex("msgText")));
                        chat.setDuration(c.getInt(c.getColumnIndex("duration")));
                        chat.setShowFlag(c.getInt(c.getColumnIndex("showFlag")) == 1);
                        chat.setSubType(c.getInt(c.getColumnIndex("subType")));
                        chat.setReadFlag(c.getInt(c.getColumnIndex("readFlag")) == 1);
                        chat.setMsgId(c.getString(c.getColumnIndex("msgId")));
                        chat.setPath(c.getString(c.getColumnIndex("path")));
                        // fromto 1 forces msgStatus 1, matching buildFriendItem.
                        if (chat.getFromto() == 1) {
                            chat.setMsgStatus(1);
                        } else {
                            chat.setMsgStatus(c.getInt(c.getColumnIndex("msgStatus")));
                        }
                        // buildFriendItem reuses the stored row, so the id is nonzero when a row
                        // exists. Callers use an id of 0 to decide whether to delete before
                        // saving.
                        item = buildFriendItem(chat);
                    }
                } finally {
                    IOUtils.closeQuietly(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogInfo.info("queryChatListByUid.end.uid=" + uid);
        return item;
    }

    /**
     * Rebuilds the group row from the newest message in the group's own database. Returns null
     * only when that database lacks the message table. When no row is found, or a step throws (for
     * example on missing group info), the empty model created first is returned, and its groupId
     * is null.
     */
    private ChatListModel queryLatestGroupChat(String gid) {
        ChatListModel item = new ChatListModel();
        try {
            LogInfo.info("queryChatListByGid.start.gid=" + gid);
            GroupInfoModel group = db.findByColumn(GroupInfoModel.class, "groupId", gid);
            // Sets the no-name flag on the loaded group info only; it is not saved here.
            group.setNoName(TextUtils.isEmpty(group.getGroupName()));

            DbDao groupDao = UserConfigs.getUserDaoByGroup(gid);
            if (!groupDao.tableExists(ChatModel.class)) {
                return null;
            }
            // Takes the message with the highest createTime in the group table; on a tie only the
            // first row the cursor gives is used.
            Cursor c = groupDao.rawQuery("select * from chatmessage where createTime = (select max(createTime) from chatmessage)");
            try {
            if (c != null && c.moveToFirst()) {
                ChatModel chat = new ChatModel();
                chat.setId(c.getInt(c.getColumnIndex("id")));
                chat.setCreateTime(c.getLong(c.getColumnIndex("createTime")));
                chat.setGameType(c.getInt(c.getColumnIndex("gameType")));
                chat.setFromto(c.getInt(c.getColumnIndex("fromto")));
                chat.setExtend(c.getString(c.getColumnIndex("extend")));
                chat.setGameId(c.getString(c.getColumnIndex("gameId")));
                chat.setGameStatus(c.getInt(c.getColumnIndex("gameStatus")));
                chat.setMsgWith(c.getString(c.getColumnIndex("msgWith")));
                chat.setMsgText(c.getString(c.getColumnIndex("msgText")));
                chat.setDuration(c.getInt(c.getColumnIndex("duration")));
                chat.setShowFlag(c.getInt(c.getColumnIndex("showFlag")) == 1);
                chat.setSubType(c.getInt(c.getColumnIndex("subType")));
                chat.setReadFlag(c.getInt(c.getColumnIndex("readFlag")) == 1);
                chat.setMsgId(c.getString(c.getColumnIndex("msgId")));
                chat.setPath(c.getString(c.getColumnIndex("path")));
                // Type 19 and the groupId are set here because the group table rows are read
                // without them.
                chat.setType(19);
                chat.setGroupId(group.getGroupId());
                if (chat.getFromto() == 1) {
                    chat.setMsgStatus(1);
                } else {
                    chat.setMsgStatus(c.getInt(c.getColumnIndex("msgStatus")));
                }
                // Spy messages carry their state as JSON in msgText, and buildGroupItem reads it
                // from the spy model.
                if (chat.getSubType() == 70) {
                    chat.setSpyModel(JSON.parseObject(chat.getMsgText(), SpyModel.class));
                }
                item = buildGroupItem(chat);
            }
            } finally {
                IOUtils.closeQuietly(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogInfo.info("queryChatListByGid.end.gid=" + gid);
        return item;
    }

    /**
     * Builds the list shown on screen in result and returns it. In secondary mode, result is also
     * an input: its fuids pull extra friend rows in before it is cleared. includeInfo adds
     * visitor, group-apply, maybe-friend and medal rows to the main list only.
     */
    public List<ChatListModel> queryChatList(List<ChatListModel> result, boolean includeInfo, boolean secondary) {
        db = UserConfigs.getUserDao();
        // Migration and the blocking relation fetch happen only in main mode, and only while
        // chatListSynced is false.
        if (!secondary && !chatListSynced) {
            migrateLegacyChatList();
            loadFriendsContacts();
        }

        List<ChatListModel> chatList = null;
        LogInfo.info("queryChatList.1");
        if (secondary) {
            // Secondary mode starts from the say-hi rows (cate 1 with a fuid).
            chatList = db.findWhere(ChatListModel.class, WhereBuilder.b("cate", "=", 1).and("fuid", "!=", null));
            Set<String> ignoreFuids = new HashSet<>();
            if (chatList == null) {
                chatList = new ArrayList<>();
            }
            for (ChatListModel chat : chatList) {
                ignoreFuids.add(chat.getFuid());
            }
            // Example: say-hi fuids {a} and incoming result fuids [a, b] add only the friend row
            // for b. Empty fuids are skipped.
            List<String> fuids = new ArrayList<>();
            for (ChatListModel chat : result) {
                if (!TextUtils.isEmpty(chat.getFuid()) && !ignoreFuids.contains(chat.getFuid())) {
                    fuids.add(chat.getFuid());
                }
            }
            if (fuids.size() > 0) {
                List<ChatListModel> temp = db.findWhere(ChatListModel.class, WhereBuilder.b("groupId", "=", null).and("fuid", "in", fuids));
                if (temp != null) {
                    for (ChatListModel chat : temp) {
                        chatList.add(chat);
                    }
                }
            }
            // Cleared only after the caller's rows were used as input above.
            result.clear();
        } else {
            result.clear();
            if (Debug.sayHiEnabled) {
                // Main list rows are cate 0, including group rows.
                chatList = db.findWhere(ChatListModel.class, WhereBuilder.b("cate", "=", 0));
                List<ChatListModel> dummyList = db.findWhere(ChatListModel.class, WhereBuilder.b("cate", "=", 1).and("fuid", "!=", null));
                if (dummyList != null && dummyList.size() > 0) {
                    int badge = 0;
                    int sayHiNum = dummyList.size();
                    // All say-hi rows collapse into one summary row: the newest one, with badge
                    // set to the sum of all badges. Example: rows with badges 2 and 3 and times
                    // 100 and 200 give the time-200 row with badge 5 and sayHiNum 2.
                    ChatListModel sayHiChat = new ChatListModel();
                    for (ChatListModel chat : dummyList) {
                        badge += chat.getBadge();
                        if (chat.getLongTime() > sayHiChat.getLongTime()) {
                            sayHiChat = chat;
                        }
                    }
                    // Added only when some say-hi row has a time above the empty model's.
                    if (sayHiChat.getLongTime() > 0) {
                        sayHiChat.setBadge(badge);
                        sayHiChat.setSayHi(true);
                        sayHiChat.setSayHiNum(sayHiNum);
                        sayHiChat.setTime(Utils.formatChatTime(sayHiChat.getLongTime()));
                        result.add(sayHiChat);
                    }
                }
            } else {
                chatList = db.findAll(ChatListModel.class);
            }

            if (chatList == null) {
                chatList = new ArrayList<>();
            }
        }
        // Keys for the TimeModel lookup below. "maybefri" is always included, and each group row
        // adds its "gid" key.
        List<String> groupTimes = new ArrayList<>();
        groupTimes.add("maybefri");
        LogInfo.info("queryChatList.2");

        for (ChatListModel item : chatList) {
            // 关系微粒数据
            if (ImDataFilterImpl.getInstance().acceptSender(item.getFuid())) {
                if (!ImDataFilterImpl.getInstance().inFilterSet(item.getFuid())) {
                    item.setFtype(1);
                    item.setCate(0);
                } else {
                    item.setFtype(0);
                }
            } else {
                item.setFtype(0);
            }

            // For other non-normal ids, being in the filter set gives ftype 3, and otherwise an
            // accepted sender gives ftype 2. Example: an accepted sender in the filter set is 0
            // after the first step, then 3 here.
            if (item.getFtype() != 1 && !UserConfigs.isNormalUserId(item.getFuid())) {
                if (ImDataFilterImpl.getInstance().inFilterSet(item.getFuid())) {
                    item.setFtype(3);
                } else if (ImDataFilterImpl.getInstance().acceptSender(item.getFuid())) {
                    item.setFtype(2);
                }
            }
            // Type 4 rows whose gameState is neither 1 nor 2 are shown with msgStatus 1.
            if (item.getType() == 4 && item.getGameState() != 1 &&
                    item.getGameState() != 2) {
                item.setMsgStatus(1);
            }

            // Only friend rows can be robots.
            if (ImDataFilterImpl.getInstance().acceptContent(item.getFuid()) && TextUtils.isEmpty(item.getGroupId())) {
                item.setRobot(true);
            } else {
                item.setRobot(false);
            }

            if (!TextUtils.isEmpty(item.getGroupId())) {
                // The key is added before the check below, so it is queried even if the row is
                // skipped.
                groupTimes.add("gid" + item.getGroupId());
                GroupInfoModel group = db.findByColumn(GroupInfoModel.class, "groupId", item.getGroupId());
                // Missing group info skips the row. A group sync starts at most once per 60000 ms:
                // after one at time 0, another missing group at 30000 starts none. A non-null
                // answer posts ChatReceivedEvent.
                if (group == null) {
                    long now = System.currentTimeMillis();
                    if (now - lastGroupFetchTime > 1 * 60 * 1000) {
                        lastGroupFetchTime = now;
                        new GroupDaoImpl(context).syncGroups(UserConfigs.getUid(), new DaoResponse.Listener<List<GroupInfoModel>>() {
                            @Override
                            public void onResponse(List<GroupInfoModel> groups) {
                                if (groups != null) {
                                    EventUtils.post(new ChatReceivedEvent());
                                }
                            }
                        });
                    }
                    continue;
                } else {
                    if (TextUtils.isEmpty(group.getGroupName())) {
                        item.setFname(GroupChatEngine.getGroupName(context, item.getGroupId()));
                    } else {
                        item.setFname(group.getGroupName());
                    }
                    item.setFavatar(group.getGroupAvatar());
                    item.setFtype(0);
                    item.setDnd(DndSettings.getInstance().isGroupDnd(item.getGroupId()));

                    // Type 23 text is formatted by GroupChatEngine; the result replaces the
                    // preview only when it is non-empty.
                    if (item.getType() == 23) {
                        ChatModel msg = new ChatModel();
                        msg.setMsgText(item.getText());
                        msg.setGroupId(item.getGroupId());
                        GroupChatEngine.formatMsgText(context, msg, null);
                        if (!TextUtils.isEmpty(msg.getMsgText1())) {
                            item.setText(msg.getMsgText1());
                            item.setGameType(msg.getGameType());
                        }
                    }
                }
            }
            // Previews are repaired only until both lists have synced once.
            if (!chatListSynced || !secondaryListSynced) {
                formatPreviewText(item);
            }

            // A draft replaces the preview as type -1, and the row's time becomes the later of
            // message and draft. Example: message at 1000 and draft at 1500 give 1500.
            if (!TextUtils.isEmpty(item.getDefaultInput())) {
                item.setType(-1);
                item.setText(item.getDefaultInput());
                item.setLongTime(Math.max(item.getLongTime(), item.getDefaultInputTime()));
                item.setMsgStatus(1);
            }
            item.setTime(Utils.formatChatTime(item.getLongTime()));
            // The row for fuid "20001" is dropped unless the language is "zh-CN".
            if (!"zh-CN".equals(Configs.language) && "20001".equals(item.getFuid())) {
                continue;
            }
            // With say-hi off, every row is shown as cate 0.
            if (!Debug.sayHiEnabled) {
                item.setCate(0);
            }
            result.add(item);
        }

        // This local db shadows the field, with the same UserConfigs source.
        if (includeInfo && !secondary) {
            DbDao db = UserConfigs.getUserDao();
            long visitorCount = 0L;
            long unshownVisitorCount = 0L;
            long latestTime = 0L;
            try {
                // Counts this user's visitors and the unshown ones. On an error, counts already
                // read stay and the time is 0.
                visitorCount = db.countWhere(NewVisitorModel.class, WhereBuilder.b("myId", "=", UserConfigs.getUid()));
                unshownVisitorCount = db.countWhere(NewVisitorModel.class, WhereBuilder.b("myId", "=", UserConfigs.getUid()).and("isShown", "=", false));
                NewVisitorModel rec = db.findFirstBySelector(Selector.from(NewVisitorModel.class).where("myId", "=", UserConfigs.getUid()).orderBy("time",
                        true));
                if (rec != null) {
                    latestTime = rec.getTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
                latestTime = 0L;
            }
            // The visitor row appears when unshown visitors exist, which also saves the show flag,
            // or when that flag was saved earlier.
            if (visitorCount > 0) {
                // 访客
                ChatListModel visitor = new ChatListModel();
                visitor.setType(-2);
                visitor.setBadge((int) unshownVisitorCount);
                visitor.setLongTime(latestTime);
                visitor.setTime(Utils.formatChatTime(latestTime));
                if (unshownVisitorCount > 0) {
                    UserConfigs.saveShowVisitor(true);
                    result.add(visitor);
                } else if (UserConfigs.isShowVisitor()) {
                    result.add(visitor);
                }
            }

            // Adds a group-apply row only when a latest apply exists, with its unshown count as
            // the badge.
            GroupMsgDao groupMsgDao = new GroupMsgDaoImpl();
            GroupApplyModel apply = groupMsgDao.getLatest();
            if (apply != null) {
                ChatListModel group = new ChatListModel();
                group.setType(71);
                group.setLongTime(apply.getTime());
                group.setTime(Utils.formatChatTime(group.getLongTime()));
                group.setText(context.getString(2131165769, apply.getUsername(), apply.getGroupName()));
                group.setBadge(groupMsgDao.countUnshown());
                result.add(group);
            }

            // 可能认识的人
            ChatListModel maybeFriend = new ChatListModel();
            maybeFriend.setType(-4);
            int mayBeFriBadge = BadgeUtils.getMayBeFriBadgeNumber();
            // hadAtMe is updated only when some TimeModel exists. It is set on chatList rows,
            // which are the same objects as the kept rows in result.
            List<TimeModel> atTimeList = db.findInColumn(TimeModel.class, "timeName", groupTimes);
            Map<String, TimeModel> atMap = new HashMap<>();
            if (Utils.isNotEmpty(atTimeList)) {
                for (TimeModel atModel : atTimeList) {
                    atMap.put(atModel.timeName, atModel);
                }
                for (ChatListModel model : chatList) {
                    if (!TextUtils.isEmpty(model.getGroupId())) {
                        if (atMap.containsKey("gid" + model.getGroupId())) {
                            model.setHadAtMe(true);
                        } else {
                            model.setHadAtMe(false);
                        }
                    } else {
                        model.setHadAtMe(false);
                    }
                }
            }

            // The first call saves the current time under "maybefri", and later calls reuse it as
            // the row's time.
            TimeModel timeModel = atMap.get("maybefri");
            if (timeModel == null) {
                timeModel = new TimeModel("maybefri");
                timeModel.timeValue = System.currentTimeMillis();
                db.saveOrUpdate(timeModel);
            }

            maybeFriend.setBadge(mayBeFriBadge);
            maybeFriend.setLongTime(timeModel.timeValue);
            maybeFriend.setTime(Utils.formatChatTime(maybeFriend.getLongTime()));

            result.add(maybeFriend);

            // The medal row gets Long.MAX_VALUE, the largest possible time.
            if (InviteFriMedalEngine.showInvite && !InviteFriMedalEngine.hasMedal) {
                ChatListModel medal = new ChatListModel();
                medal.setType(-6);
                medal.setLongTime(Long.MAX_VALUE);
                result.add(medal);
            }

        }

        // Order comes from ChatListModel's own compareTo.
        Collections.sort(result);
        LogInfo.info("queryChatList.result3.length=" + result.size());
        // Marks the mode as synced even when the relation wait timed out or a step failed.
        if (secondary) {
            secondaryListSynced = true;
        } else {
            chatListSynced = true;
        }
        return result;
    }

    /**
     * Sets badge to 0 on every row of the given type; only the badge column is written.
     */
    public void resetBadgeByType(int type) {
        ChatListModel item = new ChatListModel();
        item.setBadge(0);
        db.updateWhere(item, WhereBuilder.b("type", "=", type), "badge");
    }

    /**
     * Writes only friendStep, myStep and ftype of the friend row for the item's fuid.
     */
    public void updateFriendState(ChatListModel item) {
        db.updateWhere(item, WhereBuilder.b("fuid", "=", item.getFuid()).and("groupId", "=", null), "friendStep", "myStep", "ftype");
    }

    /**
     * Stores the row built from a new message, but only when no row exists yet or the message is
     * newer. Example: a stored time of 1000 and a message at 900 leave the table unchanged.
     */
    public void updateForMessage(ChatModel chat) {
        if (chat == null || createTableIfAbsent()) {
            return;
        }
        ChatListModel item;
        if (TextUtils.isEmpty(chat.getGroupId())) {
            item = buildFriendItem(chat);
        } else {
            item = buildGroupItem(chat);
        }
        if (item != null) {
            if (TextUtils.isEmpty(item.getGroupId())) {
                // A friend row without a fuid is never saved.
                if (!TextUtils.isEmpty(item.getFuid())) {
                    ChatListModel model = findFriendChat(item.getFuid());
                    if (model == null || item.getLongTime() > model.getLongTime()) {
                        db.saveOrUpdate(item);
                    }
                }
            } else {
                ChatListModel model = findGroupChat(item.getGroupId());
                if (model == null || item.getLongTime() > model.getLongTime()) {
                    db.saveOrUpdate(item);
                }
            }
        }
    }

    /**
     * The chat with uid was read: its messages count as shown (a game message keeps its flag, which
     * tells whether it still shows in the chat), and its row, whose badge counts the unshown ones,
     * is built again.
     */
    public void refreshChat(String uid) {
        ChatModel shown = new ChatModel();
        shown.setShowFlag(true);
        // The subType is compared with the text "4", so messages of that type keep their showFlag.
        db.updateWhere(shown, WhereBuilder.b("msgWith", "=", uid).and("subType", "!=", String.valueOf(4)), "showFlag");
        deleteFriendChat(uid);
    }

    /**
     * Rebuilds the friend row from the newest message. With no message left, the stored row is
     * deleted. If no row is stored yet, the delete matches nothing and the new row is saved;
     * otherwise the stored row is updated in place.
     */
    public void deleteFriendChat(String uid) {
        ChatListModel item = queryLatestFriendChat(uid);
        if (item == null || item.getId() == 0) {
            db.deleteWhere(ChatListModel.class, WhereBuilder.b("fuid", "=", uid).and("groupId", "=", null));
        }
        if (item != null) {
            db.saveOrUpdate(item);
        }
    }

    /**
     * An empty text with no row rebuilds the row from messages; a non-empty text creates a row
     * that holds only the draft.
     */
    public void setFriendDraft(String uid, String text) {
        ChatListModel item = findFriendChat(uid);
        if (item == null) {
            item = new ChatListModel();
            item.setFuid(uid);
            if (TextUtils.isEmpty(text)) {
                deleteFriendChat(uid);
            } else {
                item.setDefaultInput(text);
                item.setDefaultInputTime(System.currentTimeMillis());
                db.save(item);
            }
        } else {
            // The row is rebuilt first, and then the draft columns are still written, with the
            // empty text and the current time.
            if (TextUtils.isEmpty(text)) {
                deleteFriendChat(uid);
            }
            item.setFuid(uid);
            item.setDefaultInput(text);
            item.setDefaultInputTime(System.currentTimeMillis());
            db.updateWhere(item, WhereBuilder.b("fuid", "=", item.getFuid()).and("groupId", "=", null), "defaultInput", "defaultInputTime");
        }
    }

    public void deleteFriendChats(List<String> uids) {
        db.deleteWhere(ChatListModel.class, WhereBuilder.b("fuid", "IN", uids).and("groupId", "=", null));
    }

    /**
     * Runs a full main-mode query, so it can migrate, block up to 30000 ms and set chatListSynced.
     * It sums badges of rows not in do-not-disturb, skipping visitor rows (type -2).
     */
    public int getUnreadBadgeCount() {
        List<ChatListModel> result = new ArrayList<>();
        queryChatList(result, true, false);
        int count = 0;
        for (ChatListModel item : result) {
            if (!item.isDnd() && item.getType() != -2) {
                count += item.getBadge();
            }
        }
        return count;
    }

    /**
     * Like deleteFriendChat, but when uid has no messages, nothing is deleted and nothing is
     * saved.
     */
    public void deleteFriendChatEntry(String uid) {
        ChatListModel chat = queryLatestFriendChat(uid);
        if (chat != null) {
            if (chat.getId() == 0) {
                db.deleteWhere(ChatListModel.class, WhereBuilder.b("fuid", "=", uid).and("groupId", "=", null));
            }
            db.saveOrUpdate(chat);
        }
    }

    /**
     * Only updates an existing group row; for a gid without a row, nothing is written.
     */
    public void setGroupDraft(String gid, String text) {
        ChatListModel item = new ChatListModel();
        item.setGroupId(gid);
        item.setDefaultInput(text);
        item.setDefaultInputTime(System.currentTimeMillis());
        db.updateWhere(item, WhereBuilder.b("groupId", "=", gid), "defaultInput", "defaultInputTime");
    }

    /**
     * Sets badge 0 on the friend rows whose fuid is in uids.
     */
    public void resetFriendBadges(List<String> uids) {
        ChatListModel item = new ChatListModel();
        item.setBadge(0);
        db.updateWhere(item, WhereBuilder.b("fuid", "IN", uids).and("groupId", "=", null), "badge");
    }

    /**
     * Rebuilds the group row. An id of 0 deletes the stored row before saving. A null result, when
     * the group table is missing, leaves the table unchanged.
     */
    public void deleteGroupChat(String gid) {
        ChatListModel model = queryLatestGroupChat(gid);
        if (model != null) {
            if (model.getId() == 0) {
                db.deleteWhere(ChatListModel.class, WhereBuilder.b("groupId", "=", gid));
            }
            db.saveOrUpdate(model);
        }
    }

    /**
     * When the rebuilt row belongs to gid, it is saved as in deleteGroupChat. Otherwise, including
     * the empty model returned on failure, the stored row's text becomes two spaces, its type 1
     * and its fuid the current user.
     */
    public void resetGroupChatEntry(String gid) {
        ChatListModel model = queryLatestGroupChat(gid);
        if (model != null && gid.equals(model.getGroupId())) {
            if (model.getId() == 0) {
                db.deleteWhere(ChatListModel.class, WhereBuilder.b("groupId", "=", gid));
            }
            db.saveOrUpdate(model);
        } else {
            if (model == null) {
                model = new ChatListModel();
            }
            model.setGroupId(gid);
            model.setText("  ");
            model.setType(1);
            model.setFuid(UserConfigs.getUid());
            db.updateWhere(model, WhereBuilder.b("groupId", "=", gid), "text", "type", "fuid");
        }
    }

    public void clearFriendChat(String uid) {
        db.deleteWhere(ChatListModel.class, WhereBuilder.b("fuid", "=", uid).and("groupId", "=", null));
    }

    public void clearGroupChat(String gid) {
        db.deleteWhere(ChatListModel.class, WhereBuilder.b("groupId", "=", gid));
    }

    /**
     * Writes only the badge column, with the value a newly built ChatListModel holds; the badge is
     * not set here.
     */
    public void resetFriendBadge(String uid) {
        ChatListModel item = new ChatListModel();
        item.setFuid(uid);
        db.updateWhere(item, WhereBuilder.b("fuid", "=", uid).and("groupId", "=", null), "badge");
    }

    /**
     * Same as resetFriendBadge, but for the group row with this gid.
     */
    public void resetGroupBadge(String gid) {
        ChatListModel item = new ChatListModel();
        item.setGroupId(gid);
        db.updateWhere(item, WhereBuilder.b("groupId", "=", gid), "badge");
    }

    /**
     * The null groupId keeps group rows that share the fuid out of the match.
     */
    public ChatListModel findFriendChat(String uid) {
        return db.findFirstBySelector(Selector.from(ChatListModel.class).where("fuid", "=", uid).and("groupId", "=", null));
    }

    /**
     * Group rows are matched by groupId alone.
     */
    public ChatListModel findGroupChat(String gid) {
        return db.findFirstBySelector(Selector.from(ChatListModel.class).where("groupId", "=", gid));
    }

    /**
     * Clears both steps and ftype, then writes the whole row; nothing happens when uid has no row.
     */
    public void resetFriendStep(String uid) {
        ChatListModel item = findFriendChat(uid);
        if (item != null) {
            item.setMyStep(0);
            item.setFriendStep(0);
            item.setFtype(0);
            db.update(item);
        }
    }
}
