/*
 * Runs in the background and handles three jobs. It tracks connectivity, and on each change tells
 * the IM engine, posts a NetStateEvent and sends a broadcast. It starts the IM engine thread once
 * the user is logged in and online, then routes packs from ImMsgSendEvent into it. It publishes
 * feeds: onEventAsync uploads any images on a worker thread and hands the model through the
 * handler to sendFeed. sendFeed posts via feedDao, then stores or deletes the per-user database
 * copy and reposts the model with againSend set.
 */
package com.ixdevex.pengpeng.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.feed.FeedDao;
import com.ixdevex.pengpeng.dao.feed.FeedDaoImpl;
import com.ixdevex.pengpeng.dao.im.ImChatDaoImpl;
import com.ixdevex.pengpeng.dao.im.ImDataFilterImpl;
import com.ixdevex.pengpeng.dao.im.ImMsgParserImpl;
import com.ixdevex.pengpeng.dao.im.ImNotification;
import com.ixdevex.pengpeng.dao.im.resender.ImMsgQueueDaoImpl;
import com.ixdevex.pengpeng.dao.im.resender.ImMsgResenderImpl;
import com.ixdevex.pengpeng.dao.im.version.ImMsgVersionImpl;
import com.ixdevex.pengpeng.dao.im.version.MsgVersionDaoImpl;
import com.ixdevex.pengpeng.model.event.NetStateEvent;
import com.ixdevex.pengpeng.model.feed.FeedAddImageTextModel;
import com.ixdevex.pengpeng.model.feed.FeedAddModel;
import com.ixdevex.pengpeng.model.feed.request.FeedAddRequestModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.core.ImEngine;
import com.ixdevex.ppim.im.core.ImEngineRunnable;
import com.ixdevex.ppim.im.event.ImMsgSendEvent;
import com.ixdevex.ppim.im.parser.ImMsgParser;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

public class MainService extends Service {
    ConnectivityManager connectivityManager;
    private FeedDao feedDao;

    /**
     * Shared by the upload thread, the handler and the feedDao listeners. While it is set,
     * onEventAsync ignores new feeds and sendFeed only clears it.
     */
    volatile boolean sending = false;
    ImEngine imEngine = null;
    /**
     * Set when the engine thread starts and never reset here, so later calls to startImEngine
     * leave that thread alone.
     */
    Thread imThread = null;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    FeedAddRequestModel model = (FeedAddRequestModel) msg.obj;
                    sendFeed(model);
                    break;
            }
        }
    };

    /**
     * 检查网络
     */
    final void checkNetworkState() {
        // getNetworkInfo returns null for a network type the device lacks, which counts as not
        // connected; any other failure here is only logged.
        try {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo inetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The state counts as down only when neither network is connected; one connected
            // network is enough to report recovery.
            if ((wifiInfo == null || !wifiInfo.isConnected()) && (inetInfo == null || !inetInfo.isConnected())) {
                if (imEngine != null) {
                    imEngine.onNetworkFailed();
                }

                LogInfo.log("personalhaoshi", "网络出错 ");
                // Broadcast value 1 means the network is lost, and 0 means it is back.
                sendNetworkBroadcast(1);
                // 发送网络错误通知
                EventUtils.post(new NetStateEvent(false));
            } else {
                LogInfo.log("personalhaoshi", "网络恢复正常 ");
                if (imEngine != null) {
                    imEngine.onNetworkConnected();
                }

                // 发送网络恢复通知
                EventUtils.post(new NetStateEvent(true));
                sendNetworkBroadcast(0);
            }
        } catch (Exception e) {
            LogInfo.log("personalhaoshi", " send network braodcast error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends an implicit broadcast with action network_state_change and the int extra
     * network_state_change_result, for receivers outside the event bus.
     */
    private void sendNetworkBroadcast(int type) {
        LogInfo.print("====> main sercvie 发送广播 type " + type);
        Intent intent = new Intent();
        intent.setAction("network_state_change");
        intent.putExtra("network_state_change_result", type);
        sendBroadcast(intent);
    }

    /**
     * Posts one feed through feedDao and reports the outcome by posting the same model back on the
     * event bus. A call made while sending is set sends nothing and only clears the flag. A model
     * that already has a feedID is left untouched. Only a new feed with no send in flight reaches
     * addFeed.
     */
    private synchronized void sendFeed(final FeedAddRequestModel model) {
        LogInfo.log("feed", "准备发送");
        if (sending) {
            sending = false;
        } else {
            if (null == model.getFeedID()) {
                sending = true;
                // Example: a model in channel 4 is sent with a null channel ID and copyChannelID
                // 4. Both listeners find the channel ID null and put 4 back.
                if ("3".equals(model.getChannelID()) || "4".equals(model.getChannelID()) || "5".equals(model.getChannelID())) {  //这些频道发送时不带频道ID，返回后还原
                    model.setCopyChannelID(model.getChannelID());
                    model.setChannelID(null);
                }

                LogInfo.log("feed", "开始发送");
                feedDao.addFeed(model, new DaoResponse.Listener<FeedAddModel>() {
                    @Override
                    public void onResponse(FeedAddModel data) {
                        LogInfo.log("feed", "onResponse");
                        sending = false;
                        if (null == model.getChannelID()) {  //还原发送前清空的频道ID
                            model.setChannelID(model.getCopyChannelID());
                        }
                        if (null != data) {
                            LogInfo.log("feed", "发送成功");
                            Map<String, String> params = new HashMap<>();
                            // k1 is read after the channel ID is restored, so channels 3 to 5 are
                            // reported with their real ID.
                            params.put("k1", model.getChannelID()); //具体某个社区频道
                            if (1 == model.getFeedType()) {
                                StatisticsManager.onEventHappenType(new StatisticsModel(PengpengApplication.getInstance(), "e_community_page_post_complete", params));
                            } else {
                                StatisticsManager.onEventHappenType(new StatisticsModel(PengpengApplication.getInstance(), "e_send_game_complete", params));
                            }
                            //成功后保存返回的 feedID 和 CurrTime 时间。
                            model.setFeedID(data.getFeedID());
                            model.setCurrTime(data.getCurrTime());
                            model.setSendFail(false);

                            // Now that the server has accepted the feed, any row saved earlier for
                            // it, matched by preSendFid, is deleted from the per-user database.
                            new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName()).deleteWhere(FeedAddRequestModel.class, WhereBuilder.b("preSendFid", "=", model.getPreSendFid()));

                        } else {
                            LogInfo.log("feed", "发送失败");
                            // A null response counts as a failure: the model is marked failed with
                            // send status 2 and saved to the per-user database.
                            model.setSendFail(true);
                            DbDao db = new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
                            model.setSendStatus(2);
                            db.save(model);
                        }
                        // againSend is set on both success and failure. If this model reaches
                        // onEventAsync again, the flag makes it skip the send and be reset there.
                        model.setAgainSend(true);   //再次发送
                        try {
                            // Holds the listener's thread for one second before the model is
                            // posted; an interrupt only cuts the wait short.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LogInfo.log("feed", "发送数据给fragment");
                        EventUtils.post(model);
                    }
                }, new DaoResponse.ErrorListener() {
                    @Override
                    public void onError(Object obj) {
                        LogInfo.log("feed", "onError");
                        // The error path mirrors a null response: the channel ID is restored and
                        // the model is marked failed with status 2. It is then saved and posted
                        // after the same one-second wait.
                        sending = false;

                        if (null == model.getChannelID()) {  //还原发送前清空的频道ID
                            model.setChannelID(model.getCopyChannelID());
                        }
                        model.setSendFail(true);
                        model.setAgainSend(true);   //再次发送
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        DbDao db = new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
                        model.setSendStatus(2);
                        db.save(model);

                        EventUtils.post(model);
                    }
                });
            }
        }
    }

    /**
     * index only names the thread: 0 from onCreate, 1 from a -93 pack, 3 from a later pack. Only
     * one engine thread is ever started, because a second call keeps the existing one.
     */
    private void startImEngine(int index) {
        // Each call creates a parser, an ImMsgVersionImpl and a resender, and wires them into the
        // engine with the shared filter and version dao. This happens even when the engine thread
        // already runs; only the thread start below is guarded. Callers must set imEngine first.
        ImChatDaoImpl chatdao = new ImChatDaoImpl();
        MsgVersionDaoImpl versionDao = MsgVersionDaoImpl.getInstance();
        ImMsgQueueDaoImpl resendDao = ImMsgQueueDaoImpl.create();
        ImMsgVersionImpl msgVersion = ImMsgVersionImpl.create(versionDao);
        ImMsgParser msgParser = ImMsgParserImpl.create(chatdao, msgVersion);
        ImDataFilterImpl dataFilter = ImDataFilterImpl.getInstance();
        ImMsgResenderImpl msgResender = ImMsgResenderImpl.start(dataFilter, resendDao);
        imEngine.setParserAndFilter(msgParser, dataFilter);
        imEngine.setVersionAndResender(msgVersion, msgResender);
        imEngine.setConnectionParams(this.getApplicationContext(), "chat.messenger.example", UserConfigs.getTagsCache());

        // 设置ImUid，初始化数据库
        ImMsg.init(UserConfigs.getUserId(), chatdao);

        if (imThread == null) {
            imThread = new Thread(new ImEngineRunnable(imEngine));
            imThread.setName("ImEngine.Daemon" + index);
            imThread.start();
        }
    }

    public void dispatchMsgPack(ImMsgPack msgPack, boolean send) {
        if (msgPack != null) {
            // Type -93 fetches the engine singleton if needed and may start the engine thread. The
            // pack itself is never passed to the engine.
            if (msgPack.getType() == -93) {
                if (imEngine == null) {
                    imEngine = ImEngine.getInstance();
                }

                // 建立连接
                if (UserConfigs.isLoginComplete() && imEngine.login(UserConfigs.getUserId(), UserConfigs.getUserPass()) && Utils.isNetworkAvailable(this.getApplicationContext())) {
                    // Reached only when login is complete, login returns true and the network is
                    // up. Because of the && order, login is tried before the network check, so it
                    // runs even when offline.
                    startImEngine(1);
                }
            } else {
                // A later pack can start the engine thread when onCreate had no network or login;
                // that thread is named Daemon3.
                // login takes the credentials unless an earlier login did (it then returns false)
                // and queues the login pack in either case.
                if (imThread == null && UserConfigs.isLoginComplete() && Utils.isNetworkAvailable(getApplicationContext())) {
                    imEngine.login(UserConfigs.getUserId(), UserConfigs.getUserPass());
                    startImEngine(3);
                }

                // Packs that arrive before any engine thread exists are only logged and dropped.
                if (imEngine != null && imThread != null) {
                    if (msgPack.getType() == -101) { //停止发送消息
                        imEngine.cancelSend(msgPack.getSender());
                    } else {
                        // send is the resend flag of ImMsgSendEvent: resent packs go to deliver,
                        // and new ones go to enqueueAndNotify.
                        if (send) {
                            imEngine.deliver(msgPack);
                        } else {
                            imEngine.enqueueAndNotify(msgPack);
                        }
                    }
                } else {
                    LogInfo.log("SMACK", "error,imEngine=" + imEngine + ",imThread=" + imThread + ",msgPack=" + msgPack);
                }
            }
        }
    }

    /**
     * Returns null, so clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogInfo.log("mainService", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogInfo.log("mainService", "onCreate");
        // Registers for the feed and send events handled by onEventAsync and onEventMainThread;
        // onDestroy unregisters.
        EventUtils.register(this);

        feedDao = new FeedDaoImpl(this.getApplicationContext());

        //开启监听网络
        try {
            // If any step here throws, the receiver stays unregistered, and the unregister call in
            // onDestroy is caught.
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            checkNetworkState();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化通知栏
        ImNotification.getInstance();

        imEngine = ImEngine.getInstance();

        // 启动消息服务
        if (UserConfigs.isLoginComplete() && imEngine.login(UserConfigs.getUserId(), UserConfigs.getUserPass()) && Utils.isNetworkAvailable(this.getApplicationContext())) {
            // The thread is named Daemon0. It is skipped when the user is not logged in or is
            // offline, and a later pack may start it instead.
            startImEngine(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
        if (imEngine != null) {
            imEngine.logoutOnExit();
        }

        LogInfo.log("mainService", "onDestroy");
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught here.
            this.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast reruns the full check with no comparison to the last
            // state, so repeats of the same state are reported again.
            checkNetworkState();
        }
    };


    public void onEventAsync(final FeedAddRequestModel model) {
        // Ignores a model that is already being resent, or one that arrives while another feed is
        // sending; such calls land in the else branch below.
        if (model != null && !model.isAgainSend() && !sending) {
            // Image-text feeds that have images upload them first on a separate thread. Any other
            // feed is sent directly on the caller's thread.
            if (model.content instanceof FeedAddImageTextModel) {

                final FeedAddImageTextModel content = (FeedAddImageTextModel) model.content;
                final List<String> images = new ArrayList<>();
                if (Utils.isNotEmpty(content.images)) {
                    images.addAll(content.images);
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            List<String> imagesUploaded = new ArrayList<>();
                            String path;
                            String remotePath;
                            HashMap<String, Object> params;
                            boolean isUploadSuccess = true;
                            for (String image : images) {
                                path = image;
                                // Null paths and files of length 0 are skipped; File.length also
                                // returns 0 for a missing file.
                                if (path != null && new File(path).length() > 0) {
                                    // The remote name is the cache directory plus the current time
                                    // in milliseconds, followed by .png.
                                    remotePath = Configs.imageCacheDir + System.currentTimeMillis() + ".png";
                                    params = new HashMap<>();
                                    params.put("uid", UserConfigs.getUserId());    //uid
                                    params.put("module", "feed"); //当前模块
                                    params.put("desc", "feed");
                                    params.put("path", remotePath);
                                    Uploader.prepareImage(Uploader.UploadType.IMAGE, path, remotePath, params);
                                    // The image is prepared as IMAGE and uploaded as IMAGE_BIG to
                                    // the same remote path. A null reply, or a data object without
                                    // url, marks the whole batch failed.
                                    Json json = Uploader.uploadNow(MainService.this.getApplicationContext(), Uploader.UploadType.IMAGE_BIG, remotePath, params);
                                    if (null != json) {
                                        if (json.containsKey("data")) {
                                            Json jsonObj = json.getJson("data");
                                            if (jsonObj.containsKey("url")) {
                                                imagesUploaded.add(jsonObj.getString("url"));
                                            } else {
                                                isUploadSuccess = false;
                                            }
                                        }
                                    } else {
                                        isUploadSuccess = false;
                                    }
                                }
                            }
                            // Success needs at least one URL and no failure. Example: with three
                            // paths, one file missing and two uploads returning a url, content
                            // gets two URLs and the model goes to the handler.
                            if (Utils.isNotEmpty(imagesUploaded) && isUploadSuccess) {
                                content.setImages(imagesUploaded);
                                model.setContent(content);
                                sending = false;
                                // Message 2 runs sendFeed on the handler's thread, with the
                                // uploaded URLs in place of the local paths.
                                handler.sendMessage(handler.obtainMessage(2, model));
                            } else {
                                // On failure the model is marked failed with status 2, inserted or
                                // updated in the per-user database and posted, with sending left
                                // set.
                                sending = true;
                                model.setSendFail(true);
                                model.setAgainSend(true);   //再次发送

                                DbDao db = new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
                                model.setSendStatus(2);
                                db.saveOrUpdate(model);
                                EventUtils.post(model);
                            }
                        }
                    };
                    thread.setName("MainService.onEventAsync");
                    thread.start();
                } else {
                    sendFeed(model);
                }

            } else {
                sendFeed(model);
            }
        } else {
            // Skipped models reach this branch too, including one reposted with againSend. It
            // clears againSend and sending, which lets the next feed pass the guard above.
            model.setAgainSend(false);
            sending = false;
        }
    }

    /**
     * 派发消息
     */
    public void onEventMainThread(ImMsgSendEvent m) {
        // A null event is ignored; otherwise its pack goes on with isResend as the send flag.
        if (m != null) {
            dispatchMsgPack(m.getPack(), m.isResend());
        }
    }
}
