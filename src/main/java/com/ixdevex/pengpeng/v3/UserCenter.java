package com.ixdevex.pengpeng.v3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.chatlist.ChatlistDao;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.init.activity.InitActivity;
import com.ixdevex.pengpeng.preload.InitPreload;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.pplib.dao.RequestManager;
import com.ixdevex.pplib.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.ImageLoaderPP;

/**
 * The user's session in this process: the libraries it needs (initSdks, once from the
 * Application), the start of its data and IM (init, from the first screen), and logout.
 */
public class UserCenter {
    private static UserCenter instance;
    private Context appContext;
    private boolean started = false;

    public static synchronized UserCenter getInstance() {
        if (instance == null) {
            instance = new UserCenter();
        }
        return instance;
    }

    /**
     * Network queue, image loader and analytics; runs in the main process before any screen.
     */
    public void initSdks(Context context) {
        appContext = context.getApplicationContext();
        RequestManager.init(appContext);
        ImageLoaderPP.getInstance().init(appContext);
        StatisticsManager.initAnalytics(appContext);
    }

    /**
     * Starts IM, the preload databases and the configs once per process; InitActivity and
     * MainActivity both call it, whichever comes first starts them.
     */
    public synchronized void init(Context context) {
        if (started) {
            return;
        }
        started = true;
        appContext = context.getApplicationContext();
        InitPreload.getInstance().start3(appContext);
    }

    /**
     * Ends the session: the login state and token are cleared, IM disconnects, pending requests
     * are dropped, every screen closes and the start screen opens (which then shows sign-up).
     *
     * @param reason 1 token refused by the server, 2 logout or login refused, 3 signed in
     *               elsewhere (IM)
     */
    public void logout(final int reason) {
        LogInfo.log("UserCenter", "logout reason=" + reason);
        UserConfigs.setLoginState(false);
        ImMsg.disconnect();
        started = false;
        UserDaoImpl.contactsSynced = false; // the next account syncs its own contacts
        ChatlistDao.chatListSynced = false; // and loads its own friends for the chat list
        ChatlistDao.secondaryListSynced = false;
        final Context context = appContext != null ? appContext : PengpengApplication.getInstance();
        if (context == null) {
            return;
        }
        RequestManager.cancelRequests(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PengpengApplication.finishAllActivities();
                Intent intent = new Intent(context, InitActivity.class);
                intent.putExtra("isShowScale", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }
}
