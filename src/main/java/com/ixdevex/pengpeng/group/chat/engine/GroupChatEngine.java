/*
 * Loads a group's stored chat messages from its per-group database, decodes each one by subType
 * into display fields, and inserts a time-separator row wherever two messages are more than a
 * minute apart. insertHistory builds on loadMessages to prepend older history to a list the caller
 * already holds. The static helpers build bubble asset locations, join and kick notice text, and
 * copies of stored group fields. The instance methods read and write members, drafts, flags and
 * statuses through the DbDao and GroupDao layers. Results of asynchronous server calls go back to
 * the shared manager as handler messages identified by integer codes.
 */
package com.ixdevex.pengpeng.group.chat.engine;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.game.GameDaoImpl;
import com.ixdevex.pengpeng.dao.group.GroupDao;
import com.ixdevex.pengpeng.dao.group.GroupDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.group.chat.manager.GroupChatManager;
import com.ixdevex.pengpeng.model.TimeModel;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pengpeng.model.event.ChatReceivedEvent;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.v3.engine.ChatBaseEngine;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.DbModelSelector;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * An engine bound to one manager. Database helpers come from UserConfigs: getUserDaoByGroup
 * returns the store holding a group's messages, and getUserDao returns the store holding members,
 * group rows and TimeModel records.
 */
public class GroupChatEngine extends ChatBaseEngine {

    /**
     * The manager handed to the base class is read here as manager, both for its context and
     * handler and for the GroupChatManager cast in loadMessages. That cast means subType 23
     * messages can only be decoded when the manager really is a GroupChatManager.
     */
    public GroupChatEngine(BaseManager manager) {
        super(manager, null);
    }

    /**
     * Created once per engine with the application instance and shared by getMemberMap,
     * loadMembers and requestJoin for member reads and server group calls.
     */
    GroupDao groupDao = new GroupDaoImpl(PengpengApplication.getInstance());

    /**
     * Builds the remote address of a chat bubble image from the bubble id plus a file name chosen
     * by left. Values 0 to 3 pick left bubble, right bubble, left picture frame or right picture
     * frame. Any other value keeps the left-bubble default.
     */
    public static String getBubbleUrl(int id, int left) {
        String name = "gchatleft.9.png";
        switch (left) {
            case 0://左气泡
                name = "gchatleft.9.png";
                break;
            case 1://右气泡
                name = "gchatright.9.png";
                break;
            case 2://左图片框
                name = "gpicleft.9.png";
                break;
            case 3://右图片框
                name = "gpicright.9.png";
                break;
        }
        // The id becomes a path segment, so bubble 5 with left 1 ends in "/5/gchatright.9.png".
        return "http://p1.cdn.example/mall/product/bubble/" + id + "/" + name;

    }

    /**
     * Delegates to GroupDaoImpl with the application instance; the context argument is not read.
     * fillGroupInfo uses the result when a group has no stored name.
     */
    public static String getGroupName(Context context, String groupId) {
        return GroupDaoImpl.getGroupMemberNames(PengpengApplication.getInstance(), groupId);
    }

    /**
     * Capacity is 200 for group "8802" and 50 for every other group, and a group counts as full
     * once size reaches capacity. For example, size 50 in group "7" returns true, size 49 returns
     * false, and size 50 in "8802" returns false.
     */
    public static boolean isGroupFull(String groupId, int size) {
        int maxCount = "8802".equals(groupId) ? 200 : 50;
        return size >= maxCount;
    }


    /**
     * Same file-name choice as getBubbleUrl, but resolved under the app-private "bub" directory
     * that getDir returns (mode 0). For example, id 5 with left 3 gives that directory's path
     * followed by "/5/gpicright.9.png".
     */
    public static String getBubblePath(int id, int left) {
        String name = "gchatleft.9.png";
        switch (left) {
            case 0://左气泡
                name = "gchatleft.9.png";
                break;
            case 1://右气泡
                name = "gchatright.9.png";
                break;
            case 2://左图片框
                name = "gpicleft.9.png";
                break;
            case 3://右图片框
                name = "gpicright.9.png";
                break;
        }
        return PengpengApplication.getInstance().getDir("bub", 0).getAbsolutePath() + "/" + id + "/" + name;
    }

    /**
     * Prepends one page of older messages, time-separator rows included, to chatModels and returns
     * how many entries were added. The returned count therefore can exceed the number of real
     * messages.
     */
    public int insertHistory(List<ImBaseModel> chatModels, GroupInfoModel chatModel, int count, long lastTimestamp) {
        // Fetches only rows older than lastTimestamp, so the caller passes the createTime of its
        // current oldest entry to page backwards.
        List<ImBaseModel> locals = loadMessages(chatModel, count, lastTimestamp);
        int insertCount = 0;
        int pos = locals.size() - 1;
        int timePos = -1;
        // Walks locals from the last element to the first, inserting each at index 0. The
        // prepended block therefore keeps loadMessages' order and ends up in front of everything
        // already in chatModels.
        while (pos > -1) {
            if (pos > -1) {
                ChatModel temp = ((ChatModel) locals.get(pos));
                if (timePos == -1 && temp.getSubType() == 19) {
                    timePos = pos;
                }
            }
            insertCount++;
            // Every element is added, so an empty page leaves chatModels unchanged and returns 0.
            chatModels.add(0, locals.get(pos));
            pos--;
        }
        return insertCount;
    }

    /**
     * Queries up to count rows older than lastTimestamp, decodes each row's JSON msgText into
     * display fields by subType, and interleaves time-separator models. Every row is tagged as
     * type 19 and stamped with the group id. A failed query is printed and yields an empty list
     * rather than an exception.
     */
    public List<ImBaseModel> loadMessages(GroupInfoModel chatModel, int count, long lastTimestamp) {
        int i = 0;
        List<ImBaseModel> result = new ArrayList<>();
        List locals;
        try {
            // groupBy msgId collapses rows sharing a message id. The true flag of the xUtils
            // orderBy asks for descending createTime, so limit keeps the newest count rows before
            // the timestamp.
            locals = UserConfigs.getUserDaoByGroup(chatModel.getGroupId())
                    .findModels(DbModelSelector.from(ChatModel.class).select(new String[]{"*"}).where("createTime", "<", Long.valueOf(lastTimestamp))
                            .groupBy("msgId").orderBy("createTime", true).limit(count));
        } catch (Exception e) {
            e.printStackTrace();
            locals = null;
        }
        if (locals != null) {
            // The query's newest-first order is replaced by ChatModel's own compareTo ordering
            // before separators are inserted.
            Collections.sort(locals);
        }
        // The loop re-reads locals.size() on every pass because separator rows are inserted into
        // locals as it runs.
        for (; locals != null && i < locals.size(); i++) {
            ChatModel msg = (ChatModel) locals.get(i);
            msg.setType(19);
            msg.setGroupId(chatModel.getGroupId());
            switch (msg.getSubType()) {
                case 1: {
                    Json json = new Json(msg.getMsgText());
                    // Text the current user sent (msgWith equals the own user id) is shown
                    // unescaped as-is. Text from others also goes through WordFilter.maskWords.
                    if (UserConfigs.getUserId().equals(msg.getMsgWith())) {
                        msg.setMsgText1(StringEscapeUtils.unescapeJava(json.getString("c")));
                    } else {
                        msg.setMsgText1(WordFilter.maskWords(StringEscapeUtils.unescapeJava(json.getString("c"))));
                    }
                    // URLs are extracted from the final displayed text, after masking, so they
                    // match what the view renders.
                    msg.setMsgTextUrl(Utils.getUrls(msg.getMsgText1()));
                    msg.setBubId(json.getInt("b"));
                    // The font object "f" is optional. Without it the text colour is left unset.
                    Json font = json.getJson("f");
                    if (font != null) {
                        msg.setTextColor(font.getString("c"));
                    }
                    break;
                }
                case 2:
                    // Subtype 2 only carries a bubble id.
                    msg.setBubId(new Json(msg.getMsgText()).getInt("b"));
                    break;
                case 3: {
                    Json json = new Json(msg.getMsgText());
                    msg.setBubId(json.getInt("b"));
                    msg.setMsgText1(json.getString("c"));
                    break;
                }
                // Subtype 7 parse errors are printed and the loop continues, leaving whatever
                // fields were set before the failure.
                case 7:
                    try {
                        Json json = new Json(msg.getMsgText());
                        msg.setBubId(json.getInt("b"));
                        Json content = json.getJson("c");
                        msg.setMsgText1(content.getString("imgurl"));
                        msg.setMsgText2(StringEscapeUtils.unescapeJava(content.getString("title")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The emoji URL and the local path are both derived from pack id, emoji id and
                // type through ChatEngine, so the two stay consistent for the same emoji.
                case 8: {
                    Json json = new Json(msg.getMsgText());
                    msg.setEmoId(json.getInt("i"));
                    msg.setEmoPid(json.getInt("p"));
                    msg.setEmoType(json.getInt("t"));
                    msg.setMsgText1(ChatEngine.getEmotionUrl(msg.getEmoPid(), msg.getEmoId(), msg.getEmoType()));
                    msg.setPath(ChatEngine.getEmotionPath(msg.getEmoPid(), msg.getEmoId(), msg.getEmoType()));
                    // For emoji types other than typeOne and typeTwo, the display text is replaced
                    // by the bracketed "c" value plus a resource string.
                    if (msg.getEmoType() != PpConfigs.EmoType.typeOne && msg.getEmoType() != PpConfigs.EmoType.typeTwo) {
                        msg.setMsgText1("[" + StringEscapeUtils.unescapeJava(json.getString("c")) + "]"
                                + PengpengApplication.getInstance().getString(2131166915));
                    }
                    break;
                }
                case 9: {
                    Json json = new Json(msg.getMsgText());
                    msg.setMsgInt1(json.getInt("t"));
                    msg.setMsgText1(StringEscapeUtils.unescapeJava(json.getString("c")));
                    msg.setMsgText2(json.getString("url"));
                    msg.setMsgText3(json.getString("uid"));
                    msg.setMsgText4(json.getString("jump"));
                    break;
                }
                // Notice messages are rendered with the manager's cached member map. When
                // formatting leaves msgText1 empty, continue moves on to the next row without the
                // separator check below: the row stays in the list but never gets a time bar in
                // front of it.
                case 23:
                    formatMsgText(manager.context, msg, ((GroupChatManager) manager).getMemberMap());
                    if (TextUtils.isEmpty(msg.getMsgText1())) {
                        continue;
                    }
                    break;
                case 60:
                    MsgUtils.fillTopicModel(msg);
                    break;
                case 61:
                case 62:
                    MsgUtils.parseResultMessage(msg);
                    break;
                case 70:
                    msg.setSpyModel(JSON.parseObject(msg.getMsgText(), SpyModel.class));
                    break;
                case 72:
                case 73:
                case 74:
                    msg.setMsgText1(StringEscapeUtils.unescapeJava(new Json(msg.getMsgText()).getString("c")));
                    break;
                // The "c" field is itself escaped JSON, so it is unescaped and parsed a second
                // time to reach imgurl, abstract and title.
                case 200: {
                    Json json = new Json(msg.getMsgText());
                    Json content = new Json(StringEscapeUtils.unescapeJava(json.getString("c")));
                    msg.setMsgText1(content.getString("imgurl"));
                    msg.setMsgText2(content.getString("abstract"));
                    msg.setMsgText3(content.getString("title"));
                    // Missing abstract or title become empty strings so later text handling never
                    // sees null. msgText4 holds the formatted creation date.
                    msg.setMsgText2(msg.getMsgText2() == null ? "" : msg.getMsgText2());
                    msg.setMsgText3(msg.getMsgText3() == null ? "" : msg.getMsgText3());
                    msg.setMsgText4(Utils.formatDate(msg.getCreateTime()));
                    break;
                }
                case 300:
                case 301:
                    GameUtils.parseGameMsg(msg);
                    break;
                default:
                    break;
            }
            // 与上一条相隔超过一分钟时插入时间条
            if (i == 0 || msg.createTime - 60000L > ((ChatModel) locals.get(i - 1)).createTime) {
                ChatModel timeModel = new ChatModel();
                timeModel.setType(19);
                timeModel.setSubType(19);
                timeModel.setMsgText(Utils.formatChatTime(msg.createTime));
                timeModel.setCreateTime(msg.createTime);
                // The separator is inserted at the current message's index, pushing that message
                // to i + 1 and giving the bar the same createTime.
                locals.add(i, timeModel);
                // Skipping past the inserted bar keeps i on the real message, so the next pass
                // compares with get(i - 1), which is this message and not the bar.
                i++;
            }
        }
        // Copies into a fresh list, so the caller never receives the raw query result.
        if (locals != null) {
            result.addAll(locals);
        }
        return result;
    }

    /**
     * Returns member uids in list order, or null (not an empty array) when the list itself is
     * null.
     */
    public static String[] getUids(List<GroupMemberModel> groupMemberModel) {
        String[] contactIds = null;
        if (groupMemberModel != null) {
            contactIds = new String[groupMemberModel.size()];
            for (int i = 0; i < groupMemberModel.size(); i++) {
                contactIds[i] = groupMemberModel.get(i).getUid();
            }
        }
        return contactIds;
    }

    /**
     * Collects every image message (subType 3) of a group as "msgId,source" strings. The source is
     * the remote "c" value when the local file is missing, otherwise the local path.
     */
    public ArrayList<String> getImageMsgPaths(GroupInfoModel chatModel, List<ImBaseModel> newMessages) {

        ArrayList<String> paths = new ArrayList<>();
        List<ChatModel> dbMessages = null;

        // Stored image rows come first, in createTime order.
        dbMessages = UserConfigs.getUserDaoByGroup(chatModel.getGroupId())
                .findBySelector(Selector.from(ChatModel.class).where("subType", "=", 3).orderBy("createTime"));

        if (newMessages != null) {
            for (ImBaseModel i : newMessages) {
                if (i instanceof ChatModel) {
                    ChatModel temp = (ChatModel) i;
                    if (temp.getSubType() == 3) {
                        // Only new messages with msgStatus 0 and fromto 1 are considered. Others
                        // are skipped even when they are image messages.
                        if (temp.getMsgStatus() != 0 || temp.getFromto() != 1)
                            continue;
                        if (dbMessages == null) {
                            dbMessages = new ArrayList<>();
                        }

                        // A new message whose msgId already appears among the collected rows is
                        // not added again, so a message both saved and held in memory yields one
                        // entry. Unique new messages are appended after the stored ones.
                        boolean add = true;
                        if (dbMessages != null)
                            for (ChatModel t : dbMessages) {
                                if (t.getMsgId().equals(temp.getMsgId())) {
                                    add = false;
                                    break;
                                }
                            }

                        if (add)
                            dbMessages.add(temp);
                    }
                }
            }
        }
        if (dbMessages != null) {
            for (ChatModel message : dbMessages) {
                Json json = new Json(message.getMsgText());
                // For example, msgId "m1" whose file is absent gives "m1," followed by the JSON
                // "c" value. If the file exists, the entry is "m1," followed by the stored path.
                if (json != null && json.containsKey("c") && !Utils.isFileExists(message.getPath())) {
                    paths.add(message.getMsgId() + "," + json.getString("c"));
                } else {
                    paths.add(message.getMsgId() + "," + message.getPath());
                }
            }
        }
        return paths;
    }

    /**
     * Keys the group's stored members by uid; for a repeated uid the later row wins.
     */
    public HashMap<String, GroupMemberModel> getMemberMap(GroupInfoModel model) {
        HashMap<String, GroupMemberModel> memberMap = new HashMap<String, GroupMemberModel>();
        List<GroupMemberModel> members = groupDao.getGroupMembers(model.getGroupId());
        if (members != null && members.size() > 0) {
            for (GroupMemberModel groupMemberModel : members) {
                memberMap.put(groupMemberModel.getUid(), groupMemberModel);
                // Member uid "10001" always gets the admin string as its name. The returned model
                // itself is changed.
                if ("10001".equals(groupMemberModel.getUid())) {
                    groupMemberModel.setName(PengpengApplication.getInstance().getString(R.string.admin));
                }
            }
        }
        return memberMap;
    }

    /**
     * Copies the stored group row's fields onto chatModel in place and records the current user id
     * as myId. Any exception is printed and swallowed, leaving chatModel with whatever was copied
     * before the failure.
     */
    public static void fillGroupInfo(GroupInfoModel chatModel, Context context) {
        try {
            GroupInfoModel tmpGroup = UserConfigs.getUserDao().findByColumn(GroupInfoModel.class, "groupId", chatModel.getGroupId());
            chatModel.setCreateTime(tmpGroup.getCreateTime());
            chatModel.setCreatorUid(tmpGroup.getCreatorUid());
            chatModel.setGroupDesc(tmpGroup.getGroupDesc());
            chatModel.setGroupAvatar(tmpGroup.getGroupAvatar());
            chatModel.setGroupName(tmpGroup.getGroupName());
            chatModel.setGroupType(tmpGroup.getGroupType());
            chatModel.setId(tmpGroup.getId());
            chatModel.setMasterUid(tmpGroup.getMasterUid());
            chatModel.setSettings(tmpGroup.getSettings());
            chatModel.setUserAlias(tmpGroup.getUserAlias());//自己在群里面的别名
            chatModel.setGroupAvatar(tmpGroup.getGroupAvatar());
            // noName is derived from the stored name before any fallback, so it stays true even
            // after a member-based name is filled in below.
            chatModel.setNoName(TextUtils.isEmpty(tmpGroup.getGroupName()));
            chatModel.setForbidStatus(tmpGroup.getForbidStatus());//禁言
            chatModel.setCloseStatus(tmpGroup.getCloseStatus());//解散
            chatModel.setHasCommand(tmpGroup.getHasCommand());//群口令
            chatModel.setCommandQuestion(tmpGroup.getCommandQuestion());
            chatModel.setCommandAnswer(tmpGroup.getCommandAnswer());
            chatModel.setCheckinLastTime(tmpGroup.getCheckinLastTime());
            chatModel.setCheckinDays(tmpGroup.getCheckinDays());
            chatModel.setGroupLevel(tmpGroup.getGroupLevel());
            chatModel.setLevelUrl(tmpGroup.getLevelUrl());
            chatModel.setCapacity(tmpGroup.getCapacity());
            chatModel.setMyId(UserConfigs.getUserId());
            // Unnamed groups are shown with the joined member names returned by getGroupName.
            if (chatModel.isNoName()) {
                chatModel.setGroupName(getGroupName(PengpengApplication.getInstance(), chatModel.getGroupId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把加入群的数据和数据库同步数据
     */
    private void updateMembers(List<UserBaseInfoModel> uInfo) {
        // Does nothing for an empty list. Each user in the list yields one database write and one
        // posted message.
        int len = uInfo.size();
        if (len > 0) {
            DbDao db = UserConfigs.getUserDao();
            for (int i = 0; i < len; i++) {
                GroupMemberModel newModel = new GroupMemberModel();
                newModel.setUid(uInfo.get(i).getUid());
                String name = uInfo.get(i).getAliasOrUsername();
                if ("10001".equals(newModel.getUid())) {
                    name = PengpengApplication.getInstance().getString(R.string.admin);
                }
                newModel.setName(name);
                newModel.setAvatar(uInfo.get(i).getUrl());
                // Only the name and avatar columns are written, for every member row whose uid
                // matches. The where clause does not restrict by group, so one user's rows in all
                // groups are updated.
                db.updateByColumn(newModel, "uid", newModel.getUid(), "name", "avatar");
                // Each updated partial member goes to the manager as a message with code 1201 and
                // the model as obj.
                manager.sendMessage(manager.obtainMessage(1201, newModel));
            }
        }
    }

    /**
     * Returns the show name of the first member row matching both group and uid. Returns "" when
     * no row matches or the query throws.
     */
    public static String getMemberShowName(Context context, String groupId, String uid) {
        try {
            List<GroupMemberModel> gMembers = UserConfigs.getUserDao().findBySelector(Selector.from(GroupMemberModel.class)
                    .where("groupId", "=", groupId).and("uid", "=", uid));
            if (gMembers != null && gMembers.size() > 0) {
                return gMembers.get(0).getShowName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Turns a notice message's JSON into the sentence shown in msgText1. When opType is present it
     * chooses among withdraw (-1), rename (1), join (2) and kick (3); messages without opType fall
     * back to the unescaped "c" text. An opType outside these values leaves msgText1 untouched,
     * which loadMessages then treats as empty.
     */
    public static void formatMsgText(Context context, ChatModel chatModel, HashMap<String, GroupMemberModel> memberMap) {
        Json json = new Json(chatModel.getMsgText());
        if (json.containsKey("opType")) {//附加信息标志
            int opType = json.getInt("opType");
            String opUid = json.getString("opUid");
            // A withdrawn message also copies -1 into gameType and returns before any name lookup.
            if (opType == -1) {
                chatModel.setMsgText1(context.getString(R.string.group_withdraw));
                chatModel.setGameType(opType);
                return;
            } else if (opType == 1) {
                GroupMemberModel ccMember = UserConfigs.getUserDao().findFirstWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", chatModel.getGroupId())
                        .and("uid", "=", opUid));
                String ccShowName;
                if (ccMember != null) {
                    ccShowName = ccMember.getShowName();
                } else {
                    ccShowName = UserUtils.getAliasByUid(opUid);
                }
                if (TextUtils.isEmpty(ccShowName)) {
                    ccShowName = StringEscapeUtils.unescapeJava(json.getString("opUser"));
                }
                if (json.containsKey("name")) {
                    chatModel.setMsgText2(StringEscapeUtils.unescapeJava(json.getString("name")));
                    // With a "name" field the new group name is stored in msgText2 and included in
                    // the sentence. Without it, the shorter rename template is used. The
                    // group_noname text replaces the operator only when the name is still null.
                    chatModel.setMsgText1(String.format(context.getString(R.string.modify_group_name2), ccShowName == null ? context.getString(R.string.group_noname) : StringEscapeUtils.unescapeJava(ccShowName), chatModel.getMsgText2()));
                } else {
                    chatModel.setMsgText1(String.format(context.getString(R.string.modify_group_name), ccShowName == null ? context.getString(R.string.group_noname) : StringEscapeUtils.unescapeJava(ccShowName)));
                }
            } else if (opType == 2) {
                GroupMemberModel ccMember = UserConfigs.getUserDao().findFirstWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", chatModel.getGroupId())
                        .and("uid", "=", opUid));
                String ccShowName;
                if (ccMember != null) {
                    ccShowName = ccMember.getShowName();
                } else {
                    ccShowName = UserUtils.getAliasByUid(opUid);
                }
                if (TextUtils.isEmpty(ccShowName)) {
                    ccShowName = StringEscapeUtils.unescapeJava(json.getString("opUser"));
                }
                if (TextUtils.isEmpty(ccShowName)) {
                    ccShowName = context.getString(R.string.group_noname);
                }
                // Joined members are listed as show names separated by commas, for example
                // "Ann,Bob" for two entries in "us".
                StringBuffer sbUsers = new StringBuffer();
                Json[] memberJsons = json.getJsonArray("us");
                GroupMemberModel member = null;

                // Without a supplied map, one is built from the stored members, with the same
                // admin renaming as getMemberMap.
                if (memberMap == null) {
                    memberMap = new HashMap<String, GroupMemberModel>();
                    GroupDao groupDao = new GroupDaoImpl(PengpengApplication.getInstance());
                    List<GroupMemberModel> members = groupDao.getGroupMembers(chatModel.getGroupId());
                    if (members != null && members.size() > 0) {
                        for (GroupMemberModel groupMemberModel : members) {
                            memberMap.put(groupMemberModel.getUid(), groupMemberModel);
                            if ("10001".equals(groupMemberModel.getUid())) {
                                groupMemberModel.setName(PengpengApplication.getInstance().getString(R.string.admin));
                            }
                        }
                    }
                }
                for (int i = 0; i < memberJsons.length; i++) {
                    member = memberMap.get(memberJsons[i].getString("uid"));
                    // A joined uid not in the map gets a temporary member built from the JSON's
                    // nameInGroup and uid, so every entry in "us" still yields a name.
                    if (member == null) {
                        member = new GroupMemberModel();
                        member.setName(StringEscapeUtils.unescapeJava(memberJsons[i].getString("nameInGroup")));
                        member.setUid(memberJsons[i].getString("uid"));
                    }
                    if (i == 0) {
                        sbUsers.append(member.getShowName());
                    } else {
                        sbUsers.append(",");
                        sbUsers.append(member.getShowName());
                    }
                }
                // When the current user is the operator, the join_you string replaces their name.
                // This happens after the fallbacks above, so it always takes priority.
                if (UserConfigs.getUserId().equals(opUid)) {
                    ccShowName = context.getString(R.string.join_you);
                }
                // sourceType 1 to 5 pick dedicated templates. Types 1, 4 and 5 omit the operator
                // name. Any other value uses join_group3 with operator and members.
                int sourceType = json.getInt("sourceType");
                if (sourceType == 1) {
                    chatModel.setMsgText1(String.format(context.getString(R.string.join_group_share2), sbUsers.toString()));
                } else if (sourceType == 2) {
                    chatModel.setMsgText1(String.format(context.getString(R.string.join_group), ccShowName, sbUsers.toString()));
                } else if (sourceType == 3) {
                    chatModel.setMsgText1(String.format(context.getString(R.string.join_group_command2), ccShowName, sbUsers.toString()));
                } else if (sourceType == 4) {
                    chatModel.setMsgText1(String.format(context.getString(R.string.join_audit_join), sbUsers.toString()));
                } else if (sourceType == 5) {
                    chatModel.setMsgText1(String.format(context.getString(R.string.join_nopass_join), sbUsers.toString()));
                } else {
                    chatModel.setMsgText1(String.format(context.getString(R.string.join_group3), ccShowName, sbUsers.toString()));
                }
            } else if (opType == 3) {
                // In kick notices "uid" is the removed member and "opUid" is the member who
                // removed them. Each name is looked up separately.
                String opUser = json.getString("uid");

                DbDao db = UserConfigs.getUserDao();
                GroupMemberModel ccMember = db.findFirstWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", chatModel.getGroupId())
                        .and("uid", "=", opUser));
                GroupMemberModel op = db.findFirstWhere(GroupMemberModel.class, WhereBuilder.b("groupId", "=", chatModel.getGroupId())
                        .and("uid", "=", opUid));

                String ccShowName;
                if (ccMember != null) {
                    ccShowName = ccMember.getShowName();
                } else {
                    ccShowName = UserUtils.getAliasByUid(opUser);
                }

                String opShowName;
                if (op != null) {
                    opShowName = op.getShowName();
                } else {
                    opShowName = UserUtils.getAliasByUid(opUid);
                }
                if (TextUtils.isEmpty(opShowName)) {
                    opShowName = StringEscapeUtils.unescapeJava(json.getString("opUser"));
                }
                if (TextUtils.isEmpty(ccShowName)) {
                    ccShowName = StringEscapeUtils.unescapeJava(json.getString("name"));
                }

                // The viewer's role chooses the template: the viewer removed someone, the viewer
                // was removed (naming the operator), or a third party was removed.
                if (UserConfigs.getUserId().equals(opUid)) {
                    chatModel.setMsgText1(String.format(context.getString(R.string.kick_off_group), ccShowName));
                } else if (UserConfigs.getUserId().equals(opUser)) {
                    chatModel.setMsgText1(String.format(context.getString(R.string.kick_off_you_group), opShowName));
                } else {
                    chatModel.setMsgText1(String.format(context.getString(R.string.kick_off_group2), ccShowName));
                }
            }
        } else {

            chatModel.setMsgText1(StringEscapeUtils.unescapeJava(json.getString("c")));
        }
    }

    /**
     * Asks the game list source for the "groupchat" list and reports back through the manager's
     * handler. A non-empty list is sent as message 1101 with the list as obj. A null or empty
     * result is sent as 1102.
     */
    public void checkSendFrequency() {
        GameDaoImpl gameDao = new GameDaoImpl(PengpengApplication.getInstance());
        gameDao.getGameList(true, "groupchat", new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object data) {
                Message msg = manager.obtainMessage();
                if (data != null) {
                    List models = (List) data;
                    if (models == null || models.size() == 0) {
                        msg.what = 1102;
                    } else {
                        msg.what = 1101;
                        msg.obj = models;
                    }
                } else {
                    msg.what = 1102;
                }
                msg.sendToTarget();
            }
        });
    }

    /**
     * Rewrites only msgText for the row with this msgId; failures are printed and ignored.
     */
    public void updateMsgText(ChatModel model) {
        try {
            UserConfigs.getUserDaoByGroup(model.getGroupId()).updateWhere(model, WhereBuilder.b("msgId", "=", model.getMsgId()), "msgText");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果群成员为空，就去服务器拉取，如果不为空，先返回本地，再更新
     */
    public void loadMembers(GroupInfoModel model, DaoResponse.Listener<HashMap<String, GroupMemberModel>> listener) {
        // With local members present, the listener is answered at once from the database, before
        // this method returns. A server refresh is then started with no listener, so the caller is
        // not notified of its result.
        List<GroupMemberModel> members = groupDao.getGroupMembers(model.getGroupId());
        if (members != null && members.size() > 0) {
            HashMap<String, GroupMemberModel> endMemberMap = new HashMap<String, GroupMemberModel>();
            List<String> uids = new ArrayList<String>();
            for (GroupMemberModel groupMemberModel : members) {
                endMemberMap.put(groupMemberModel.getUid(), groupMemberModel);
                uids.add(groupMemberModel.getUid());
                if ("10001".equals(groupMemberModel.getUid())) {
                    groupMemberModel.setName(PengpengApplication.getInstance().getString(R.string.admin));
                }
            }
            if (listener != null) {
                listener.onResponse(endMemberMap);
            }
            List<String> groupIds = new ArrayList<String>();
            groupIds.add(model.getGroupId());
            groupDao.getGroupInfos(UserConfigs.getUserId(), groupIds, null);
        } else {
            List<String> groupIds = new ArrayList<String>();
            groupIds.add(model.getGroupId());
            groupDao.getGroupInfos(UserConfigs.getUserId(), groupIds, new DaoResponse.Listener<List<GroupInfoModel>>() {
                @Override
                public void onResponse(List<GroupInfoModel> infoModels) {
                    // From the server, only the first returned group's members are used. The
                    // listener gets null when nothing usable comes back.
                    if (infoModels != null && infoModels.size() > 0 && infoModels.get(0).getMemberModels() != null) {
                        HashMap<String, GroupMemberModel> endMemberMap = new HashMap<String, GroupMemberModel>();
                        for (GroupMemberModel groupMemberModel : infoModels.get(0).getMemberModels()) {
                            endMemberMap.put(groupMemberModel.getUid(), groupMemberModel);
                            if ("10001".equals(groupMemberModel.getUid())) {
                                groupMemberModel.setName(PengpengApplication.getInstance().getString(R.string.admin));
                            }
                        }
                        if (listener != null) {
                            listener.onResponse(endMemberMap);
                        }
                    } else {
                        if (listener != null) {
                            listener.onResponse(null);
                        }
                    }
                }
            });
        }
    }
    /* 加入群 */
    public void requestJoin(final String myUid, final String gid, final String sourceType) {
        // A true result posts 10003 with the group id, false posts 10007, and a request error
        // posts 10, each to the manager's handler.
        groupDao.joinGroup(myUid, gid, sourceType, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean result) {
                if (result) {//加入成功
                    postMessage(10003, gid);
                } else {
                    postEmptyMessage(10007);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object result) {
                postEmptyMessage(10);
            }

        });
    }

    /**
     * Marks every stored message whose showFlag is "0" with the true showFlag, clears the group's
     * unread badge, and resets the "gid"-prefixed TimeModel for the group. Errors are printed and
     * stop the remaining steps.
     */
    public void clearChat(String groupId) {
        try {
            DbDao db = UserConfigs.getUserDaoByGroup(groupId);
            ChatModel chatModel = new ChatModel();
            chatModel.setShowFlag(true);
            // The where clause matches on showFlag itself, so rows already flagged are not written
            // again.
            db.updateByColumn(chatModel, "showFlag", "0", "showFlag");
            new ChatlistDao(PengpengApplication.getInstance()).resetGroupBadge(groupId);
            db = UserConfigs.getUserDao();
            db.replace(new TimeModel("gid" + groupId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Fetches base info for the given uids and syncs it into stored members through updateMembers.
     */
    public void loadUserInfo(final List<String> uids) {
        final UserDao userDao = new UserDaoImpl(PengpengApplication.getInstance());
        userDao.getUserBaseInfosByIds(UserConfigs.getUserId(), true, uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
            @Override
            public void onResponse(List<UserBaseInfoModel> uInfo) {
                if (uInfo != null) {
                    updateMembers(uInfo);
                }
                // The first request is made with the flag true. If it returns null or a different
                // count, a second request with false follows; for example, 5 uids answered with 3
                // infos triggers the second call. The second result is also synced, without
                // further retries.
                if (uInfo == null || uInfo.size() != uids.size()) {
                    userDao.getUserBaseInfosByIds(UserConfigs.getUserId(), false, uids, new DaoResponse.Listener<List<UserBaseInfoModel>>() {
                        @Override
                        public void onResponse(List<UserBaseInfoModel> uInfo) {
                            if (uInfo != null) {
                                updateMembers(uInfo);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets gameStatus to 1 on the row with this msgId. No other column is written.
     */
    public void updateGameStatus(String groupId, String msgId) {
        try {
            DbDao db = UserConfigs.getUserDaoByGroup(groupId);
            ChatModel chatModel = new ChatModel();
            chatModel.setGameStatus(1);
            db.updateByColumn(chatModel, "msgId", msgId, "gameStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts stored member rows for the group. Returns 0 when the count query throws.
     */
    public int getMemberCount(String gid) {
        int count = 0;
        try {
            count = (int) UserConfigs.getUserDao().count(Selector.from(GroupMemberModel.class)
                    .where("groupId", "=", gid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * After writing msgStatus, the group's chat-list entry is rebuilt and a ChatReceivedEvent with
     * the model is posted, so listeners see the status change. An exception skips the steps after
     * it.
     */
    public void updateMsgStatus(ChatModel model) {
        try {
            DbDao dao = UserConfigs.getUserDaoByGroup(model.getGroupId());
            dao.updateWhere(model, WhereBuilder.b("msgId", "=", model.getMsgId()), "msgStatus");
            new ChatlistDao(PengpengApplication.getInstance()).resetGroupChatEntry(model.getGroupId());
            EventUtils.post(new ChatReceivedEvent(model));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The draft text goes to the chat list. The extra data is kept in a TimeModel named "gdraft"
     * plus the group id.
     */
    public void saveDraft(String groupId, String defualtInput, Json extra) {
        ChatlistDao chatlistDao = new ChatlistDao(PengpengApplication.getInstance());
        chatlistDao.setGroupDraft(groupId, defualtInput);
        DbDao db = UserConfigs.getUserDao();
        TimeModel timeModel = new TimeModel("gdraft" + groupId);
        // Without extra, the record is replaced by a fresh TimeModel carrying no time or extra.
        // With extra, the current time and the JSON text are saved.
        if (extra == null) {
            db.replace(timeModel);
        } else {
            timeModel.timeValue = System.currentTimeMillis();
            timeModel.extra = extra.toString();
            db.save(timeModel);
        }
    }

    /**
     * A saved "gdraft" record wins, and its extra text is parsed as the result. Otherwise the chat
     * list's default input is wrapped as {"c": text}. null is returned when neither exists.
     */
    public Json getDraft(String groupId) {
        DbDao db = UserConfigs.getUserDao();
        TimeModel timeModel = db.findByColumn(TimeModel.class, "timeName", "gdraft" + groupId);
        Json extra = null;
        if (timeModel != null) {//先取草稿
            extra = new Json(timeModel.extra);
        } else {//没有草稿时用保存的默认输入
            ChatlistDao chatlistDao = new ChatlistDao(PengpengApplication.getInstance());
            ChatListModel chatListModel = chatlistDao.findGroupChat(groupId);
            if (chatListModel != null && !TextUtils.isEmpty(chatListModel.getDefaultInput())) {
                extra = new Json();
                extra.putObject("c", chatListModel.getDefaultInput());
            }
        }
        return extra;
    }


    /**
     * Deletes every row with this msgId, then rebuilds the group's chat-list entry so its preview
     * no longer shows the message.
     */
    public void deleteMsg(ChatModel chatModel) {
        try {
            DbDao db = UserConfigs.getUserDaoByGroup(chatModel.getGroupId());
            db.deleteByColumn(ChatModel.class, "msgId", chatModel.getMsgId());
            new ChatlistDao(PengpengApplication.getInstance()).resetGroupChatEntry(chatModel.getGroupId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes only readFlag, taking its value from the passed model, to the row with the same
     * msgId.
     */
    public void markRead(ChatModel chatModel) {
        try {
            DbDao db = UserConfigs.getUserDaoByGroup(chatModel.getGroupId());
            db.updateByColumn(chatModel, "msgId", chatModel.getMsgId(), "readFlag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the message has no SpyModel.
     */
    public void saveSpyModel(ChatModel msg) {
        if (msg.getSpyModel() != null) {
            // The SpyModel is serialised back into msgText first, so the stored text matches the
            // in-memory model that loadMessages parses for subType 70.
            msg.setMsgText(JSON.toJSONString(msg.getSpyModel()));
            DbDao db = UserConfigs.getUserDaoByGroup(msg.getGroupId());
            // No column names are passed, unlike the other updates in this class, which each name
            // the columns they write.
            db.updateWhere(msg,
                    WhereBuilder.b("msgId", "=", msg.getMsgId()));

        }
    }
}
