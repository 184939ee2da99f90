/*
 * Loads the message-board list, removes messages from the current user and from system users, and
 * hands it to the manager in pages of pageSize items. loadNextPage sends each page as message
 * 1017. Once every item has gone out, a new request is made only if more than ten minutes have
 * passed since the last saved request; otherwise message 1034 is sent. The constructor registers a
 * connectivity receiver that requests data when a network is up and the list is empty, and release
 * must be called to unregister it. The requesting flag keeps only one load in flight.
 */
package com.ixdevex.pengpeng.v3.danmu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.MsgBoardDao;
import com.ixdevex.pengpeng.dao.users.MsgBoardDaoImpl;
import com.ixdevex.pengpeng.model.preload.RoboModel;
import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pengpeng.peng.DuanBaseEngine;
import com.ixdevex.pengpeng.robot.RobotListEngine;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PengEngine extends DuanBaseEngine {

    /***
     * 当前加载到了哪一项了
     */
    int loadedCount = 0;

    /**
     * Page size for loadNextPage; each 1017 message carries at most this many items.
     */
    private int pageSize = 30;
    /**
     * Set while a loadMsgBoard call is pending and cleared in its callback; requestDanmu returns
     * early while it is set.
     */
    boolean requesting = false;

    /***
     * 当前弹幕列表
     */
    List<MsgBoardModel> danmuList;


    /**
     * Registered in the constructor; it stays registered until release is called.
     */
    private NetworkStateReceiver networkReceiver;
    ConnectivityManager connectivityManager;

    /**
     * The DAO and robot list are set up before the receiver is registered, because a broadcast can
     * arrive at once and leads to isSystemUser and requestDanmu.
     */
    public PengEngine(BaseManager manager, BaseModel bean) {
        super(manager, bean);
        msgBoardDao = new MsgBoardDaoImpl(manager.context);
        robotList = RobotListEngine.getRoboModels();

        connectivityManager = (ConnectivityManager) manager.context.getSystemService(manager.context.CONNECTIVITY_SERVICE);
        networkReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        manager.context.registerReceiver(networkReceiver, filter);
    }

    /**
     * Appends src[startPos, endPos) to target in order. A null src appends nothing, and an
     * exception partway through leaves the items copied so far.
     */
    private void copyRange(int startPos, int endPos, List<MsgBoardModel> src, List<MsgBoardModel> target) {
        try {
            if (src != null) {
                while (startPos < endPos) {
                    target.add(src.get(startPos));
                    startPos++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 过滤掉自己和系统用户发送的弹幕
     */
    private void filterMessages(List<MsgBoardModel> datas) {
        // Removes items in place through the iterator, which avoids a
        // ConcurrentModificationException. An exception stops the filtering and leaves the
        // remaining entries in the list.
        try {
            if (datas != null) {
                Iterator<MsgBoardModel> iter = datas.iterator();
                while (iter.hasNext()) {
                    MsgBoardModel model = iter.next();
                    if (UserConfigs.getUserId().equals(model.getSender_uid())) {
                        iter.remove();
                    } else {
                        if (isSystemUser(model.getSender_uid())) {
                            iter.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when more than 600000 ms (ten minutes) have passed since the saved time. With no saved
     * time the default 0 makes it true. Example: saved at 1,000,000 and now 1,500,000 gives
     * 500,000, which is not over 600,000, so false.
     */
    private boolean shouldRequest() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(manager.context, "pengpengpre");
        long lastRequestTime = preferenceUtil.getLong("tanmu_last_request", 0l);
        long now = System.currentTimeMillis();
        return now - lastRequestTime > 600000L;
    }

    /**
     * Called only after a non-empty response, so empty or failed loads do not start the ten-minute
     * wait.
     */
    final void saveRequestTime() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(manager.context, "pengpengpre");
        preferenceUtil.putLong("tanmu_last_request", System.currentTimeMillis());
    }

    /**
     * Requests only when mobile or wifi reports connected and no list is held yet; an existing
     * list is not reloaded on reconnect.
     */
    private void refreshIfConnected() {
        try {
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
                if (danmuList == null || danmuList.size() == 0) {
                    LogInfo.log("personalhaoshi", "==================>>>>>网路正常,请求弹幕数据");
                    requestDanmu();
                }
            }
        } catch (Exception e) {
            LogInfo.log("personalhaoshi", " send network braodcast error " + e.getMessage());
            e.printStackTrace();
        }
    }


    /***
     * 加载下一页 并刷新
     */
    public void loadNextPage(boolean refresh) {
        // Nothing has been loaded yet, so there is nothing to page.
        if (danmuList == null || danmuList.size() == 0) {
            return;
        }

        // Every item has been sent; either fetch a fresh list or tell the manager with 1034 that
        // there is nothing new.
        if (loadedCount == danmuList.size()) {
            if (shouldRequest()) {
                requestDanmu();
            } else {
                manager.sendEmptyMessage(1034);
            }
            return;
        }
        //复制一下这些数据
        int startPos = loadedCount;
        int endPos;
        // endPos is capped at the list size. Example: 70 items with loadedCount 60 gives endPos
        // 70; with loadedCount 30 it gives 60.
        if (loadedCount + pageSize > danmuList.size()) {
            endPos = danmuList.size();
        } else {
            endPos = loadedCount + pageSize;
        }
        ArrayList<MsgBoardModel> models = new ArrayList<>();
        copyRange(startPos, endPos, danmuList, models);

        // arg1 is 0 for a refresh and 1 for an appended page; PengManager treats arg1 == 0 as
        // replacing the shown data.
        manager.sendMessage(manager.obtainMessage(1017,
                refresh ? 0 : 1, 1, models));
        LogInfo.log("PengEngine", "截取下一个列表 当前列表大小  " + danmuList.size() + "  startPosition " + startPos + "  endposition " + endPos);
        // Advanced only after the send, so the next call starts where this page ended.
        loadedCount = endPos;
    }


    /**
     * Robot accounts read once in the constructor; isSystemUser compares uids against it.
     */
    private List<RoboModel> robotList;

    /***
     * 是否为机器人或者系统管理员
     */
    public boolean isSystemUser(String uid) {
        try {
            // A missing uid counts as a system user, so such messages are filtered out.
            if (TextUtils.isEmpty(uid)) {
                return true;
            }
            if (robotList != null) {
                int count = robotList.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        if (uid.equals(robotList.get(i).getUid())) {
                            return true;
                        }
                    }
                }
            }
            // Numeric ids below 40000 also count as system. A non-numeric uid throws
            // NumberFormatException, which is caught, so it counts as a normal user.
            if (Long.parseLong(uid) < 40000) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Must be called when the engine is no longer used, to unregister the receiver registered in
     * the constructor.
     */
    public void release() {
        if (networkReceiver != null) {
            manager.context.unregisterReceiver(networkReceiver);
        }
    }


    public void requestDanmu() {
        LogInfo.log("personalhaoshi", "pengengine isrequest " + requesting);
        // Drops the call while a load is pending, so connectivity broadcasts and repeated messages
        // do not start overlapping loads.
        if (requesting) {
            return;
        }
        requesting = true;
        LogInfo.log("personalhaoshi", "请求弹幕数据");
        msgBoardDao.loadMsgBoard(false, UserConfigs.getUserId(), new DaoResponse.Listener<List<MsgBoardModel>>() {
            @Override
            public void onResponse(List<MsgBoardModel> datas) {
                // Cleared first, so a later request is allowed whatever the result.
                requesting = false;
                manager.dismissLoading();
                if (datas == null || datas.size() == 0) {
                    // An empty or null result tells the manager with 1018 to stop its refresh
                    // state; any list already held is kept.
                    manager.sendEmptyMessage(1018);
                    return;
                }
                saveRequestTime();
                filterMessages(datas);
                // The new list replaces the old one and paging restarts from item 0 as a refresh.
                danmuList = datas;
                loadedCount = 0;
                loadNextPage(true);
            }
        });
    }


    /***
     * ---------------------------------------------------变量 --------------------------------------
     */
    MsgBoardDao msgBoardDao;

    /***
     * 网络状态变化广播接受者
     */
    class NetworkStateReceiver extends BroadcastReceiver {

        /**
         * Any connectivity change calls refreshIfConnected, which decides whether a request is
         * needed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshIfConnected();
        }
    }

}
