/*
 * Main screen. Once login data is present, it builds MainManager and CheckinManager, starts and
 * binds MainService, connects IM and starts badge counting. Badge events arrive through
 * EventUtils; the Async handlers compute counts off the UI thread and pass the result to
 * mainManager.mainDC.updateBadge on it. Launch intents go to mainManager on the first onResume and
 * on every onNewIntent. onDestroy undoes event registration, IM, the service and pending handler
 * work, null-checking because onCreate may stop early when login data is missing.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.checkin.CheckinManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDao;
import com.ixdevex.pengpeng.dao.im.ImDaoImpl;
import com.ixdevex.pengpeng.dao.report.ReportDaoImpl;
import com.ixdevex.pengpeng.dao.utils.DebugManager;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.im.ImEngine;
import com.ixdevex.pengpeng.init.activity.InitActivity;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.event.CheckInEvent;
import com.ixdevex.pengpeng.model.event.ChatBadgeEvent;
import com.ixdevex.pengpeng.model.feed.event.CloseLeftMenuEvent;
import com.ixdevex.pengpeng.model.feed.event.FeedBadgeEvent;
import com.ixdevex.pengpeng.model.v3.GameBadgeEvent;
import com.ixdevex.pengpeng.model.v3.Main2BaseEvent;
import com.ixdevex.pengpeng.push.AddDeviceManager;
import com.ixdevex.pengpeng.push.PushNotification;
import com.ixdevex.pengpeng.service.MainService;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pengpeng.v3.manager.MainManager;
import com.ixdevex.pengpeng.v3.utils.BadgeUtils;
import com.ixdevex.pengpeng.v3.utils.CommonUtils;
import com.ixdevex.pengpeng.v3.utils.EventUtils;
import com.umeng.socialize.sso.UMSsoHandler;

public class MainActivity extends BaseActivity {

    /**
     * Makes onResume pass the launch intent only once; later intents arrive through onNewIntent.
     */
    private boolean firstResume = true;
    public MainManager mainManager;
    public CheckinManager checkinManager;
    /**
     * Written by the Main2BaseEvent handler and read by the runnable it posts to the UI thread.
     */
    int badgeCount = 0;


    /**
     * A static nested class, so the queued task holds no reference to the activity.
     */
    private static class PostBadgeEventsTask implements Runnable {

        public void run() {
            EventUtils.post(new FeedBadgeEvent());
            EventUtils.post(new Main2BaseEvent());
            EventUtils.post(new GameBadgeEvent());
        }
    }

    /**
     * Runs through mainManager's handler after 300 ms; onDestroy removes callbacks and messages,
     * so a pending post is dropped.
     */
    private void postBadgeEvents() {
        mainManager.postDelayed(new PostBadgeEventsTask(), 300);
    }

    /**
     * resumeInitFragment runs here only on a fresh start, since after recreation the fragment
     * manager restores fragments; onResume calls it again in either case.
     */
    private void initManagers(Bundle savedInstanceState) {
        mainManager = new MainManager(MainActivity.this);
        if (savedInstanceState == null) {
            mainManager.resumeInitFragment();
        }

        checkinManager = new CheckinManager(this);
        PengpengApplication.getInstance().initLbsManager();
        bindMainService();
        AddDeviceManager.addDevice(getApplicationContext());
        UserConfigs.init(getApplicationContext());
    }

    ImDao imDao;

    /**
     * Connects only when ImMsg reports no live connection, then sets the IM login flag either way.
     */
    private void initImDao() {
        imDao = ImDaoImpl.getInstance(getApplicationContext());
        if (!ImMsg.isConnected()) {
            imDao.connect();
        }
        CommonConstant.imLoggedIn = true;
    }

    /**
     * The service is both started and bound, so it keeps running after unbinding until onDestroy
     * calls stopService.
     */
    private void bindMainService() {
        Intent intent = new Intent(this, MainService.class);
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_IMPORTANT);
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void checkLoginState() {
        // If any one of user id, token or password is empty, the user is sent to InitActivity; the
        // optional "p" extra is reported after finish.
        if (TextUtils.isEmpty(UserConfigs.getUserId()) || TextUtils.isEmpty(UserConfigs.getUserToken()) || TextUtils.isEmpty(UserConfigs.getUserPass())) {
            // 登录信息缺失，回到初始页
            startActivity(new Intent(this, InitActivity.class));
            finish();
            String p = getIntent().getStringExtra("p");
            if (!TextUtils.isEmpty(p)) ReportDaoImpl.getInstance().report(p);
        }
    }

    private void initUserCenter() {
        DebugManager.init();
        UserCenter.getInstance().init(this);
    }

    /**
     * Tries to send the task to the background instead of destroying it; finish is the fallback
     * when moveTaskToBack returns false.
     */
    @Override
    public void finishOnKeyUp() {
        isAppMovedBack.clear();
        if (!moveTaskToBack(true)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 第三方授权
        UMSsoHandler ssoHandler = ShareController.getInstance(this).getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        mainManager.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the cached language in step after a configuration change; onResume does the same.
        Configs.language = UserConfigs.getLanguageCode();
    }

    @Override
    public void onContainerShow(ViewGroup rootContainer) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.register(this);
        setContentView(R.layout.act_main); // set content
        initUserCenter();// init user center
        checkLoginState();
        // When checkLoginState has finished the activity, setup stops here and mainManager,
        // checkinManager and imDao stay null. Android then goes to onDestroy without calling
        // onResume.
        if (isFinishing()) return;
        initManagers(savedInstanceState);
        initImDao();
        postBadgeEvents();
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregister(this);
        ImEngine.getInstance().stop();
        if (imDao != null) {
            imDao.disconnect();
            imDao = null;
        }
        // unbindService throws if the service was never bound, as when onCreate returned early, so
        // both calls sit in a try.
        try {
            unbindService(serviceConnection);
            stopService(new Intent(this, MainService.class));
        } catch (Exception e) {
        }
        if (mainManager != null) mainManager.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Schedules a check-in with a null argument; the event is ignored until checkinManager exists.
     */
    public void onEvent(CheckInEvent event) {
        if (checkinManager != null) {
            checkinManager.scheduleCheckin(null);
        }
    }

    /**
     * The count is computed on the delivering thread, and the final local is passed to badge slot
     * 2 on the UI thread.
     */
    public void onEventAsync(FeedBadgeEvent event) {
        final int badgeValue = CommonUtils.getFeedBadgeCount(event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainManager.mainDC.updateBadge(2, badgeValue);
            }
        });
    }

    public void onEventAsync(GameBadgeEvent event) {
        long ts = GameUtils.queryLastPlayTime(getApplicationContext());
        // A dot shows only if a last play time exists (ts > 0), the gameRecord setting is on and
        // the badge sum is positive. Otherwise nothing is posted, so an existing dot is left
        // unchanged.
        boolean isValid = ((ts > 0) && UserConfigs.getSoftSetting().gameRecord && (GameUtils.queryBadgeSum(getApplicationContext()) > 0));
        if (isValid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainManager.mainDC.updateBadge(6, -1);// 显示红点
                }
            });
        }
    }

    /** The chat list has summed its unread counts as it loaded (a message came, a chat was read): the Chats tab counts them again. */
    public void onEvent(ChatBadgeEvent event) {
        // Reposts the event as Main2BaseEvent so that the chat badge is recomputed on the async
        // path.
        EventUtils.post(new Main2BaseEvent());
    }

    public void onEventAsync(Main2BaseEvent event) {
        int imBadgeCount = BadgeUtils.getChatlistUnreadCount(getApplicationContext());
        int apnBadgeCount = BadgeUtils.areAllVisitorsShown() ? 0 : 1;
        // Unread chats take precedence. For example, 3 unread shows 3; 0 unread with visitors not
        // all shown gives -1, the dot; and 0 unread with all visitors shown clears the badge to 0.
        if (imBadgeCount > 0) {
            badgeCount = imBadgeCount;
        } else if (apnBadgeCount > 0) {
            badgeCount = -1; // -1 该字段用于显示会话红点
        } else {
            badgeCount = 0;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainManager.mainDC.updateBadge(3, badgeCount);
            }
        });
    }

    public void onEventMainThread(CloseLeftMenuEvent event) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent, here and later, returns the newest one.
        setIntent(intent);
        mainManager.handleLaunchIntent(getIntent());
    }

    @Override
    protected void onResume() {
        if (firstResume) {
            firstResume = false;
            mainManager.handleLaunchIntent(getIntent());
        }
        // Clears all push notifications and refreshes the language on every resume, before
        // super.onResume.
        PushNotification.cancelAll(this);// push
        Configs.language = UserConfigs.getLanguageCode();
        mainManager.resumeInitFragment();
        super.onResume();
    }

}
