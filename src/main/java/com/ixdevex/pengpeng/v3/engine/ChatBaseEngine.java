/*
 * Drives the chat screen's extra actions: reporting and blocking a peer, starting and answering
 * topic games, the Spy game requests, loading owned emotion packages, and preparing and uploading
 * picture messages. Most methods call a ChatBaseDao method asynchronously and turn the reply into
 * a numbered message for the manager's handler, via postMessage, postEmptyMessage or
 * manager.sendMessage; loadTopicGames instead posts its list through EventUtils. startTopicByUser
 * relies on loadTopicRecord having first loaded topicRecord and sendTimes for the current chat,
 * because the rate limit reads and saves them. Picture uploads run in order on one lazily created
 * background thread, and emotion packages are rebuilt into a static list on every load.
 */
package com.ixdevex.pengpeng.v3.engine;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.chat.ChatBaseDao;
import com.ixdevex.pengpeng.dao.chat.ChatBaseDaoImpl;
import com.ixdevex.pengpeng.dao.db.user.MyBlackDaoImpl;
import com.ixdevex.pengpeng.dao.db.user.UserDBDao;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.init.InitConstants;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionEngine;
import com.ixdevex.pengpeng.integralmall.expression.SingleExpressionEngine;
import com.ixdevex.pengpeng.model.chat.ChatEmotionModel;
import com.ixdevex.pengpeng.model.chat.ChatEmotionPkgModel;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.chat.ChatTopicModel;
import com.ixdevex.pengpeng.model.chat.TopicRecordModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.mall.EmotionModel;
import com.ixdevex.pengpeng.model.mall.EmotionPackageDetailModel;
import com.ixdevex.pengpeng.model.mall.EmotionSimpleModel;
import com.ixdevex.pengpeng.model.user.FriendsSimpleInfo;
import com.ixdevex.pengpeng.model.v3.ChatTopicBatchModel;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.model.v3.SpyRequestModel;
import com.ixdevex.pengpeng.model.v3.SpyVoteResult;
import com.ixdevex.pengpeng.model.v3.TopicAnswerResult;
import com.ixdevex.pengpeng.model.v3.TopicGame;
import com.ixdevex.pengpeng.model.v3.TopicGameList;
import com.ixdevex.pengpeng.model.v3.request.SpyDescListRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyDescUploadRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyEndVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyInitRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyJoinRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyStartRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyStartVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.TopicAnswerRequest;
import com.ixdevex.pengpeng.model.v3.request.TopicBatchStartRequest;
import com.ixdevex.pengpeng.model.v3.request.TopicStartRequest;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.utils.MsgUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.ppim.im.core.ImMsgUtils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * Results reach the screen only as handler message codes, so a caller must match the codes posted
 * here (for example 202/203 for topics, 2004/2005 for joining Spy).
 */
public class ChatBaseEngine extends MsgBaseEngine {

    public static boolean sDebugFlag = false;

    private String tag = "ChatBaseEngine";
    /**
     * Remote topic and Spy calls go through this DAO; it is built from the manager's context in
     * the constructor.
     */
    ChatBaseDao chatDao;
    PreferenceUtil preferences;
    protected ExecutorService uploadExecutor = null;
    /**
     * Per-chat rate-limit record; null until loadTopicRecord runs with a non-empty chat id.
     */
    TopicRecordModel topicRecord;
    /**
     * Start times, in milliseconds, of the most recent topic starts in this chat, oldest first;
     * checkSendFrequency keeps at most five.
     */
    private List<Long> sendTimes;
    /**
     * User database that holds topicRecord; the same DAO loads it in loadTopicRecord and saves it
     * in checkSendFrequency.
     */
    DbDao dbDao;

    public ChatBaseEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
        chatDao = new ChatBaseDaoImpl(manager.context);
        dbDao = UserConfigs.getUserDao();
        preferences = new PreferenceUtil(manager.context, "pengpengpre");
    }

    /**
     * Shared failure callback for the Spy requests: any error becomes empty message 10, the same
     * code fetchSpyDesc posts for an empty reply.
     */
    DaoResponse.ErrorListener errorListener = new DaoResponse.ErrorListener() {
        @Override
        public void onError(Object error) {
            postEmptyMessage(10);
        }
    };

    /**
     * 举报用户,可同时拉黑
     */
    public void shareChatMessage(final ChatModel chatModel, final boolean isPullBlack) {
        // Reports the peer of the given message and, when isPullBlack is set, also blocks them
        // once the report call answers.
        ProfileDao reportDao = new ProfileDao(PengpengApplication.getInstance());
        Json json = new Json();
        // A message with no group id counts as a one-to-one chat, so the title is the one-to-one
        // label.
        if (TextUtils.isEmpty(chatModel.getGroupId())) {
            json.putObject("title", StringEscapeUtils.escapeJava("单聊"));
        } else {
            json.putObject("title", StringEscapeUtils.escapeJava("群聊"));
        }
        // Subtype 1 is treated as text: url stays empty and the text goes into "text"; for any
        // other subtype msgText1 goes into "url" and "text" is empty.
        json.putObject("url", chatModel.getSubType() == 1 ? "" : chatModel.getMsgText1());

        String realMsg = chatModel.getSubType() == 1 ? chatModel.getMsgText1() : "";
        //内容截取前128位
        realMsg = !TextUtils.isEmpty(realMsg) && realMsg.length() > 128 ? realMsg.substring(0, 128) : realMsg;
        json.putObject("text", StringEscapeUtils.escapeJava(realMsg));
        // Report kind 3 is sent when blocking and 1 for a plain report.
        reportDao.reportUser(chatModel.getMsgWith(), json.toOrgJson(), (isPullBlack ? 3 : 1), new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                // A null reply is passed on as false so the handler always gets a Boolean.
                if (response == null)
                    response = false;
                if (isPullBlack) {//加入到黑名单
                    UserDBDao myBlackDaoImpl = new MyBlackDaoImpl(PengpengApplication.getInstance());
                    // The local block list and filters change only if the uid was added; the
                    // handler still gets message 20 either way.
                    boolean addToList = myBlackDaoImpl.addToList(UserConfigs.getUserId(), chatModel.getMsgWith());
                    if (addToList) {
                        MyBlack myBlack = (MyBlack) myBlackDaoImpl.findByUid(UserConfigs.getUserId());
                        // Hands the stored block data to the IM filter, or an empty string when no
                        // record is found.
                        ImDataFilterImpl.getInstance().setBlackData(myBlack == null ? "" : myBlack.getData());
                        //从好友列表中删除
                        DbDao dao = new DbDaoImpl(PengpengApplication.getInstance(), Configs.userRootDir);
                        // The blocked uid is also removed from the cached friends table under the
                        // user root directory.
                        dao.deleteByColumn(FriendsSimpleInfo.class, "uid", chatModel.getMsgWith());
                        InitConstants.pushEnabled = true;
                    }
                    manager.sendMessage(manager.obtainMessage(20, response));
                } else {
                    manager.sendMessage(manager.obtainMessage(19, response));
                }
            }
        });
    }

    /**
     * 话题计数逻辑:已记录5次时,若最早一次距今不足20秒则不能发起,
     * 否则移除最早一次,记录本次时间并保存
     */

    private boolean checkSendFrequency() {
        // Only a full list of five entries is checked; with fewer, the new time is simply added.
        if (Utils.isNotEmpty(sendTimes) && sendTimes.size() == 5) {
            Long lastTime = sendTimes.get(0);
            // Gap between now and the oldest of the five starts; abs keeps it positive even if the
            // clock moved backwards.
            Long fc = Math.abs(System.currentTimeMillis() - lastTime);
            // Limit is 20 seconds: with starts at 0, 5, 10, 15 and 19 s, a new start at 18 s is
            // refused, while one at 22 s drops the 0 s entry and is recorded.
            if (fc < 10 * 1000 * 2) {
                LogInfo.log(tag, "距离第一次时间小于10s,不能发起" + lastTime + " current " + System.currentTimeMillis());
                return false;
            } else {
                sendTimes.remove(0);
                LogInfo.log(tag, "差值 " + fc);
            }
        }
        // sendTimes must already be set by loadTopicRecord, otherwise this line has no list to
        // read.
        LogInfo.log(tag, "计数数量 times size " + sendTimes.size() + " 满足条件可以发起");
        sendTimes.add(System.currentTimeMillis());
        // The times are stored as a JSON array and saved at once, so the limit holds across
        // reloads of the same chat.
        topicRecord.setTimes(JSON.toJSONString(sendTimes));
        dbDao.saveOrUpdate(topicRecord);
        return true;
    }

    /**
     * Requests a topic for a user after the rate check; posts 202 with the topic, 203 on a null
     * reply, 10006 on failure, and 204 when the limit refuses.
     */
    public void startTopicByUser(String userId, String type, String setId) {
        if (TextUtils.isEmpty(userId)) {
            LogInfo.log(tag, "start topic error,param uid is null");
            // An empty uid returns before the rate check, so nothing is recorded.
            return;
        }
        //判断此人是否满足话题计数的阈值
        if (!checkSendFrequency()) {
            postEmptyMessage(204);
            return;
        }
        manager.showLoading();
        chatDao.fetchTopic(userId, type, setId, new DaoResponse.Listener<ChatTopicModel>() {
            @Override
            public void onResponse(ChatTopicModel response) {
                manager.dismissLoading();
                if (response != null) {
                    postMessage(202, response);
                } else {
                    postEmptyMessage(203);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.dismissLoading();
                postEmptyMessage(10006);
            }
        });
    }

    /**
     * Game types 1, 2 and 3 may first show a confirmation dialog; the type string must parse as an
     * integer or parseInt throws.
     */
    public void startTopicGuarded(final TopicStartRequest request, boolean showHint) {
        if (showHint) {
            int type = Integer.parseInt(request.getType());
            if (3 == type || 1 == type || 2 == type) {
                showStartHintDialog(request);
            } else {
                startTopicRequest(request);
            }
        } else {
            startTopicRequest(request);
        }
    }

    private void showStartHintDialog(final TopicStartRequest request) {
        // The hint is shown once per user and set id, tracked by this preference key.
        String keyName = "topic_rushanswer_hint" + UserConfigs.getUserId() + request.getSetId();
        boolean hasShow = preferences.getBoolean(keyName, false);
        if (!hasShow) {
            CommonDialog dialog = new CommonDialog(manager.context);
            String hintText = null;
            // Only types 1 to 3 reach this method, so hintText is set for each of them.
            switch (Integer.parseInt(request.getType())) {
                case 1:
                    hintText = manager.context.getString(R.string.topic_confirm_crossgame, request.getGameName());
                    break;
                case 2:
                    hintText = manager.context.getString(R.string.topic_confirm_werewolf);
                    break;
                case 3:
                    hintText = manager.context.getString(R.string.topic_confirm_undercover);
                    break;
            }
            dialog.setDesStr(hintText).setLeftButton(R.string.cancel, null).setRightButton(R.string.confirm, new CommonDialog.CommonOnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    // The request is sent only if the user confirms; cancel does nothing.
                    startTopicRequest(request);
                }
            });
            dialog.getTvDes().setGravity(Gravity.CENTER);
            dialog.show();

            // The flag is committed as soon as the dialog is shown, so after a cancel the next
            // call skips the dialog and starts directly.
            preferences.putBooleanAndCommit(keyName, true);
        } else {
            startTopicRequest(request);
        }
    }

    /**
     * Posts 208 with the topic on code N000000, shows a toast on E200101 (any letter case), posts
     * 209 for other codes or a null reply, and 10006 on failure.
     */
    private void startTopicRequest(final TopicStartRequest request) {
        manager.showLoading();
        chatDao.startTopic(request, new DaoResponse.Listener<ChatTopicModel>() {
            @Override
            public void onResponse(ChatTopicModel response) {
                manager.dismissLoading();
                if (response != null) {
                    if ("E200101".equalsIgnoreCase(response.getCode())) {
                        manager.showToast(R.string.topic_answer_mode_illegal);
                    } else if ("N000000".equals(response.getCode())) {
                        // The reply does not carry the set, game name and type, so they are copied
                        // from the request for the handler.
                        response.setSetId(request.getSetId());
                        response.setgameName(request.getGameName());
                        response.setType(request.getType());
                        postMessage(208, response);
                    } else {
                        postEmptyMessage(209);
                    }
                } else {
                    postEmptyMessage(209);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.dismissLoading();
                postEmptyMessage(10006);
            }
        });
    }

    /**
     * Loads the selectable topic games and posts the list as an event; 206 for a null reply, 10006
     * on failure.
     */
    public void loadTopicGames(final boolean fromUser, final boolean showResetGame) {
        chatDao.fetchTopicGames(fromUser, UserConfigs.getUserId(), new DaoResponse.Listener<TopicGameList>() {
            @Override
            public void onResponse(TopicGameList response) {
                // Dismissed on reply only; this method never shows the loading view itself.
                manager.dismissLoading();
                if (response != null) {
                    //增加【重新配置】选项
                    appendDefaultGame(response, showResetGame);
                    EventUtils.post(response);
                } else {
                    postEmptyMessage(206);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                postEmptyMessage(10006);
            }
        });
    }

    /**
     * Does nothing for an empty list; otherwise appends a reconfigure entry with id "-100" at the
     * end.
     */
    private void appendDefaultGame(TopicGameList topicGameList, boolean showResetGame) {
        if (!Utils.isEmpty(topicGameList.getGameList())) {
            // With showResetGame, the first game of type "101" is removed before the reconfigure
            // entry is added.
            if (showResetGame) {
                Iterator<TopicGame> iterator = topicGameList.getGameList().iterator();
                while (iterator.hasNext()) {
                    TopicGame next = iterator.next();
                    if ("101".equals(next.getType())) {
                        iterator.remove();
                        break;
                    }
                }
            }
            TopicGame defaultItem = new TopicGame();
            defaultItem.id = "-100";
            defaultItem.name = manager.context.getString(R.string.topic_reconfiguration);
            topicGameList.getGameList().add(defaultItem);
        }
    }

    /**
     * Submits an answer; posts 211 with the result, 212 on a null reply, 10006 on failure.
     */
    public void answerTopic(final TopicAnswerRequest request) {
        manager.showLoading();
        chatDao.submitTopicAnswer(request, new DaoResponse.Listener<TopicAnswerResult>() {
            @Override
            public void onResponse(TopicAnswerResult response) {
                manager.dismissLoading();
                if (response != null) {
                    // Request fields are copied onto the result because the handler needs them to
                    // match it to the message and game.
                    response.setLogId(request.getLogId());
                    response.setSetId(request.getSetId());
                    response.setMsgId(request.getMsgId());
                    response.setgameName(request.gameName);
                    response.setType(request.getType());
                    postMessage(211, response);
                } else {
                    postEmptyMessage(212);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.dismissLoading();
                postEmptyMessage(10006);
            }
        });
    }

    /**
     * Passes straight through to the DAO; the caller's own listeners get the result, and no
     * handler message is posted.
     */
    public void startTopicBatch(TopicBatchStartRequest request, DaoResponse.Listener<List<ChatTopicBatchModel>> okListener, DaoResponse.ErrorListener errorListener) {
        chatDao.startTopicBatch(request, okListener, errorListener);
    }

    /**
     * True only when the message's package id appears in the user's owned package list stored as
     * JSON in perSetting; any exception gives false.
     */
    public boolean isEmotionPackageOwned(ChatModel chatModel) {
        try {
            // perSetting is loaded on demand; if it is still null afterwards, ownership is false.
            if (UserConfigs.perSetting == null) {
                UserConfigs.loadPerSetting(PengpengApplication.getInstance());
            }

            if (UserConfigs.perSetting == null) {
                return false;
            }

            if (TextUtils.isEmpty(UserConfigs.perSetting.emotionPackages)) {
                return false;
            }
            //json 形式
            List<EmotionModel> emotionModels = JSON.parseArray(UserConfigs.perSetting.emotionPackages, EmotionModel.class);
            if (emotionModels != null && emotionModels.size() == 0) {
                return false;
            }
            int len = emotionModels.size();
            if (len > 0) {
                //循环该表情包
                for (int i = 0; i < len; i++) {
                    EmotionModel emotionModel = emotionModels.get(i);
                    // The message's numeric package id is compared as a string, so 12 matches "12"
                    // but not "012".
                    if (String.valueOf(chatModel.getEmoPid()).equals(emotionModel.getEmotionPackageId()))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the remote file name: type typeTwo gives a .gif, every other type a .png, e.g.
     * package 12, emotion 5, typeTwo ends in /12/package/5.gif.
     */
    public static String getEmotionUrl(int emotionPackageId, int emotionId, int type) {
        if (type == PpConfigs.EmoType.typeTwo) {
            return "http://p1.cdn.example/mall/product/emotion/" + emotionPackageId + "/package/" + emotionId + ".gif";
        } else {
            return "http://p1.cdn.example/mall/product/emotion/" + emotionPackageId + "/package/" + emotionId + ".png";
        }

    }

    /**
     * Local counterpart of getEmotionUrl: the app-private "emo" directory, then package id and
     * emotion id, e.g. emo/12/5.gif for typeTwo and emo/12/5.png otherwise.
     */
    public static String getEmotionPath(int emotionPackageId, int emotionId, int type) {
        if (type == PpConfigs.EmoType.typeTwo) {
            return PengpengApplication.getInstance().getDir("emo", Activity.MODE_PRIVATE).getAbsolutePath() + "/" + emotionPackageId + "/" + emotionId + ".gif";
        } else {
            return PengpengApplication.getInstance().getDir("emo", Activity.MODE_PRIVATE).getAbsolutePath() + "/" + emotionPackageId + "/" + emotionId + ".png";
        }
    }

    /**
     * Shared by all engines; cleared and refilled on each loadEmotionPackages call.
     */
    static ArrayList<ChatEmotionPkgModel> emotionPackageCache = new ArrayList<>();

    /**
     * Appends the usable owned packages to the caller's list, newest download first; the caller's
     * list is not cleared here.
     */
    public static void loadEmotionPackages(ArrayList<ChatEmotionPkgModel> chatEmotionPkgModels, BaseManager manager) {


        // Cleared first, so an early return leaves the cache empty and adds nothing to the
        // caller's list.
        emotionPackageCache.clear();
        if (UserConfigs.perSetting == null) {
            UserConfigs.loadPerSetting(PengpengApplication.getInstance());
        }

        if (UserConfigs.perSetting == null) {
            return;
        }

        if (TextUtils.isEmpty(UserConfigs.perSetting.emotionPackages)) {
            return;
        }
        List<EmotionModel> emotionModels = JSON.parseArray(UserConfigs.perSetting.emotionPackages, EmotionModel.class);
        if (emotionModels == null || emotionModels.size() == 0)
            return;

        // Package details come from the separate mall database.
        DbDao dao = new DbDaoImpl(PengpengApplication.getInstance(), "mall.db");
        int len = emotionModels.size();
        if (len > 0) {

            // Used only to fetch missing package details.
            SingleExpressionEngine engine = new SingleExpressionEngine(manager, null);
            for (int i = 0; i < len; i++) {
                EmotionModel emotionModel = emotionModels.get(i);
                EmotionPackageDetailModel detailModel = dao.findFirstWhere(EmotionPackageDetailModel.class, WhereBuilder.b("emotionPackageId", "=", emotionModel.getEmotionPackageId()));
                File file = new File(ExpressionEngine.getEmotionZipPath(emotionModel.getEmotionPackageId()));//包 检测是否有zip包记录
                File selFile = new File(ExpressionEngine.getEmotionDir(emotionModel.getEmotionPackageId()) + "sel.png");//item 检测是否有item记录
                File norFile = new File(ExpressionEngine.getEmotionDir(emotionModel.getEmotionPackageId()) + "nor.png");//pkg 图片记录

                // A package is shown only when its zip, both tab icons and its detail record are
                // all present.
                if (selFile.exists() && norFile.exists() && file.exists() && detailModel != null) {
                    List<EmotionSimpleModel> packages = JSON.parseArray(detailModel.emotions, EmotionSimpleModel.class);
                    //检测此表情是否为空
                    if (packages != null && packages.size() > 0) {
                        ChatEmotionPkgModel emotionPkgModel = new ChatEmotionPkgModel();
                        emotionPkgModel.setId(Integer.parseInt(emotionModel.getEmotionPackageId()));
                        String preUrl = PengpengApplication.getInstance().getDir("emo", Activity.MODE_PRIVATE).getAbsolutePath() + "/" + emotionPkgModel.getId() + "/";
                        try {
                            // If the package info cannot be read, the error is printed and the
                            // package keeps its default emoji type.
                            String tpe = JSON.parseObject(detailModel.getPackageInfo(), EmotionModel.class).getType();
                            emotionPkgModel.setEmoType(Integer.parseInt(tpe));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        emotionPkgModel.setSelPath(preUrl + "sel.png");
                        emotionPkgModel.setNorPath(preUrl + "nor.png");


                        // Splits the emotions into pages of 8: 19 emotions give 19 / 8 = 2 full
                        // pages plus 1 for the remainder of 3, so 3 pages, and the last page has 5
                        // null cells.
                        ChatEmotionModel[][] datas = new ChatEmotionModel[packages.size() / 8 + (packages.size() % 8 > 0 ? 1 : 0)][8];
                        ChatEmotionModel emotionModel_ = null;
                        EmotionSimpleModel simpleModel = null;
                        for (int j = 0; j < packages.size(); j++) {
                            emotionModel_ = new ChatEmotionModel();
                            simpleModel = packages.get(j);
                            emotionModel_.setId(Integer.parseInt(simpleModel.getEmotionId()));
                            emotionModel_.setPkgId(emotionPkgModel.getId());
                            emotionModel_.setEmotionType(emotionPkgModel.getEmoType());
                            emotionModel_.setName(simpleModel.getEmotionName());

                            emotionModel_.setPath(getEmotionPath(emotionModel_.getPkgId(), emotionModel_.getId(), emotionModel_.getEmotionType()));
                            // The PNG path is always built with typeOne, giving a static image
                            // even for animated packages.
                            emotionModel_.setPngPath(getEmotionPath(emotionModel_.getPkgId(), emotionModel_.getId(), PpConfigs.EmoType.typeOne));
                            // Emotion j goes to page j / 8, slot j % 8; emotion 17 lands on page
                            // 2, slot 1.
                            datas[j / 8][j % 8] = emotionModel_;
                            emotionModel_ = null;
                            simpleModel = null;
                        }

                        emotionPkgModel.setSubPages(datas);
                        // The zip's modification time serves as the download time used for
                        // sorting.
                        emotionPkgModel.setDownTime(file.lastModified());
                        emotionPackageCache.add(emotionPkgModel);
                    }

                } else {
                    // A downloaded zip without a detail record triggers a detail fetch, so the
                    // package can appear on a later load; packages missing only icons are skipped.
                    if (file.exists() && detailModel == null) {
                        engine.loadPackageDetail(emotionModel.getEmotionPackageId());
                    }
                }

            }

        }
        if (emotionPackageCache.size() > 0) {

            // 按下载时间倒序排列
            Collections.sort(emotionPackageCache, new Comparator() {
                public int compare(Object object1, Object object2) {
                    return compareByDownTime((ChatEmotionPkgModel) object1, (ChatEmotionPkgModel) object2);
                }

                public int compareByDownTime(ChatEmotionPkgModel object1, ChatEmotionPkgModel object2) {

                    if (object1 == null || object2 == null || object1.getDownTime() == object2.getDownTime()) {
                        return 0;
                    }
                    // Larger time sorts first: times 100 and 200 put the 200 package first; equal
                    // times or a null entry compare as equal.
                    return object1.getDownTime() < object2.getDownTime() ? 1 : -1;
                }
            });

            for (ChatEmotionPkgModel emotionPkgModel : emotionPackageCache) {
                chatEmotionPkgModels.add(emotionPkgModel);
            }

        }

    }

    /**
     * The base request must be a SpyVoteRequest or the cast throws; on success the vote status is
     * set to 1 before 2010 is posted, 2011 on a null reply.
     */
    public void submitSpyVote(final SpyRequestModel baseModel) {
        final SpyVoteRequest voteRequest = (SpyVoteRequest) baseModel.getBaseRequest();
        chatDao.submitSpyVote(voteRequest, new DaoResponse.Listener<SpyVoteResult>() {
            @Override
            public void onResponse(SpyVoteResult response) {
                if (response == null) {
                    postEmptyMessage(2011);
                } else {
                    LogInfo.log("Spy", "投票成功 " + response.getUserList().size());
                    baseModel.getChatModel().getSpyModel().setVoteStatus(1);
                    baseModel.setVoteResult(response);
                    postMessage(2010, baseModel);
                }
            }
        }, errorListener);
    }

    /**
     * Ends voting; results are sorted by handleCodeResult into 2017 or 2016.
     */
    public void endSpyVote(SpyEndVoteRequest request) {
        chatDao.endSpyVote(request, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleCodeResult(response, 2017, 2016);
            }
        }, errorListener);
    }

    /**
     * An empty reply posts 2018 with an empty string instead of an empty message; the other
     * branches match handleCodeResult with 2019 and 2018.
     */
    public void initSpy(SpyInitRequest initRequest) {
        chatDao.initSpy(initRequest, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    postMessage(2018, "");
                } else if (response.contains("E")) {
                    postMessage(2018, response);
                } else {
                    handleCodeResult(response, 2019, 2018);
                }
            }
        }, errorListener);
    }

    public void startSpy(SpyStartRequest request) {
        chatDao.startSpy(request, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleCodeResult(response, 2021, 2020);
            }
        }, errorListener);
    }

    public void startSpyVote(SpyStartVoteRequest request) {
        chatDao.startSpyVote(request, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleCodeResult(response, 2014, 2013);
            }
        }, errorListener);
    }

    /**
     * Force-ends voting; here 2104 is the success code and 2105 the error code.
     */
    public void stopSpyVote(SpyEndVoteRequest request) {
        chatDao.forceEndSpyVote(request, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleCodeResult(response, 2104, 2105);
            }
        }, errorListener);
    }

    /**
     * Any reply containing an "E" is treated as an error code and posted with errCodeId; any other
     * non-empty reply goes out with codeOkId; an empty reply posts errCodeId with no object.
     */
    public void handleCodeResult(String response, int codeOkId, int errCodeId) {
        if (!TextUtils.isEmpty(response)) {
            if (response.contains("E")) {
                postMessage(errCodeId, response);
            } else {
                postMessage(codeOkId, response);
            }
        } else {
            postEmptyMessage(errCodeId);
        }
    }

    public void joinSpy(String spyId, String gameId, final SpyRequestModel model) {
        // Sends both the gameId argument and the game id already stored on the message's SpyModel.
        SpyJoinRequest request = new SpyJoinRequest(UserConfigs.getUserId(), spyId, UserConfigs.getUserAvatar(), gameId, model.getChatModel().getSpyModel().getGameId());
        chatDao.joinSpy(request, new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact code N000000 counts as joined; any other reply, including null,
                // is stored as the error code and posted with 2005.
                if ("N000000".equals(response)) {
                    model.getChatModel().getSpyModel().setDescStatus(1);
                    postMessage(2004, model);
                } else {
                    model.setErrorCode(response);
                    postMessage(2005, model);
                }
            }
        }, errorListener);
    }

    public void fetchSpyDesc(SpyRequestModel model) {
        chatDao.getSpyDescList((SpyDescListRequest) model.getBaseRequest(), new DaoResponse.Listener<SpyModel>() {
            @Override
            public void onResponse(SpyModel response) {
                // An empty c field is treated like a failure and shares error code 10.
                if (response == null || TextUtils.isEmpty(response.c)) {
                    postEmptyMessage(10);
                } else {
                    // An empty result list posts 2024 with c; a non-empty one posts 2023 with the
                    // list.
                    if (Utils.isEmpty(response.getResultList())) {
                        postMessage(2024, response.c);
                    } else {
                        postMessage(2023, response.getResultList());
                    }
                }
            }
        }, errorListener);
    }

    public void uploadDesc(final SpyRequestModel model) {
        chatDao.uploadSpyDesc((SpyDescUploadRequest) model.getBaseRequest(), new DaoResponse.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On N000000 the description status is set to 1 and 2008 is posted with the model;
                // otherwise 2007 carries the raw reply.
                if ("N000000".equals(response)) {
                    model.getChatModel().getSpyModel().setDescStatus(1);
                    postMessage(2008, model);
                } else {
                    postMessage(2007, response);
                }
            }
        }, errorListener);
    }


    /**
     * Must run for the current chat before startTopicByUser; an empty chatId leaves the previous
     * record and times untouched.
     */
    public void loadTopicRecord(String chatId) {
        if (!TextUtils.isEmpty(chatId)) {
            topicRecord = dbDao.findFirstWhere(TopicRecordModel.class, WhereBuilder.b("chatId", "=", chatId));
            if (topicRecord == null) {
                // A new record stays unsaved until the first allowed topic start saves it.
                topicRecord = new TopicRecordModel();
                topicRecord.setChatId(chatId);
                LogInfo.log(tag, "没有找到该id记录");
                sendTimes = new ArrayList<>();
            } else {
                // Stored times are restored so the limit continues from earlier starts; an empty
                // or missing array becomes a new empty list.
                sendTimes = JSON.parseArray(topicRecord.getTimes(), Long.class);
                if (Utils.isEmpty(sendTimes)) {
                    sendTimes = new ArrayList<>();
                } else {
                    LogInfo.log(tag, "找到该id记录 记录列表大小 " + sendTimes.size());
                }
            }
        }
    }

    /**
     * Each picture is first compressed into the image cache and saved as a pending message, then
     * all are uploaded one after another on the same background thread.
     */
    public void uploadImages(final String[] res, final String targetId, final boolean isGroup) {
        if (null == uploadExecutor) {
            // Created on first use; a single thread runs batches in submission order.
            uploadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setName("ChatBaseEngine.prepareUploadImage");
                    return thread;
                }
            });
        }
        uploadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Json json;
                String path;
                HashMap<String, Object> uploadParams;
                ArrayList<HashMap<String, Object>> allUploadParams = new ArrayList<>();
                ChatModel chatModel;
                DbDao dao = isGroup ? UserConfigs.getUserDaoByGroup(targetId) : UserConfigs.getUserDao();
                for (int i = 0; i < res.length; i++) {
                    String img = res[i];
                    // Null paths and files with no content are skipped without a message.
                    if (null == img || new File(img).length() <= 0) {
                        continue;
                    }
                    // The cache file name comes from the current time in milliseconds.
                    path = Configs.imageCacheDir + System.currentTimeMillis() + ".png";
                    uploadParams = new HashMap<>();
                    uploadParams.put("uid", UserConfigs.getUserId());
                    uploadParams.put("module", "chat");
                    uploadParams.put("desc", "chat");
                    uploadParams.put("path", path);
                    Uploader.prepareImage(Uploader.UploadType.IMAGE_BIG, img, path, uploadParams);
                    // If compression gives an unusable image, message 33 carries the 1-based
                    // picture number in both arguments, so the second picture reports 2.
                    if (ImageUtils.isInvalidImage(path)) {
                        //图片不可用时通知界面第几张失败
                        Message msg = manager.obtainMessage(33, i + 1, i + 1);
                        manager.sendMessage(msg);
                        continue;
                    }
                    chatModel = new ChatModel();
                    chatModel.setMsgId(ImMsgUtils.createPacketId());
                    chatModel.setPath(path);
                    // Marked as outgoing with status 0 and picture subtype 3 before any upload has
                    // happened.
                    chatModel.setFromto(0);
                    chatModel.setMsgStatus(0);
                    chatModel.setShowFlag(true);
                    chatModel.setCreateTime(System.currentTimeMillis());
                    chatModel.setSubType(3);

                    if (isGroup) {
                        // Group pictures get type 19, the sender's own uid as msgWith and the
                        // group id.
                        chatModel.setType(19);
                        chatModel.setMsgWith(UserConfigs.getUserId());
                        chatModel.setGroupId(targetId);
                    } else {
                        chatModel.setMsgWith(targetId);
                    }


                    json = new Json();

                    // The message body holds the source path under "c", plus the current bubble
                    // under "b" and the text colour under "f" when they are set.
                    json.putObject("c", img);
                    if (UserConfigs.getCurrentBubbleId() > 0) {
                        chatModel.setBubId(UserConfigs.getCurrentBubbleId());
                        json.putInt("b", UserConfigs.getCurrentBubbleId());
                    }

                    if (!TextUtils.isEmpty(UserConfigs.getCurrentTextColor())) {
                        chatModel.setTextColor(UserConfigs.getCurrentTextColor());
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("c", UserConfigs.getCurrentTextColor());
                        json.putObject("f", map);
                    }

                    chatModel.setMsgText(StringEscapeUtils.escapeJava(json.toString()));
                    if (isGroup) {
                        dao.save(chatModel);
                    } else {
                        // One-to-one messages have their create time adjusted against the chat's
                        // stored messages before saving.
                        MsgUtils.adjustCreateTime(chatModel, dao);
                        dao.save(chatModel);
                        //最后一张图片时刷新会话列表
                        if (i == res.length - 1) {
                            new ChatlistDao(PengpengApplication.getInstance()).updateForMessage(chatModel);
                        }
                    }
                    allUploadParams.add(uploadParams);

                    // Each saved picture is sent to the screen as message 14 before any upload
                    // starts.
                    Message msg = manager.obtainMessage(14, chatModel);
                    manager.sendMessage(msg);
                }

                // Message 16 marks that all pictures are saved and uploading begins.
                manager.sendEmptyMessage(16);

                for (HashMap<String, Object> params : allUploadParams) {
                    String uploadPath = (String) params.get("path");
                    // The local path is taken out so uploadNow receives only uid, module and desc,
                    // then put back into the result so the screen can match it to the message.
                    params.remove("path");
                    json = Uploader.uploadNow(PengpengApplication.getInstance(), Uploader.UploadType.IMAGE_BIG, uploadPath, params);
                    if (null == json) {
                        // A failed upload still yields message 15, carrying only the path.
                        json = new Json();
                    }
                    json.putObject("path", uploadPath);
                    Message msg = manager.obtainMessage(15, json);
                    manager.sendMessage(msg);
                }
            }
        });
    }


    /**
     * shutdownNow stops the upload thread and drops queued batches; uploadExecutor is not set back
     * to null.
     */
    public void shutdownUploader() {
        if (uploadExecutor != null) {
            uploadExecutor.shutdownNow();
        }
    }
}
