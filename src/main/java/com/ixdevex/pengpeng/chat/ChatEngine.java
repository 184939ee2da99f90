/*
 * Loads one friend's chat history and turns it into display models, merging stored chat messages
 * with stored game results. queryChatRecords runs loadChatItems on a single-thread executor and
 * posts the list to the manager; loadRecentChats does the same work on the caller's thread.
 * loadChatItems sorts and trims the merged rows, converts each game row through
 * buildGameResultModel (which calls loadLabels), decodes each message's JSON body by subtype, and
 * inserts time separators. The remaining methods build bubble and background locations, send label
 * requests and IM messages, and pass calls through to the two DAOs created in the constructor.
 */
package com.ixdevex.pengpeng.chat;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.dao.ChatDao;
import com.ixdevex.pengpeng.chat.dao.GameDao;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.game.GameDaoImpl;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.init.InitConstants;
import com.ixdevex.pengpeng.model.chat.ChatImGameModel;
import com.ixdevex.pengpeng.model.chat.ChatListModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.GameLabelModel;
import com.ixdevex.pengpeng.model.chat.GameResultDbModel;
import com.ixdevex.pengpeng.model.chat.GameResultModel;
import com.ixdevex.pengpeng.model.chat.ImBaseModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.preload.multi.MDareLabel;
import com.ixdevex.pengpeng.model.preload.multi.MTruthLabel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonDareLabelModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTruthLabelModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.v3.engine.ChatBaseEngine;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.pplib.utils.Json;
import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * The manager supplies the Android context, the message methods used to post results back, and the
 * loading indicator used by the profile calls.
 */
public class ChatEngine extends ChatBaseEngine {
    /**
     * Reads and writes game-result rows, which appear in chat history as type 100 entries.
     */
    GameDao gameDao;
    /**
     * Reads and writes chat messages, chat-list rows, drafts and per-friend game info.
     */
    ChatDao chatDao2;
    /**
     * Cache filled on the first checkSendFrequency call and returned as the same instance after
     * that; reloadGames copies its entries into each fetched list instead of changing it.
     */
    List<GameListModel> gameList;

    /**
     * Both DAOs are bound to manager.context here, so the manager must already carry a context
     * when the engine is built.
     */
    public ChatEngine(BaseManager manager) {
        super(manager, null);
        this.chatDao2 = new ChatDao(manager.context);
        this.gameDao = new GameDao(manager.context);
    }

    /**
     * The direction flag picks one of two resource sets. Statuses 12 and 14 are mapped only when
     * fromto is 1, and status 200 uses the same resource in both directions. Any other pair
     * returns null; for example fromto 0 with status 12 gives null, and so does any fromto other
     * than 0 or 1. loadChatItems calls this only for subType 4 rows whose status is not 200.
     */
    public static String gameStatusText(int fromto, int gameStatus) {
        String msg = null;
        if (fromto == 1) {
            if (gameStatus == 1) {
                msg = PengpengApplication.getInstance().getString(2131165694);
            } else if (gameStatus == 2) {
                msg = PengpengApplication.getInstance().getString(2131165705);
            } else if (gameStatus == 6) {
                msg = PengpengApplication.getInstance().getString(2131165706);
            } else if (gameStatus == 3) {
                msg = PengpengApplication.getInstance().getString(2131165707);
            } else if (gameStatus == 4) {
                msg = PengpengApplication.getInstance().getString(2131165708);
            } else if (gameStatus == 8) {
                msg = PengpengApplication.getInstance().getString(2131165709);
            } else if (gameStatus == 9) {
                msg = PengpengApplication.getInstance().getString(2131165710);
            } else if (gameStatus == 200) {
                msg = PengpengApplication.getInstance().getString(2131165711);
            } else if (gameStatus == 12) {
                msg = PengpengApplication.getInstance().getString(2131165712);
            } else if (gameStatus == 14) {
                msg = PengpengApplication.getInstance().getString(2131165695);
            }
        } else if (fromto == 0) {
            if (gameStatus == 1) {
                msg = PengpengApplication.getInstance().getString(2131165696);
            } else if (gameStatus == 2) {
                msg = PengpengApplication.getInstance().getString(2131165697);
            } else if (gameStatus == 6) {
                msg = PengpengApplication.getInstance().getString(2131165698);
            } else if (gameStatus == 3) {
                msg = PengpengApplication.getInstance().getString(2131165699);
            } else if (gameStatus == 4) {
                msg = PengpengApplication.getInstance().getString(2131165700);
            } else if (gameStatus == 8) {
                msg = PengpengApplication.getInstance().getString(2131165701);
            } else if (gameStatus == 9) {
                msg = PengpengApplication.getInstance().getString(2131165702);
            } else if (gameStatus == 200) {
                msg = PengpengApplication.getInstance().getString(2131165711);
            }
        }

        return msg;
    }

    /**
     * Type picks the nine-patch file name, and 0 or any unknown type falls back to the left chat
     * bubble. The result is a fixed remote prefix followed by the bubble id and that name, so
     * bubble 7 with type 3 ends in "/7/picright.9.png". bubbleLocalPath uses the same id and name
     * layout.
     */
    public static String bubbleUrl(int bubbleId, int type) {
        String name = "chatleft.9.png";
        switch (type) {
            case 1:
                name = "chatright.9.png";
                break;
            case 2:
                name = "picleft.9.png";
                break;
            case 3:
                name = "picright.9.png";
                break;
            case 0:
            default:
                break;
        }
        String url = "http://p1.cdn.chatapp.example/mall/product/bubble/" + bubbleId + "/" + name;
        return url;
    }

    /**
     * A negative id returns an empty string. Types 1, 2 and 3 add .png, .gif and .jpg; any other
     * type adds no extension. Background 5 with type 2 ends in "/5/background.gif", while type 0
     * ends in "/5/background".
     */
    public static String chatBackgroundUrl(int backgroundid, int type) {
        String url = "";
        if (backgroundid < 0) {
            url = "";
        } else {
            String name = "";
            switch (type) {
                case 3:
                    name = ".jpg";
                    break;
                case 2:
                    name = ".gif";
                    break;
                case 1:
                    name = ".png";
                    break;
                default:
                    break;
            }
            url = "http://p1.cdn.chatapp.example/mall/product/chatbackground/" + backgroundid + "/background" + name;
        }
        return url;
    }

    /**
     * Uses the same type-to-name mapping as bubbleUrl, but under the app's private "bub"
     * directory, which getDir creates if needed. Because the path mirrors the remote id/name
     * layout, a downloaded bubble for a given id and type has exactly one local location.
     */
    public static String bubbleLocalPath(int bubbleId, int type) {
        String name = "chatleft.9.png";
        switch (type) {
            case 3:
                name = "picright.9.png";
                break;
            case 1:
                name = "chatright.9.png";
                break;
            case 2:
                name = "picleft.9.png";
                break;
            case 0:
            default:
                break;
        }
        File file = PengpengApplication.getInstance().getDir("bub", Context.MODE_PRIVATE);
        String url = file.getAbsolutePath() + "/" + bubbleId + "/" + name;
        return url;
    }

    /**
     * The stored columns are copied first, and then the JSON columns are parsed according to game
     * type. Every parse step runs inside one try block, so any malformed or missing piece only
     * prints a stack trace. The caller still gets a model holding the copied columns plus whatever
     * was filled before the failure.
     */
    public GameResultModel buildGameResultModel(GameResultDbModel resultDb, ChatUserInfo friendInfo) {
        GameResultModel resultModel = new GameResultModel();
        try {
            resultModel.setId(resultDb.getId());
            resultModel.setGameType(resultDb.getGameType());

            resultModel.setGameId(resultDb.getGameId());
            resultModel.setQuestion(resultDb.getQuestion());
            resultModel.setResultState(resultDb.getResultState());
            resultModel.setCreateTime(resultDb.getCreateTime());
            resultModel.setQuestionId(resultDb.getQuestionId());
            resultModel.setMyId(resultDb.getMyId());
            resultModel.setPartnerId(resultDb.getPartnerId());
            resultModel.setGameGap(resultDb.getGameGap());
            resultModel.setLabel(resultDb.getLabel());
            resultModel.setGameLevel(resultDb.getGameLevel());
            resultModel.setDimension(resultDb.getDimension());
            resultModel.setLang(resultDb.getLang());


            // resultState must be an array of at least two objects, each holding a single
            // participant key that maps to that participant's answer object. Only the first key of
            // each object is read. An array with fewer than two entries throws here, leaving only
            // the copied columns set.
            JSONArray resultarray = JSON.parseArray(resultModel.getResultState());
            String answere1 = (String) resultarray.getJSONObject(0).keySet().toArray()[0];
            String answere2 = (String) resultarray.getJSONObject(1).keySet().toArray()[0];
            JSONObject answerObj1 = resultarray.getJSONObject(0).getJSONObject(answere1);
            JSONObject answerObj2 = resultarray.getJSONObject(1).getJSONObject(answere2);
            JSONObject questionObj = null;
            // A non-empty question array supplies the question text from its first element.
            // Otherwise the text comes from the first answer object if it has "customQuestion",
            // and from the second one if not.
            JSONArray questionArray = JSON.parseArray(resultModel.getQuestion());

            if (questionArray.size() > 0) {
                questionObj = questionArray.getJSONObject(0);
                resultModel.setQuestionString(questionObj.getString("question"));
            } else {
                if (answerObj1.containsKey("customQuestion")) {
                    resultModel.setQuestionString(answerObj1.getString("customQuestion"));
                } else {
                    resultModel.setQuestionString(answerObj2.getString("customQuestion"));
                }
            }

            // In DARE and TRUTH games a numeric level of 50 or more clears the gap text: "50"
            // clears it and "49" keeps it. A non-numeric level is only logged, and building
            // continues.
            if ("DARE".equalsIgnoreCase(resultModel.getGameType()) || "TRUTH".equalsIgnoreCase(resultModel.getGameType())) {
                try {
                    int gameLevelValue = Integer.parseInt(resultModel.getGameLevel());
                    if (gameLevelValue >= 50) {
                        resultModel.setGameGap("");
                    }
                } catch (Exception e) {
                    LogInfo.error("buildGameResultModel. had not gameLevel");
                }

                // The answering side is chosen by matching the first key against myId. If the
                // first key is mine and has "answer", meAnswer becomes true and that answer is
                // used. If the first key is mine but has no answer, the second side's answer is
                // used and meAnswer stays false. The mirror rules apply when the first key is not
                // mine.
                resultModel.setMeAnswer(false);

                JSONObject questionAnswerObj = null;

                if (answere1.equals(resultModel.getMyId())) {
                    if (answerObj1.containsKey("answer")) {
                        resultModel.setMeAnswer(true);
                        questionAnswerObj = answerObj1.getJSONObject("answer");
                    } else {

                        questionAnswerObj = answerObj2.getJSONObject("answer");
                    }
                } else {
                    if (answerObj2.containsKey("answer")) {
                        resultModel.setMeAnswer(true);
                        questionAnswerObj = answerObj2.getJSONObject("answer");
                    } else {
                        questionAnswerObj = answerObj1.getJSONObject("answer");

                    }
                }

                // For type 1 the stored value is a 1-based option index, clamped at 0: value 3
                // selects options[2], and value 0 selects options[0]. With no question array the
                // raw value string is kept. Types 2 and 3 keep the value, type 4 also reads a
                // voice duration from "time", and any other type leaves the answer value unset.
                resultModel.setAnswerType(questionAnswerObj.getIntValue("type"));
                if (resultModel.getAnswerType() == 1) {
                    int answerValueInt = questionAnswerObj.getIntValue("value") - 1;
                    if (answerValueInt < 0) {
                        answerValueInt = 0;
                    }

                    if (questionArray.size() > 0) {
                        resultModel.setAnswerValue((String) questionObj.getJSONArray("options").toArray()[answerValueInt]);
                    } else {

                        resultModel.setAnswerValue(questionAnswerObj.getString("value"));
                    }
                } else if (resultModel.getAnswerType() == 2) {
                    resultModel.setAnswerValue(questionAnswerObj.getString("value"));
                } else if (resultModel.getAnswerType() == 3) {
                    resultModel.setAnswerValue(questionAnswerObj.getString("value"));
                } else if (resultModel.getAnswerType() == 4) {
                    resultModel.setVoiceDuration(questionAnswerObj.getIntValue("time"));
                    resultModel.setAnswerValue(questionAnswerObj.getString("value"));
                }

                if (resultModel.isMeAnswer()) {
                    resultModel.setQuestionAvatar(friendInfo.getUrl());
                    resultModel.setQuestionName(friendInfo.getAlias());

                    resultModel.setAnswerAvatar(friendInfo.getUsername());
                    resultModel.setAnswerName(manager.context.getString(2131166090));
                    resultModel.setAnswerSex(friendInfo.getGender());
                } else {
                    resultModel.setQuestionAvatar(friendInfo.getUsername());
                    resultModel.setQuestionName(friendInfo.getNickname());

                    resultModel.setAnswerAvatar(friendInfo.getUrl());
                    resultModel.setAnswerName(friendInfo.getAlias());
                    resultModel.setAnswerSex(friendInfo.getProfileGender());
                }

                // The later checks override the earlier one. Labeling starts enabled only when the
                // question has no options, then is switched off when no label list loaded or when
                // the answer was mine.
                if (questionObj == null || !questionObj.containsKey("options")) {
                    resultModel.setCanLabel(true);
                }

                List<GameLabelModel> labels = loadLabels(resultModel);
                resultModel.setLabels(labels);

                if (resultModel.getLabels() == null) {
                    resultModel.setCanLabel(false);
                }

                if (resultModel.isMeAnswer()) {
                    resultModel.setCanLabel(false);
                }

                // The label column holds a JSON array of label ids already applied, and each id
                // marks its matching label as added. Ids with no matching label are ignored, and a
                // repeated id marks the same label again with no extra effect.
                if (!TextUtils.isEmpty(resultModel.getLabel())) {
                    JSONArray labels1Index = JSONArray.parseArray(resultModel.getLabel());
                    if (labels1Index != null && resultModel.getLabels() != null) {
                        for (int i = 0; i < labels1Index.size(); i++) {
                            int labelids = labels1Index.getIntValue(i);
                            for (GameLabelModel labelModel : resultModel.getLabels()) {
                                if (labelModel.getLabelId() == labelids) {
                                    labelModel.setAdded(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if ("PERSONALITY".equalsIgnoreCase(resultModel.getGameType())) {
                try {
                    int gameLevelValue = Integer.parseInt(resultModel.getGameLevel());
                    if (gameLevelValue >= 60) {
                        resultModel.setGameGap("");
                    }
                } catch (Exception e) {
                    LogInfo.error(e.getMessage());
                }

                resultModel.setAnswerAvatar(friendInfo.getUsername());
                resultModel.setAnswerName(manager.context.getString(2131166090));
                resultModel.setAnswerName2(friendInfo.getAlias());
                resultModel.setAnswerAvatar2(friendInfo.getUrl());

                // The question id is left-padded with zeros to four characters and joined to the
                // title: id "7" becomes "0007.", followed by the title. Ids of four or more
                // characters are left unpadded.
                resultModel.setQuestionTitle(resultModel.getQuestionId());
                while (resultModel.getQuestionTitle().length() < 4) {
                    resultModel.setQuestionTitle("0" + (resultModel.getQuestionTitle()));
                }
                resultModel.setQuestionTitle(resultModel.getQuestionTitle() + "." + questionObj.getString("title"));
                resultModel.setQuestionString(questionObj.getString("question"));
                // A full image URL is used as is. Otherwise the relative "imageUrl" gets a fixed
                // host prefix, and an absent one becomes an empty string.
                if (questionObj.containsKey("imageFullUrl")) {
                    resultModel.setQuestionImageUrl(questionObj.getString("imageFullUrl"));
                } else {
                    resultModel.setQuestionImageUrl(questionObj.getString("imageUrl"));
                    resultModel.setQuestionImageUrl(resultModel.getQuestionImageUrl() == null ? "" : "http://f.qcloudcos.com/COS_APP_ID/" + resultModel.getQuestionImageUrl());
                }

                // The primary choice comes from the first entry when the friend's display name
                // matches its key, ignoring case; otherwise it comes from the second entry. The
                // secondary choice always comes from the other entry. A missing "choice" fails
                // when unboxed and is caught by the outer handler.
                if (friendInfo.getDisplayName().equalsIgnoreCase(answere1)) {
                    resultModel.setAnswerChoice(answerObj1.getInteger("choice"));
                    resultModel.setAnswerChoice2(answerObj2.getInteger("choice"));
                } else {
                    resultModel.setAnswerChoice(answerObj2.getInteger("choice"));
                    resultModel.setAnswerChoice2(answerObj1.getInteger("choice"));
                }

                // Choices are 1-based positions in the question's "results" array, so choice 2
                // reads results[1].
                JSONArray questionAnsyer = questionObj.getJSONArray("results");
                resultModel.setAnswerValue(questionAnsyer.getString(resultModel.getAnswerChoice() - 1));
                resultModel.setAnswerValue2(questionAnsyer.getString(resultModel.getAnswerChoice2() - 1));

                // Options are trimmed, and empty entries are dropped. questionOption stays unset
                // when the array is absent or empty.
                JSONArray optionArray = questionObj.getJSONArray("options");
                if (optionArray != null && optionArray.size() > 0) {
                    int optionSize = optionArray.size();
                    List<String> options = new ArrayList<>();
                    for (int i = 0; i < optionSize; i++) {
                        String option = optionArray.getString(i);
                        if (!TextUtils.isEmpty(option)) {
                            options.add(option.trim());
                        }
                    }
                    resultModel.setQuestionOption(options);
                }
            } else if ("RUSH_ANSWER".equalsIgnoreCase(resultModel.getGameType())) {
                try {
                    int gameLevelValue = Integer.parseInt(resultModel.getGameLevel());
                    if (gameLevelValue >= 60) {
                        resultModel.setGameGap("");
                    }
                } catch (Exception e) {
                    LogInfo.error(e.getMessage());
                }

                resultModel.setAnswerAvatar(friendInfo.getUsername());
                resultModel.setAnswerName(friendInfo.getNickname());
                resultModel.setAnswerName2(friendInfo.getAlias());
                resultModel.setAnswerAvatar2(friendInfo.getUrl());


                JSONArray answer1Q = answerObj1.getJSONArray("results");
                JSONArray answer2Q = answerObj2.getJSONArray("results");

                int answerC1 = 0;
                boolean[] answerChoice1 = null;

                int answerC2 = 0;
                boolean[] answerChoice2 = null;

                JSONObject tempAnswerObj1 = null;
                JSONObject tempAnswerObj2 = null;
                // Each side gets a flag array with one entry per result, plus a count of true
                // flags. A side without "results" keeps a null array and a count of 0.
                if (answer1Q != null) {
                    answerChoice1 = new boolean[answer1Q.size()];
                    for (int i = 0; i < answer1Q.size(); i++) {
                        tempAnswerObj1 = answer1Q.getJSONObject(i);
                        if (tempAnswerObj1.getBooleanValue("c")) {
                            answerChoice1[i] = true;
                            answerC1++;
                        } else {
                            answerChoice1[i] = false;
                        }
                    }
                }

                if (answer2Q != null) {
                    answerChoice2 = new boolean[answer2Q.size()];
                    for (int i = 0; i < answer2Q.size(); i++) {
                        tempAnswerObj2 = answer2Q.getJSONObject(i);
                        if (tempAnswerObj2.getBooleanValue("c")) {
                            answerChoice2[i] = true;
                            answerC2++;
                        } else {
                            answerChoice2[i] = false;
                        }
                    }
                }

                // Sides are assigned by the same display-name rule as in PERSONALITY, so choices,
                // counts and times always move together as a set.
                if (friendInfo.getDisplayName().equalsIgnoreCase(answere1)) {
                    resultModel.setAnswerChoices(answerChoice1);
                    resultModel.setAnswerChoices2(answerChoice2);

                    resultModel.setAnswerChoice(answerC1);
                    resultModel.setAnswerChoice2(answerC2);

                    resultModel.setAnswerTime(answerObj1.getDoubleValue("time"));
                    resultModel.setAnswerTime2(answerObj2.getDoubleValue("time"));
                } else {
                    resultModel.setAnswerChoices(answerChoice2);
                    resultModel.setAnswerChoices2(answerChoice1);

                    resultModel.setAnswerChoice(answerC2);
                    resultModel.setAnswerChoice2(answerC1);

                    resultModel.setAnswerTime(answerObj2.getDoubleValue("time"));
                    resultModel.setAnswerTime2(answerObj1.getDoubleValue("time"));
                }
                // The correct answers are recounted by walking both flag arrays with one index up
                // to the primary array's length, so the secondary array must be at least that
                // long. A null primary array throws here and leaves the win fields unset.
                int countanswer1 = 0;
                int countanswer2 = 0;
                int length = resultModel.getAnswerChoices().length;
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        if (resultModel.getAnswerChoices()[i]) {
                            countanswer1++;
                        }

                        if (resultModel.getAnswerChoices2()[i]) {
                            countanswer2++;
                        }
                    }
                }

                // More correct answers wins. On a tie the shorter time wins: with 3 correct each,
                // times 12.5 and 14.0 give 12.5 − 14.0 < 0, so the primary side wins.
                if (countanswer1 > countanswer2) {
                    resultModel.setDidIWin(true);
                    resultModel.setDidCorrectNumSame(false);
                } else if (countanswer1 < countanswer2) {
                    resultModel.setDidCorrectNumSame(false);
                    resultModel.setDidIWin(false);
                } else {
                    resultModel.setDidCorrectNumSame(true);
                    // Times are compared with exact double equality, so only identical values fall
                    // through to the id comparison. Both ids must parse as integers.
                    if (resultModel.getAnswerTime() == resultModel.getAnswerTime2()) {
                        //正确数和用时都相同时，id较小的一方赢
                        if (Integer.parseInt(resultModel.getMyId()) < Integer.parseInt(resultModel.getPartnerId())) {
                            resultModel.setDidIWin(true);
                        } else {
                            resultModel.setDidIWin(false);
                        }
                    } else {
                        resultModel.setDidIWin(resultModel.getAnswerTime() - resultModel.getAnswerTime2() < 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultModel;
    }

    /**
     * Opens the preload2.db database on every call. The current user's gender maps "M" (any case)
     * to 1 and every other value, including null, to 2. Type 4 searches the dare-label table, and
     * any other type searches the truth-label table. Returns null when no row matches or the query
     * throws.
     */
    public String personLabelName(int type, int id) {
        DbDao dao2 = new DbDaoImpl(manager.context, "preload2.db");
        String gender = UserConfigs.getUserGender();
        boolean male = "M".equalsIgnoreCase(gender);
        try {
            int genderInt = male ? 1 : 2;
            if (type == 4) {
                PersonDareLabelModel label = dao2.findFirstWhere(PersonDareLabelModel.class, WhereBuilder.b("gender", "=", String.valueOf(genderInt)).and("labelId", "=", id));
                if (label != null) {
                    return label.getLabelName();
                }

            } else {
                // This branch looks up the truth label with the given id for the gender.
                PersonTruthLabelModel label = dao2.findFirstWhere(PersonTruthLabelModel.class, WhereBuilder.b("gender", "=", String.valueOf(genderInt)).and("labelId", "=", id));
                if (label != null) {
                    return label.getLabelName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds "id,value" strings for forwarding. The sources are stored subType 3 messages, stored
     * dare results, and in-memory ChatModels with subType 3, msgStatus 0 and fromto 0 that are not
     * already stored. Entries are emitted in the sorted order of the merged list.
     */
    public ArrayList<String> collectForwardItems(String friendUid, List<ImBaseModel> models) {
        ArrayList<String> lst = new ArrayList<>();
        List<ChatModel> chatHistoryModels = chatDao2.querySubType3Messages(friendUid);
        List<GameResultDbModel> ghistoryModels = gameDao.queryDareResults(UserConfigs.getUid(), friendUid);
        List<ImBaseModel> target = new ArrayList<>();
        if (ghistoryModels != null) {
            target.addAll(ghistoryModels);
        }

        if (chatHistoryModels != null) {
            target.addAll(chatHistoryModels);
        }

        // In-memory messages are matched against stored ones by msgId, so a message that is both
        // saved and on screen is added once. In-memory items that are not ChatModels are ignored.
        if (models != null) {
            for (ImBaseModel model : models) {
                if (model instanceof ChatModel) {
                    ChatModel c = (ChatModel) model;
                    if (c.getSubType() == 3 && c.getMsgStatus() == 0 && c.getFromto() == 0) {
                        boolean should = true;
                        if (chatHistoryModels != null) {
                            for (ChatModel h : chatHistoryModels) {
                                if (h.getMsgId().equals(c.getMsgId())) {
                                    should = false;
                                    break;
                                }
                            }
                        }
                        if (should) {
                            target.add(c);
                        }
                    }
                }
            }
        }

        // The merged rows are ordered by ImBaseModel's own comparison before strings are built.
        Collections.sort(target);
        GameResultDbModel m = null;

        for (int i = 0; i < target.size(); i++) {
            // Only results whose answer has type 3 produce "gameId,value". The answer comes from
            // the first participant that has one, and any parse failure silently skips that row.
            if (target.get(i).getType() == 100) {
                try {
                    m = (GameResultDbModel) target.get(i);
                    JSONArray resultarray = JSON.parseArray(m.getResultState());
                    String answere1 = (String) resultarray.getJSONObject(0).keySet().toArray()[0];
                    String answere2 = (String) resultarray.getJSONObject(1).keySet().toArray()[0];
                    JSONObject answerObj1 = resultarray.getJSONObject(0).getJSONObject(answere1);
                    JSONObject answerObj2 = resultarray.getJSONObject(1).getJSONObject(answere2);
                    JSONObject answerObj = null;
                    if (answerObj1.containsKey("answer")) {
                        answerObj = answerObj1.getJSONObject("answer");
                    } else {
                        answerObj = answerObj2.getJSONObject("answer");
                    }

                    int type = answerObj.getIntValue("type");
                    if (type == 3) {
                        lst.add(m.getGameId() + "," + answerObj.getString("value"));
                    }
                } catch (Exception ex) {

                }
            } else if (target.get(i).getType() == 0) {
                // Text in "c" is used only when the message's file path does not exist. For
                // example, a message with content and an existing file yields "msgId,<path>", and
                // one whose file is missing yields "msgId,<c>".
                ChatModel m1 = (ChatModel) target.get(i);
                Json j = new Json(m1.getMsgText());
                String msg = j.getString("c");
                if (!TextUtils.isEmpty(msg) && !Utils.fileExists(m1.getPath())) {
                    lst.add(m1.getMsgId() + "," + msg);
                } else {
                    lst.add(m1.getMsgId() + "," + m1.getPath());
                }
            }
        }
        return lst;
    }

    /**
     * Builds the three built-in game entries once, with game ids "1", "2" and "5" and drawable
     * resource ids in the id field. Later calls return the same cached list unchanged.
     */
    public List<GameListModel> checkSendFrequency() {
        if (gameList == null) {
            gameList = new ArrayList<>();
            GameListModel m = new GameListModel();
            m.setImage("-100"); //-100代表本地icon
            m.setId(2130837682);
            m.setName(manager.context.getString(2131165685));
            m.setGameId(String.valueOf(1));
            gameList.add(m);

            m = new GameListModel();
            m.setImage("-100");//-100代表本地icon
            m.setId(2130837683);
            m.setName(manager.context.getString(2131165688));
            m.setGameId(String.valueOf(2));
            gameList.add(m);

            m = new GameListModel();
            m.setImage("-100");//-100代表本地icon
            m.setId(2130837685);
            m.setName(manager.context.getString(2131165715));
            m.setGameId(String.valueOf(5));
            gameList.add(m);
        }
        return gameList;
    }

    /**
     * Expects a chat-list row to exist for the friend's uid. Friend and my steps, the draft text
     * and the draft time are copied onto friendInfo. Friendship is set to 3 when the data filter
     * accepts the row's fuid, and to 0 otherwise.
     */
    public void refreshChatInfo(ChatUserInfo friendInfo) {

        ChatListModel cl = chatDao2.getChatListModel(friendInfo.getUid());
        friendInfo.setFriendStep(cl.getFriendStep());
        friendInfo.setMyStep(cl.getMyStep());
        friendInfo.setDefaultInput(cl.getDefaultInput());
        friendInfo.setInputTime(cl.getDefaultInputTime());
        if (ImDataFilterImpl.getInstance().acceptSender(cl.getFuid())) {
            friendInfo.setFriendShip(3);
        } else {
            friendInfo.setFriendShip(0);
        }

    }

    /**
     * Stores the unsent text as the chat's default input, which refreshChatInfo later copies back
     * into friendInfo.
     */
    public void saveDraft(ChatUserInfo friendInfo, String text) {
        chatDao2.saveDefaultInput(friendInfo.getUid(), text);
    }

    /**
     * Both DAOs receive the same maxCount and createTime bound, so up to twice maxCount rows can
     * arrive. After sorting, rows are removed from the front until maxCount remain: with maxCount
     * 20, 15 game rows and 12 messages give 27, and the first 7 are dropped. Time separators are
     * inserted afterwards, so the returned list can exceed maxCount.
     */
    private List<ImBaseModel> loadChatItems(final ChatUserInfo friendInfo, int maxCount, long createTime) {
        List<GameResultDbModel> mogs = gameDao.queryHistory(UserConfigs.getUid(), friendInfo.getUid(), maxCount, createTime);
        List<ChatModel> chatHistoryModels = chatDao2.queryChatHistory(friendInfo.getUid(), maxCount, createTime);

        List<ImBaseModel> models = new ArrayList<>();

        if (mogs != null) {
            models.addAll(mogs);
        }

        if (chatHistoryModels != null) {
            models.addAll(chatHistoryModels);
        }

        Collections.sort(models);

        while (models.size() > maxCount) {
            models.remove(0);
        }

        // Game rows are replaced in place with their built display models, keeping the index, so
        // the separator check below still sees the same creation time at position i.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getType() == 100) {
                GameResultModel games3 = buildGameResultModel((GameResultDbModel) models.get(i), friendInfo);
                models.remove(i);
                models.add(i, games3);
            } else if (models.get(i).getType() == 0) {
                ChatModel cm = (ChatModel) models.get(i);
                // Each subtype decodes its own JSON body. "b" carries the bubble id and "c" the
                // content, which is often Java-escaped and unescaped here. A subtype with no case
                // is left as stored.
                switch (cm.getSubType()) {
                    case 1: {
                        Json txtJson = new Json(cm.getMsgText());
                        cm.setBubId(txtJson.getInt("b"));
                        Json fjs = txtJson.getJson("f");
                        if (fjs != null) {
                            cm.setTextColor(fjs.getString("c"));
                        }
                        cm.setMsgText1(StringEscapeUtils.unescapeJava(txtJson.getString("c")));

                        // Only incoming text (fromto 1) is masked. URL extraction runs on the
                        // masked text, so a link containing a masked word is extracted in its
                        // masked form.
                        if (cm.getFromto() == 1) {
                            cm.setMsgText1(WordFilter.maskWords(cm.getMsgText1()));
                        }

                        cm.setMsgTextUrl(Utils.extractUrl(cm.getMsgText1()));
                    }
                    break;
                    case 2: {
                        Json jspic = new Json(cm.getMsgText());
                        cm.setBubId(jspic.getInt("b"));
                    }
                    break;
                    case 3: {
                        Json jspic = new Json(cm.getMsgText());
                        cm.setBubId(jspic.getInt("b"));
                        cm.setMsgText1(jspic.getString("c"));
                    }
                    break;
                    case 4: {
                        // For status 200 the whole body is unescaped before parsing. The presence
                        // check is on "label", but the name is read from "labelName", and the
                        // formatted resource text replaces "c" only when that name is non-empty.
                        // Other statuses get their text from gameStatusText, which can be null.
                        if (cm.getGameStatus() == 200) {
                            Json js4 = new Json(StringEscapeUtils.unescapeJava(cm.getMsgText()));
                            cm.setMsgText(js4.getString("c"));

                            if (js4.has("label")) {
                                String label = js4.getString("labelName");
                                if (!TextUtils.isEmpty(label)) {
                                    cm.setMsgText(String.format(manager.context.getString(2131165703), label));
                                }
                            }
                        } else {
                            String msg = gameStatusText(cm.getFromto(), cm.getGameStatus());
                            cm.setMsgText(msg);
                        }
                    }
                    break;
                    case 7: {
                        // Share messages expect "c" to be a nested object with "imgurl" and
                        // "title". Any failure only prints a stack trace, so the fields set before
                        // it remain.
                        try {
                            Json jsShare = new Json(cm.getMsgText());
                            cm.setBubId(jsShare.getInt("b"));
                            Json shareTextJs = jsShare.getJson("c");
                            cm.setMsgText1(shareTextJs.getString("imgurl"));
                            cm.setMsgText2(StringEscapeUtils.unescapeJava(shareTextJs.getString("title")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 8: {
                        // The emotion's pack, id and type come from "p", "i" and "t", and they
                        // drive both the remote URL and the local path. For emotion types other
                        // than typeOne and typeTwo, the display text becomes the bracketed "c"
                        // content followed by a string resource.
                        Json js8 = new Json(cm.getMsgText());
                        cm.setEmoId(js8.getInt("i"));
                        cm.setEmoPid(js8.getInt("p"));
                        cm.setEmoType(js8.getInt("t"));
                        cm.setMsgText1(getEmotionUrl(cm.getEmoPid(), cm.getEmoId(), cm.getEmoType()));
                        cm.setPath(getEmotionPath(cm.getEmoPid(), cm.getEmoId(), cm.getEmoType()));
                        if (cm.getEmoType() != PpConfigs.EmoType.typeTwo && cm.getEmoType() != PpConfigs.EmoType.typeOne) {
                            cm.setMsgText1("[" + StringEscapeUtils.unescapeJava(js8.getString("c")) + "]" + manager.context.getString(2131166915));
                        }
                    }
                    break;
                    case 9: {
                        Json cjs9 = new Json(cm.getMsgText());
                        cm.setMsgInt1(cjs9.getInt("t"));
                        cm.setMsgText1(StringEscapeUtils.unescapeJava(cjs9.getString("c")));
                        cm.setMsgText2(cjs9.getString("url"));
                        cm.setMsgText3(cjs9.getString("uid"));
                        cm.setMsgText4(cjs9.getString("jump"));
                    }
                    break;
                    case 200: {
                        // The "c" field holds another escaped JSON document, which is parsed again
                        // for image, abstract and title. Missing abstract or title becomes an
                        // empty string, and msgText4 gets the formatted creation time.
                        Json cjs2 = new Json(cm.getMsgText());
                        Json js3 = new Json(StringEscapeUtils.unescapeJava(cjs2.getString("c")));
                        cm.setMsgText1(js3.getString("imgurl"));
                        cm.setMsgText2(js3.getString("abstract"));
                        cm.setMsgText3(js3.getString("title"));

                        if (cm.getMsgText2() == null) {
                            cm.setMsgText2("");
                        }

                        if (cm.getMsgText3() == null) {
                            cm.setMsgText3("");
                        }

                        cm.setMsgText4(Utils.formatDate(cm.getCreateTime()));
                    }
                    break;
                    case 51:
                        Json bjs = new Json(cm.getMsgText());
                        // Incoming messages show the unescaped content inside a string resource
                        // and are then masked. Outgoing messages instead set msgText to a fixed
                        // resource and leave msgText1 untouched.
                        if (cm.getFromto() == 1) {
                            cm.setMsgText1(manager.context.getString(2131165630, StringEscapeUtils.unescapeJava(bjs.getString("c"))));
                            cm.setMsgText1(WordFilter.maskWords(cm.getMsgText1()));
                        } else {
                            cm.setMsgText(manager.context.getString(2131165633));
                        }
                        break;
                    case 52:
                        cm.setMsgText(manager.context.getString(2131165635));
                        break;
                    case 53:
                        cm.setMsgText(manager.context.getString(2131165635));
                        break;
                    case 72:
                        // Subtypes 72 to 74 parse msgText1 rather than msgText, so that field must
                        // already hold the JSON body when the row is loaded.
                        Json txtJs4 = new Json(cm.getMsgText1());
                        cm.setMsgText1(StringEscapeUtils.unescapeJava(txtJs4.getString("c")));
                        break;
                    case 73:
                        Json txtJs5 = new Json(cm.getMsgText1());
                        cm.setMsgText1(StringEscapeUtils.unescapeJava(txtJs5.getString("c")));
                        break;
                    case 74:
                        Json txtJs6 = new Json(cm.getMsgText1());
                        cm.setMsgText1(StringEscapeUtils.unescapeJava(txtJs6.getString("c")));
                        break;
                    case 60:
                        // Subtypes 60, 61, 62 and 300 are decoded by the shared message and game
                        // utilities instead of here.
                        MsgUtils.fillTopicModel(cm);
                        break;
                    case 61:
                    case 62:
                        MsgUtils.parseResultMessage(cm);
                        break;
                    case 300:
                        GameUtils.parseGameMsg(cm);
                        break;
                }
            }

            // 第一条前及相隔超过一分钟时插入时间条
            if (i == 0) {
                // The first separator goes to index 0, and i is advanced so it again points at the
                // real first item. The following comparison then always uses the item before it,
                // not a separator.
                ChatModel cTimeModel = new ChatModel();
                cTimeModel.setType(0);
                cTimeModel.setSubType(0);
                cTimeModel.setMsgText(Utils.formatChatTime(models.get(i).createTime));
                cTimeModel.setCreateTime(models.get(i).createTime);
                models.add(0, cTimeModel);
                i++;
            } else if (models.get(i).createTime - 60 * 1000 > models.get(i - 1).createTime) {
                ChatModel cTimeModel = new ChatModel();
                cTimeModel.setType(0);
                cTimeModel.setSubType(0);
                cTimeModel.setMsgText(Utils.formatChatTime(models.get(i).createTime));
                cTimeModel.setCreateTime(models.get(i).createTime);
                models.add(i, cTimeModel);
                i++;
            }
        }
        return models;
    }

    /**
     * Opens the mpreload.db database on every call. A MALE answer sex maps to 1 and anything else
     * to 2. Only labels with an id above 100, in the result's language or the configured default
     * language when that is empty, are loaded. DARE reads dare labels and every other type reads
     * truth labels. Returns null when the query returns null or throws, and an empty list when
     * nothing matches.
     */
    private List<GameLabelModel> loadLabels(GameResultModel resultModel) {
        List<GameLabelModel> labelModels = null;
        DbDao dao2 = new DbDaoImpl(manager.context, "mpreload.db");

        try {
            int genderValue = resultModel.getAnswerSex() == ProfileModel.Gender.MALE ? 1 : 2;
            if ("DARE".equalsIgnoreCase(resultModel.getGameType())) {
                List<MDareLabel> labels = null;


                // Each returned label carries the answerer's sex, not the current user's.
                labels = dao2.findWhere(MDareLabel.class, WhereBuilder.b("gender", "=", String.valueOf(genderValue)).
                        and("labelId", ">", "100").
                        and("language", "=", TextUtils.isEmpty(resultModel.getLang()) ? Configs.language : resultModel.getLang()));


                if (labels != null) {
                    labelModels = new ArrayList<>();
                    GameLabelModel labelModel = null;
                    for (MDareLabel model : labels) {

                        labelModel = new GameLabelModel();
                        labelModel.setId(model.getId());
                        labelModel.setLabelId(model.getLabelId());
                        labelModel.setLabelName(model.getLabelName());
                        labelModel.setGender(resultModel.getAnswerSex());

                        labelModels.add(labelModel);
                    }
                }
            } else {
                List<MTruthLabel> labels = dao2.findWhere(MTruthLabel.class, WhereBuilder.b("gender", "=", String.valueOf(genderValue)).
                        and("labelId", ">", "100").
                        and("language", "=", TextUtils.isEmpty(resultModel.getLang()) ? Configs.language : resultModel.getLang()));
                if (labels != null) {
                    labelModels = new ArrayList<>();
                    GameLabelModel labelModel = null;
                    for (MTruthLabel model : labels) {
                        labelModel = new GameLabelModel();
                        labelModel.setId(model.getId());
                        labelModel.setLabelId(model.getLabelId());
                        labelModel.setLabelName(model.getLabelName());
                        labelModel.setGender(resultModel.getAnswerSex());

                        labelModels.add(labelModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return labelModels;
    }

    /**
     * The executor is created on the first call and then reused. Its single named thread runs
     * requests one at a time in submission order. The result is posted as message 18, with the
     * caller's message value in arg1 and the item list in obj.
     */
    public void queryChatRecords(final ChatUserInfo chatUserInfo, final int maxCount, final long createTime, final int message) {
        if(uploadExecutor==null) {
            uploadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    t.setName("ChatEngine.queryChatRecords");
                    return t;
                }
            });
        }
        uploadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                List<ImBaseModel> models = loadChatItems(chatUserInfo, maxCount, createTime);

                // A load shorter than 500 ms is followed by a full 500 ms sleep, not just the
                // remainder. A 120 ms load therefore posts after about 620 ms. An interrupted
                // sleep is ignored.
                if (System.currentTimeMillis() - currentTime < 500) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                }

                manager.sendMessage(manager.obtainMessage(18, message, 0, models));

            }
        });
    }

    /**
     * Runs the same load synchronously on the caller's thread, passing Long.MAX_VALUE as the time
     * bound. Friendship becomes 3 when the filter accepts the friend's uid; otherwise the current
     * value is left as it was, whereas refreshChatInfo resets it to 0.
     */
    public List<ImBaseModel> loadRecentChats(ChatUserInfo friendInfo, int maxCount) {

        List<ImBaseModel> models = loadChatItems(friendInfo, maxCount, Long.MAX_VALUE);
        if (ImDataFilterImpl.getInstance().acceptSender(friendInfo.getUid())) {
            friendInfo.setFriendShip(3);
        }



        return models;
    }

    public void saveMessage(ChatModel msg) {
        chatDao2.saveMessage(msg);
    }

    /**
     * Removes the given result row through gameDao.deleteResult.
     */
    public void updateGameResult(GameResultDbModel gd) {
        gameDao.deleteResult(gd);
    }


    /**
     * Only the game id and the label JSON are copied into a fresh row before gameDao.updateLabel
     * writes them. addProfileLabel calls this after rebuilding the label JSON.
     */
    public void removeGameResult(GameResultModel Model) {
        GameResultDbModel m = new GameResultDbModel();
        m.setGameId(Model.getGameId());
        m.setLabel(Model.getLabel());
        gameDao.updateLabel(m);
    }

    /**
     * Returns without a request for a null model, a missing label list, or an index past the end
     * of the list. The TRUTH type posts to the truth-label endpoint, and every other type posts to
     * the dare-label endpoint. The gender field is 1 for MALE, 2 for FEMALE and 0 otherwise.
     */
    public void addProfileLabel(GameResultModel model, int labelIndex) {
        if (model == null) {
            return;
        }

        if (model.getLabels() == null || labelIndex >= model.getLabels().size()) {
            return;
        }

        Json json = new Json();
        json.put("uid", model.getMyId());
        json.put("labeledUid", model.getPartnerId());
        json.put("labelId", model.getLabels().get(labelIndex).getLabelId());
        int genderValue = model.getAnswerSex() == ProfileModel.Gender.MALE ? 1 : (model.getAnswerSex() == ProfileModel.Gender.FEMALE ? 2 : 0);
        json.put("gender", genderValue);

        String url = "TRUTH".equalsIgnoreCase(model.getGameType()) ? "http://me.chatapp.example/game/profile/addtruthlabel" : "http://me.chatapp.example/game/profile/adddarelabel";
        httpRequestNewThread(url, json.toString(), new BaseEngine.HttpEngineListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String s) {
                manager.sendMessage(manager.obtainMessage(1025, s));
            }

            @Override
            public String processResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Json json = new Json(response);
                    if (!json.has("code") || !BaseModel.isCodeOK(json.getString("code"))) {
                        return manager.context.getString(2131166113);
                    }

                    // On success the label is marked added and announced to the partner. Then the
                    // stored label column is rebuilt from every added label: if labels 101 and 105
                    // are added, the column becomes "[101,105]" and is written back through
                    // removeGameResult.
                    model.getLabels().get(labelIndex).setAdded(true);
                    //发送聊天消息
                    sendGameResultMessage(model, model.getLabels().get(labelIndex).getLabelName());
                    JSONArray array = new JSONArray();
                    //保存到本地数据库
                    for (GameLabelModel gameLabelModel : model.getLabels()) {
                        if (gameLabelModel.isAdded()) {
                            array.add(gameLabelModel.getLabelId());
                        }
                    }
                    model.setLabel(array.toJSONString());
                    removeGameResult(model);
                    return json.getString("code");
                }

                return manager.context.getString(2131166113);
            }
        });
    }

    /**
     * The game type code is 1 for PERSONALITY, 2 for RUSH_ANSWER, and 4 for everything else. The
     * comparison is case-sensitive, so "personality" in lower case also sends 4. The body is sent
     * as mType 4 with status 200 and an escaped "c" text, the shape loadChatItems unescapes and
     * decodes for subType 4 rows with status 200.
     */
    public void sendGameResultMessage(GameResultModel model, String labelName) {
        Json json = new Json();
        ImMsgPack gameResultMsg = new ImMsgPack();

        String gameType = String.valueOf("PERSONALITY".equals(model.getGameType()) ? 1 : ("RUSH_ANSWER".equals(model.getGameType()) ? 2 : 4));
        json.put("gametype", gameType);
        json.put("gamewinner", "0");   // 默认设置为没有胜者
        json.put("gamestatus", String.valueOf(200));
        json.put("gameid", model.getGameId());
        json.put("c", StringEscapeUtils.escapeJava(String.format(manager.context.getString(2131165674), model.getQuestionName(), labelName)));
        gameResultMsg.setBody(json.toString());
        gameResultMsg.setExtra(model.getMyId());
        gameResultMsg.setTo(model.getPartnerId());
        gameResultMsg.setType(0);
        gameResultMsg.setMType(String.valueOf(4));

        ImMsg.send(gameResultMsg);

    }

    public void clearChat(String friendUid) {
        chatDao2.hideChat(friendUid);
    }

    public void insertChat(ChatModel msg) {
        chatDao2.markMessageRead(msg);
    }

    public boolean hasChat(String friendUid) {
        return chatDao2.canChat(friendUid);
    }

    public void updateChatStatus(String uid, int status) {
        chatDao2.updateGameStatus(uid, status);
    }

    public boolean isChatBlocked(String friendUid) {
        return chatDao2.isOneSidedChat(friendUid);
    }

    /**
     * Shows the loading indicator and sends a report for the friend with reason code 3 and the
     * given text. On the response it sets InitConstants.pushEnabled to true whatever the outcome,
     * hides the indicator, and posts message 2112 only for a non-null result.
     */
    public void setChatRemark(String friendUid, String mark) {
        manager.showLoading();
        ProfileDao dao = new ProfileDao(manager.context);
        dao.reportUserWithReason(friendUid, mark, 3, new DaoResponse.Listener<Boolean>() {
            public void onResponse(Boolean response) {
                InitConstants.pushEnabled=true;
                manager.dismissLoading();
                if (response != null) {
                    manager.sendMessage(manager.obtainMessage(2112, response));
                }
            }
        });
    }
    public ChatImGameModel getChatGame(String friendUid) {
        return chatDao2.queryGameInfo(friendUid);
    }

    public void deleteMessage(ChatModel msg) {
        chatDao2.deleteMessage(msg);
    }

    public void updateGameMessages(String friendUid) {
        chatDao2.markChatRead(friendUid);
    }

    public void markChatRead(String friendUid) {
        chatDao2.sendGreetingMessage(friendUid);
    }

    public void markMessageRead(ChatModel msg) {
        chatDao2.updateNoticeGameStatus(msg);
    }

    public void updateMessage(ChatModel msg) {
        chatDao2.notifyMessageReceived(msg);
    }

    public ChatModel insertGameMessage(String friendUid) {
        return chatDao2.sendTipMessage(friendUid);
    }

    public void updateSentMessage(ChatModel msg) {
        chatDao2.updateSentMessage(msg);
    }

    public void updateMessageStatus(ChatModel msg) {
        chatDao2.updateMessageStatus(msg);
    }

    public void insertGameResult(GameResultDbModel dbModel) {
        gameDao.updatePathAndStatus(dbModel);
    }

    public void deleteGameResultDb(GameResultDbModel dbModel) {
        gameDao.updateReadFlag(dbModel);
    }


    public void clearChatHistory(String friendUid) {
        chatDao2.deleteGameInfo(friendUid);
    }

    /**
     * Requests the "chat" game list with its boolean flag set to true. On a non-null response the
     * three built-in entries are inserted at the front of the returned list, which is assumed to
     * hold GameListModel items, and the list is sent as message 12. A null response posts nothing.
     */
    public void reloadGames() {
        new GameDaoImpl(manager.context).getGameList(true, "chat", new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    List<GameListModel> list = (List<GameListModel>) response;
                    list.addAll(0, checkSendFrequency());
                    Message msg = manager.obtainMessage();
                    msg.what = 12;
                    msg.obj = list;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Shows the loading indicator and adds the friend to the blacklist through the profile DAO. It
     * hides the indicator on the response and posts message 2109 only when the result is non-null.
     */
    public void refreshProfile(String friendUid) {
        manager.showLoading();
        ProfileDao dao = new ProfileDao(manager.context);
        dao.addBlacklist(friendUid,new DaoResponse.Listener<Boolean>() {
            public void onResponse(Boolean response) {
                manager.dismissLoading();
                if (response != null) {
                    manager.sendMessage(manager.obtainMessage(2109, response));
                }
            }
        });
    }
}
