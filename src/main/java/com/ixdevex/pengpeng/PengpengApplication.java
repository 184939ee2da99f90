/*
 * Application subclass that keeps a static list of live BaseActivity instances and tracks when the
 * app leaves and returns to the foreground. On resume after being in the background it refreshes
 * location, may auto-login, and loads a cached splash ad, showing it only after a long absence.
 * onCreate stores the instance, runs user-center setup only in the main process, and installs a
 * crash handler that can log the stack trace to a file before ending the process. The static
 * helpers go through getInstance, so they depend on onCreate having run.
 */
package com.ixdevex.pengpeng;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.ad.SplashDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.lbs.LBSManager;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.FileUtil;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.UserCenter;
import com.ixdevex.pplib.PpApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PengpengApplication extends PpApplication {
    private static PengpengApplication instance = null;
    private static LBSManager lbsManager = null;
    /**
     * The synchronized wrapper locks each single add, remove, get and size call.
     */
    private static List<BaseActivity> activities = Collections.synchronizedList(new ArrayList<BaseActivity>());
    static ActivityManager activityManager = null;
    /**
     * Seconds since the epoch, recorded when an activity stops and the process is no longer in the
     * foreground.
     */
    static long lastBackgroundTime = 0;
    static boolean isForeground = true;
    public static boolean skipSplash = false;


    public static PengpengApplication getInstance() {
        return instance;
    }

    public static void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    /**
     * Returns the first showing activity in insertion order; if none is showing it returns the
     * last one checked, and null for an empty list. E.g. [A hidden, B showing, C] gives B, and [A
     * hidden, B hidden] gives B.
     */
    public static BaseActivity getTopActivity() {
        BaseActivity activity = null;
        for (int i = 0; i < activities.size(); i++) {
            activity = activities.get(i);
            if (activity != null && activity.isShowing()) {
                break;
            }
        }

        return activity;
    }

    public static void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public static int getActivityCount() {
        return activities.size();
    }

    public static void onActivityStopped(BaseActivity activity) {
        // Checked on every activity stop, so switching between the app's own activities does not
        // mark it as backgrounded.
        if (!PengpengApplication.isAppOnForeground()) {
            lastBackgroundTime = System.currentTimeMillis() / 1000;
            isForeground = false;
        }
    }

    public static void onAppResumed() {
        if (lbsManager != null) {
            lbsManager.restartLocating();
        }

        if (!isForeground) {
            UserDaoImpl.autoLoginIfStale(getInstance());
            // 进入后台超过 3 小时（秒）
            if (!skipSplash && System.currentTimeMillis() / 1000 - lastBackgroundTime > 10800 && UserConfigs.isSplashAdEnabled()) {
                SplashDaoImpl splashDao = new SplashDaoImpl();
                if (splashDao.loadCachedAd()) {
                    splashDao.showSplash(getTopActivity());
                }
            } else {
                // Shorter absences or a skipped splash still reload the cached ad, just without
                // showing it.
                SplashDaoImpl splashDao = new SplashDaoImpl();
                splashDao.loadCachedAd();
            }
            isForeground = true;
        }

        // skipSplash lasts for one resume only; it is cleared after each one.
        skipSplash = false;
    }

    static String packageName;

    public static boolean isAppOnForeground() {
        // The activity manager and package name are looked up once and cached for later calls.
        if (activityManager == null) {
            activityManager = (ActivityManager) PengpengApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            packageName = PengpengApplication.getInstance().getPackageName();
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void finishAllActivities() {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
    }

    /**
     * Matches our pid among running processes and runs setup only when that process's name equals
     * the package name, so secondary processes skip it.
     */
    private void initMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                // 只在主进程中初始化
                if (appProcess.pid == pid) {
                    if (appProcess.processName.equalsIgnoreCase(getPackageName())) {
                        initUserCenter();
                        return;
                    }
                }
            }

        }
    }

    private void initUserCenter() {
        UserCenter.getInstance().initSdks(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded during startup.
        MultiDex.install(this);
    }

    public void initLbsManager() {
        if (lbsManager == null) {
            lbsManager = new LBSManager();
        }
    }


    /**
     * Records the kill, finishes every tracked activity, then ends the process; nothing after this
     * method runs.
     */
    public void exitApp() {
        StatisticsManager.onKillProcess(this);
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;
        try {
            initMainProcess();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Becomes the handler for every thread; it does not pass crashes on to the previous
        // default handler.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }


    public Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            LogInfo.log("pengpeng crashed at thread:" + t);
            e.printStackTrace();

            if (Debug.saveCrashLog) {
                try {
                    // The old file is deleted first, so it only ever holds the latest crash.
                    FileUtil.deleteRecursively(Utils.getAppDir() + "/pengpeng.txt");
                    FileUtil.appendStackTrace(Utils.getAppDir() + "/pengpeng.txt", e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            exitApp();
        }
    };
}
