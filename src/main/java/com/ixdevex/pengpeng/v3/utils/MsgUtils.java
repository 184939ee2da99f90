/*
 * Packs outgoing chat payloads into Json bodies, unpacks received bodies back into ChatModel
 * fields, and keeps stored messages in order. The senders and builders escape user text with
 * StringEscapeUtils.escapeJava, and the readers fillTopicModel and parseResultMessage unescape it,
 * so a body written here must be read by the matching reader. Most builders add the user's current
 * bubble id from UserConfigs as "b", and several also add the text colour as "f". Group sends get
 * their pack from GroupReqestFactoryImpl, attach a locally shown ChatModel as payload and go out
 * through ImMsg.sendEvent, while a group application goes through ImMsg.send. adjustCreateTime and
 * resetGameStatus work on stored ChatModel rows through the DbDao they are given.
 */
package com.ixdevex.pengpeng.v3.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.chat.ChatActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.GroupReqestFactoryImpl;
import com.ixdevex.pengpeng.group.chat.activity.GroupChatActivity;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ChatTopicModel;
import com.ixdevex.pengpeng.model.chat.GroupApplyModel;
import com.ixdevex.pengpeng.model.v3.TopicAnswerResult;
import com.ixdevex.pengpeng.model.v3.TopicOption;
import com.ixdevex.pengpeng.model.v3.TopicResultItem;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcWarnTip;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

public class MsgUtils {

    /**
     * Builds a topic message body from the model; a null model still yields a body with only the
     * bubble and colour keys. The text, the game name and each option text are escaped.
     */
    public final static Json topicToJson(ChatTopicModel model) {
        Json json = new Json();
        if (null != model) {

            json.putObject("c", StringEscapeUtils.escapeJava(model.getText()));
            json.putObject("id", model.getId());
            json.putObject("type", model.getType());
            json.putObject("url", model.getUrl());
            json.putObject("name", StringEscapeUtils.escapeJava(model.getGameName()));
            json.putObject("btnType", model.getBtnType());
            json.putObject("logId", model.getLogId());
            json.putObject("setId", model.getSetId());
            // Option texts are escaped on the list returned by Utils.deepCopyList, not on the
            // model's own options list.
            if (Utils.isNotEmpty(model.getOptions())) {
                List<TopicOption> list = Utils.deepCopyList(model.getOptions());
                for (TopicOption topicOption : list) {
                    topicOption.setText(StringEscapeUtils.escapeJava(topicOption.getText()));
                }
                json.putObject("options", list);
            }
        }

        // "b" is written only for a positive bubble id; otherwise the key is removed from the
        // body.
        if (UserConfigs.getCurrentBubbleId() > 0) {
            json.putInt("b", UserConfigs.getCurrentBubbleId());
        } else {
            json.remove("b");
        }
        // Text colour travels as a nested object {"c": colour} under "f", the shape that
        // fillTopicModel and parseResultMessage read back.
        if (!TextUtils.isEmpty(UserConfigs.getCurrentTextColor())) {
            Map<String, String> mapF = new HashMap<String, String>();
            mapF.put("c", UserConfigs.getCurrentTextColor());
            json.putObject("f", mapF);
        }

        return json;
    }

    /**
     * Builds a result message body; model must be non-null, since getSetresult is called without a
     * check. Result item names are escaped on a copied list, setId and logId are read straight
     * from the model's fields, and "resultCode" carries getResult(), which parseResultMessage
     * reads into msgText6.
     */
    public final static Json resultToJson(TopicAnswerResult model) {
        Json json = new Json();
        if (Utils.isNotEmpty(model.getSetresult())) {
            List<TopicResultItem> list = Utils.deepCopyList(model.getSetresult());
            for (TopicResultItem topicResultItem : list) {
                topicResultItem.setName(StringEscapeUtils.escapeJava(topicResultItem.getName()));
            }
            json.putObject("result", list);
        }
        json.putObject("setId", model.setId);
        json.putObject("logId", model.logId);
        json.putObject("name", StringEscapeUtils.escapeJava(model.getGameName()));
        json.putObject("type", model.getType());
        json.putObject("resultCode", model.getResult());
        if (UserConfigs.getCurrentBubbleId() > 0) {
            json.putInt("b", UserConfigs.getCurrentBubbleId());
        } else {
            json.remove("b");
        }
        if (!TextUtils.isEmpty(UserConfigs.getCurrentTextColor())) {
            Map<String, String> mapF = new HashMap<String, String>();
            mapF.put("c", UserConfigs.getCurrentTextColor());
            json.putObject("f", mapF);
        }

        return json;
    }

    /**
     * Unpacks a topic body stored in msgText into the numbered msgText slots: 1 text, 2 id, 3 and
     * 9 type, 4 url, 5 name, 6 btnType, 7 setId, 8 logId. As the reader for topicToJson, it
     * unescapes the escaped strings.
     */
    public final static void fillTopicModel(ChatModel model) {
        if (null == model) {
            return;
        }
        Json json = new Json(model.getMsgText());
        model.setBubId(json.getInt("b"));
        Json jsonF = json.getJson("f");
        if (jsonF != null) {
            model.setTextColor(jsonF.getString("c"));
        }
        model.setMsgText1(StringEscapeUtils.unescapeJava(json.getString("c")));
        model.setMsgText2(json.getString("id"));
        model.setMsgText3(json.getString("type"));
        model.setMsgText4(StringEscapeUtils.unescapeJava(json.getString("url")));
        model.setMsgText5(StringEscapeUtils.unescapeJava(json.getString("name")));
        model.setMsgText6(json.getString("btnType"));
        model.setMsgText7(json.getString("setId"));
        model.setMsgText8(json.getString("logId"));
        model.setMsgText9(json.getString("type"));
        // gameType comes from the type string and gameId from logId. If type is not an integer,
        // both are left unchanged, because setGameId runs after the parse: type "3" sets gameType
        // 3, while type "" throws and the exception is swallowed.
        try {
            model.setGameType(Integer.parseInt(model.getMsgText9()));
            model.setGameId(model.getMsgText8());
        } catch (Exception e) {
        }
        // Options are parsed with fastjson and set on the model only when the parsed list is
        // non-empty, so a missing "options" key leaves the model's existing options in place.
        List<TopicOption> list = JSON.parseArray(json.getString("options"), TopicOption.class);
        if (Utils.isNotEmpty(list)) {
            for (TopicOption topicOption : list) {
                topicOption.setText(StringEscapeUtils.unescapeJava(topicOption.getText()));
            }
            model.setOptions(list);
        }
    }

    /**
     * Sends a group application as a direct IM message of mType "71" to accept, with the sender's
     * uid in extra. The text, group name and user name are escaped in place, so the caller's model
     * holds escaped values afterwards.
     */
    public static void sendGroupApply(GroupApplyModel model, String accept) {
        ImMsgPack msg = new ImMsgPack();
        model.setC(StringEscapeUtils.escapeJava(model.getC()));
        model.setGroupName(StringEscapeUtils.escapeJava(model.getGroupName()));
        model.setUsername(StringEscapeUtils.escapeJava(model.getUsername()));
        msg.setBody(JSON.toJSONString(model));
        msg.setExtra(UserConfigs.getUid());
        msg.setTo(accept);
        msg.setType(0);
        msg.setMType(String.valueOf(71));
        ImMsg.send(msg);
    }

    /**
     * Sends a group text notice with sub type 74 and attaches a ChatModel marked read and shown to
     * the sender. The colour is set only on that local model, not in the body.
     */
    public static void sendGroupTextNotice(String groupId, String msgText1) {
        Json json = new Json();
        json.putObject("c", StringEscapeUtils.escapeJava(msgText1));
        if (UserConfigs.getCurrentBubbleId() > 0) {
            json.putInt("b", UserConfigs.getCurrentBubbleId());
        } else {
            json.remove("b");
        }
        ImMsgPack pack = GroupReqestFactoryImpl.getInstance(PengpengApplication.getInstance()).buildGroupRequest(UserConfigs.getUid(), groupId,
                74, json.toString());
        ChatModel model = new ChatModel();
        model.setMsgId(pack.getSender());
        model.setMsgText(json.toString());
        model.setMsgText1(msgText1);
        model.setMsgWith(UserConfigs.getUid());
        model.setFromto(0);
        model.setMsgStatus(0);
        model.setShowFlag(true);//发送者能看到
        model.setCreateTime(System.currentTimeMillis());
        model.setSubType(74);
        model.setType(19);
        model.setGroupId(groupId);
        model.setBubId(UserConfigs.getCurrentBubbleId());
        model.setTextColor(UserConfigs.getCurrentTextColor());
        model.setReadFlag(true);
        model.setIsSelfSendNeedToShow(true);
        pack.setPayload(model);
        ImMsg.sendEvent(pack);

    }

    /**
     * Sends to a single user when groupId is empty, otherwise to the group. Both paths build a
     * local ChatModel whose msgText is the raw body and whose msgText1 is the plain text, plus any
     * url extracted from it, and pass it to ImMsg.sendEvent as the pack payload.
     */
    public static void sendTextMessage(String text, String toUid, String username, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            ImMsgPack msg = new ImMsgPack();
            Json json = new Json();
            // The Json is new here, so "b" is only ever added, never removed.
            if (UserConfigs.getCurrentBubbleId() > 0) {
                json.putInt("b", UserConfigs.getCurrentBubbleId());
            }
            if (!TextUtils.isEmpty(UserConfigs.getCurrentTextColor())) {
                Map<String, String> mapF = new HashMap<String, String>();
                mapF.put("c", UserConfigs.getCurrentTextColor());
                json.putObject("f", mapF);
            }
            json.putObject("c", StringEscapeUtils.escapeJava(text));
            msg.setBody(json.toString());
            msg.setExtra(UserConfigs.getUid());
            msg.setTo(toUid);
            msg.setType(0);
            msg.setMType(String.valueOf(1));

            // The local copy uses the recipient as msgWith, fromto 0 and subType 1; unlike the
            // group path, it sets no type or groupId.
            ChatModel model = new ChatModel();
            model.setMsgId(msg.getSender());
            model.setMsgText(msg.getBody());
            model.setMsgText1(text);

            model.setMsgTextUrl(Utils.extractUrl(text));

            model.setMsgWith(toUid);
            model.setFromto(0);
            model.setMsgStatus(0);
            model.setShowFlag(true);//发送者能看到
            model.setCreateTime(System.currentTimeMillis());
            model.setSubType(1);
            model.setBubId(UserConfigs.getCurrentBubbleId());
            model.setTextColor(UserConfigs.getCurrentTextColor());
            model.setIsSelfSendNeedToShow(true);
            msg.setPayload(model);
            ImMsg.sendEvent(msg);
        } else {
            // With a username, the text becomes "@name，text" with a full-width comma, and this
            // prefixed text is both sent and shown locally.
            if (!TextUtils.isEmpty(username)) {
                text = "@" + username + "，" + text;
            }
            Json json = new Json();
            json.putObject("c", StringEscapeUtils.escapeJava(text));
            if (UserConfigs.getCurrentBubbleId() > 0) {
                json.putInt("b", UserConfigs.getCurrentBubbleId());//气泡 id,给好友看
            } else {
                json.remove("b");
            }
            if (!TextUtils.isEmpty(UserConfigs.getCurrentTextColor())) {
                Map<String, String> mapF = new HashMap<String, String>();
                mapF.put("c", UserConfigs.getCurrentTextColor());
                json.putObject("f", mapF);
            }

            // In the group path, toUid is the mentioned user; it is sent under "at" as a JSON
            // array string, for example ["42"].
            if(!TextUtils.isEmpty(toUid)){
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(toUid);
                json.putObject("at", jsonArray.toString());
            }
            ImMsgPack pack = GroupReqestFactoryImpl.getInstance(PengpengApplication.getInstance()).buildGroupRequest(UserConfigs.getUid(), groupId,
                    1, json.toString());
            ChatModel model = new ChatModel();
            model.setMsgId(pack.getSender());
            model.setMsgText(json.toString());
            model.setMsgText1(text);
            model.setMsgTextUrl(Utils.extractUrl(text));
            // For group messages, msgWith is the sender's own uid, type is 19 and the group id is
            // stored.
            model.setMsgWith(UserConfigs.getUid());
            model.setFromto(0);
            model.setMsgStatus(0);
            model.setShowFlag(true);//发送者能看到
            model.setCreateTime(System.currentTimeMillis());
            model.setSubType(1);
            model.setType(19);
            model.setGroupId(groupId);
            model.setBubId(UserConfigs.getCurrentBubbleId());
            model.setTextColor(UserConfigs.getCurrentTextColor());

            // The user's first three group messages are stored as read, and each one bumps the
            // counter; after that, messages are stored unread. Example: counters 0, 1 and 2 give
            // read (the counter becomes 1, 2, 3), and counter 3 gives unread.
            PrfcWarnTip warn = PrefenrenceFactory.getWarnTipPrefs();
            if (warn.getTopicTip(UserConfigs.getUid()) < 3) {
                model.setReadFlag(true);
                warn.incrementTopicTip(UserConfigs.getUid());
            } else {
                model.setReadFlag(false);
            }
            model.setIsSelfSendNeedToShow(true);
            pack.setPayload(model);
            ImMsg.sendEvent(pack);
        }
    }

    /**
     * Decides whether a message is shown, and moves its createTime after the newest shown message
     * when it would sort earlier. It returns true only when the time was changed; a null model or
     * dao returns false and changes nothing.
     */
    public static boolean adjustCreateTime(ChatModel model, DbDao dao) {
        boolean isAdjust = false;
        if (null == model || null == dao) {
            return isAdjust;
        }

        //当前没有正在聊的对象，或者聊的不是自己发的消息，则不显示
        long createTime = model.getCreateTime();
        ChatModel lastModel = null;
        // A private message is shown when it is the user's own (fromto 0) or when its peer's chat
        // is on screen. The reference is the newest shown row with the same msgWith.
        if (TextUtils.isEmpty(model.getGroupId())) {
            if ((ChatActivity.instance != null && ChatActivity.instance.isShowing() && ChatActivity.instance.isCurrentChat(model.getMsgWith()))
                    || model.getFromto() == 0) {
                model.setShowFlag(true);
            } else {
                model.setShowFlag(false);
            }
            lastModel = dao.findFirstWhere(
                    ChatModel.class, WhereBuilder.b("showFlag", "=", true)
                            .and("msgWith", "=", model.getMsgWith())
                            .and("createTime", ">", 0).expr("order by createTime desc"));

        } else {
            // A group message is shown when it is the user's own or when its group is on screen.
            // The reference is the newest shown row across all ChatModel rows, with no group
            // filter.
            if ((GroupChatActivity.instance != null && GroupChatActivity.instance.isShowing() && GroupChatActivity.instance.isCurrentGroup(model.getGroupId()))
                    || model.getFromto() == 0) {
                model.setShowFlag(true);
            } else {
                model.setShowFlag(false);
            }
            lastModel = dao.findFirstWhere(
                    ChatModel.class, WhereBuilder.b("showFlag", "=", true)
                            .and("createTime", ">", 0).expr("order by createTime desc"));
        }
        // The new time is the last row's time, plus the number of rows with a larger id, plus 2.
        // Example: a last row with createTime 1000 and id 50, and 3 rows with an id above 50, give
        // 1000 + 3 + 2 = 1005. An equal or later time is left as it is.
        if (null != lastModel && createTime < lastModel.getCreateTime()) {
            long duplicateCount = dao.countWhere(ChatModel.class, WhereBuilder.b("id", ">", lastModel.getId()));
            createTime = duplicateCount + lastModel.getCreateTime() + 2;
            isAdjust = true;
        }

        // The model is only updated in memory here.
        model.setCreateTime(createTime);
        return isAdjust;
    }

    /**
     * Unpacks a result body into msgText1 text, 2 setId, 3 logId, 4 name, 5 type and 6 resultCode,
     * with status and resulttip as ints. Only the name and the result items' names and urls are
     * unescaped.
     */
    public final static void parseResultMessage(ChatModel model) {
        if (null == model) {
            return;
        }
        Json json = new Json(model.getMsgText());
        model.setBubId(json.getInt("b"));
        Json jsonF = json.getJson("f");
        if (jsonF != null) {
            model.setTextColor(jsonF.getString("c"));
        }
        model.setMsgText1(json.getString("c"));
        model.setMsgText2(json.getString("setId"));
        model.setMsgText3(json.getString("logId"));
        model.setMsgText4(StringEscapeUtils.unescapeJava(json.getString("name")));
        model.setMsgText5(json.getString("type"));
        model.setMsgText6(json.getString("resultCode"));
        model.setMsgInt1(json.getInt("status"));
        model.setMsgInt2(json.getInt("resulttip"));

        // topicResult is replaced only when the parsed list is non-empty.
        List<TopicResultItem> list = JSON.parseArray(json.getString("result"), TopicResultItem.class);
        if (Utils.isNotEmpty(list)) {
            for (TopicResultItem topicResultItem : list) {
                topicResultItem.setName(StringEscapeUtils.unescapeJava(topicResultItem.getName()));
                topicResultItem.setUrl(StringEscapeUtils.unescapeJava(topicResultItem.getUrl()));
            }
            model.setTopicResult(list);
        }
    }

    /**
     * Sets gameStatus to 1 on stored rows with subType 60 and gameType "3", writing only the
     * gameStatus column. For a private chat, only rows with the same msgWith change; for a group
     * message, every matching row changes, whatever its group.
     */
    public static void resetGameStatus(ChatModel model, DbDao dao) {
        if (null == model || null == dao) {
            return;
        }

        ChatModel gameModelUpdate = new ChatModel();
        gameModelUpdate.setGameStatus(1);
        if (TextUtils.isEmpty(model.getGroupId())) {
            dao.updateWhere(gameModelUpdate, WhereBuilder.b("subType", "=", String.valueOf(60))
                            .and("gameType", "=", "3")
                            .and("msgWith", "=", model.getMsgWith())
                    , "gameStatus");
        } else {
            dao.updateWhere(gameModelUpdate, WhereBuilder.b("subType", "=", String.valueOf(60))
                    .and("gameType", "=", "3"), "gameStatus");
        }
    }

    /**
     * Works like sendGroupTextNotice but uses sub type 72 for both the pack and the local model.
     */
    public static void sendGroupStatusNotice(String groupId, String msgText1) {
        Json json = new Json();
        json.putObject("c", StringEscapeUtils.escapeJava(msgText1));
        if (UserConfigs.getCurrentBubbleId() > 0) {
            json.putInt("b", UserConfigs.getCurrentBubbleId());
        } else {
            json.remove("b");
        }
        ImMsgPack pack = GroupReqestFactoryImpl.getInstance(PengpengApplication.getInstance()).buildGroupRequest(UserConfigs.getUid(), groupId,
                72, json.toString());
        ChatModel model = new ChatModel();
        model.setMsgId(pack.getSender());
        model.setMsgText(json.toString());
        model.setMsgText1(msgText1);
        model.setMsgWith(UserConfigs.getUid());
        model.setFromto(0);
        model.setMsgStatus(0);
        model.setShowFlag(true);//发送者能看到
        model.setCreateTime(System.currentTimeMillis());
        model.setSubType(72);
        model.setType(19);
        model.setGroupId(groupId);
        model.setBubId(UserConfigs.getCurrentBubbleId());
        model.setTextColor(UserConfigs.getCurrentTextColor());
        model.setReadFlag(true);
        model.setIsSelfSendNeedToShow(true);
        pack.setPayload(model);
        ImMsg.sendEvent(pack);

    }

    /**
     * Works like sendGroupTextNotice but uses sub type 73 for both the pack and the local model.
     */
    public static void sendGroupResultNotice(String groupId, String msgText1) {
        Json json = new Json();
        json.putObject("c", StringEscapeUtils.escapeJava(msgText1));
        if (UserConfigs.getCurrentBubbleId() > 0) {
            json.putInt("b", UserConfigs.getCurrentBubbleId());
        } else {
            json.remove("b");
        }
        ImMsgPack pack = GroupReqestFactoryImpl.getInstance(PengpengApplication.getInstance()).buildGroupRequest(UserConfigs.getUid(), groupId,
                73, json.toString());
        ChatModel model = new ChatModel();
        model.setMsgId(pack.getSender());
        model.setMsgText(json.toString());
        model.setMsgText1(msgText1);
        model.setMsgWith(UserConfigs.getUid());
        model.setFromto(0);
        model.setMsgStatus(0);
        model.setShowFlag(true);//发送者能看到
        model.setCreateTime(System.currentTimeMillis());
        model.setSubType(73);
        model.setType(19);
        model.setGroupId(groupId);
        model.setBubId(UserConfigs.getCurrentBubbleId());
        model.setTextColor(UserConfigs.getCurrentTextColor());
        model.setReadFlag(true);
        model.setIsSelfSendNeedToShow(true);
        pack.setPayload(model);
        ImMsg.sendEvent(pack);

    }
}
