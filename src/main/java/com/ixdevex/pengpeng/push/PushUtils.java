/*
 * Picks the push service at startup and routes its events: tokens go to AddDeviceManager, and
 * message payloads either open an app screen or become a local notification. pushType, set by
 * initPush, decides which service's tokens are accepted and which code getPushTypeCode reports, so
 * initPush has to run before tokens arrive. handlePushMessage reads JSON whose "aps" object holds
 * an optional push id "p" and an "alert" object with receiver "r", sender "s", group "g", type
 * "t", body, title, message id "i" and time "d". With isNotified set it starts InitActivity or
 * MainActivity. Otherwise, and only while the app is closed or in the background, it filters the
 * message and gives it to PushNotification.
 */
package com.ixdevex.pengpeng.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.db.user.MyBlackDaoImpl;
import com.ixdevex.pengpeng.dao.db.user.UserDBDao;
import com.ixdevex.pengpeng.dao.report.ReportDaoImpl;
import com.ixdevex.pengpeng.init.activity.InitActivity;
import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.settings.DndSettings;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PpPrefenrence;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

import org.xutils.db.sqlite.Selector;

public class PushUtils {
    public enum PUSH_TYPE {
        @Deprecated
        BAIDU,
        XIAOMI,
        GETUI,
        GOOGLE
    }

    /**
     * GETUI until initPush runs; it is also the fallback branch there.
     */
    private static PUSH_TYPE pushType = PUSH_TYPE.GETUI;

    public static void initPush(Context context) {
        // isGooglePushAvailable returns false, so the choice is Xiaomi on Xiaomi-branded devices
        // and Getui on all others.
        if (isGooglePushAvailable(context)) {
            pushType = PUSH_TYPE.GOOGLE;
        } else if (isXiaomi()) {
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY");
            pushType = PUSH_TYPE.XIAOMI;
        } else { //个推
            PushManager.getInstance().initialize(context);
            pushType = PUSH_TYPE.GETUI;
        }
    }

    public static void onTokenReceived(Context context, PUSH_TYPE type, String token) {
        // Tokens from any service other than the chosen one are ignored.
        if (type == pushType) {
            AddDeviceManager.pushToken = token;

            // Registration runs only in the process named after the package. In other processes
            // the token is kept in that process's static field only.
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                        .getRunningAppProcesses()) {
                    if (appProcess.pid == pid
                            && appProcess.processName.equalsIgnoreCase(context.getPackageName())) {
                        // The anonymous report goes first; addDevice then sends the user record if
                        // someone is logged in.
                        AddDeviceManager.addAnonymousDevice(context);
                        AddDeviceManager.addDevice(context);  //推送的deviceId
                        break;
                    }
                }
            }
        }
    }

    public static void handlePushMessage(Context context, PUSH_TYPE type, String content,
            boolean isNotified) {
        // Xiaomi passes its message's notified flag here, while Getui always passes false.
        if (isNotified) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_push_open_x"));
            LogInfo.log("onReceive isNotified=" + isNotified + ",application="
                    + PengpengApplication.getInstance());
            Json obj = new Json(content);
            if (obj != null) {
                obj = obj.getJson("aps");
            }
            String pushId = null;
            if (obj != null) {
                if (obj.containsKey("p")) {//内部push消息
                    pushId = obj.getString("p");
                }
                // From here on obj points at "alert", so the reads of "s", "g", "body" and the
                // rest come from it.
                obj = obj.getJson("alert");
                if (obj != null && obj.containsKey("r") //接收者uid
                        && !obj.getString("r").equals(UserConfigs.getUserId())) {
                    //非登录账号消息
                    return;
                }
            }
            // With no activity on top and login not complete, the app starts from InitActivity and
            // no message fields are passed on.
            if (PengpengApplication.getTopActivity() == null
                    && !UserConfigs.isLoginComplete()) {
                Intent intent = new Intent(context, InitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                //已经退出登录
                if (!TextUtils.isEmpty(pushId)) {
                    ReportDaoImpl.getInstance().reportPushOpen(pushId, obj.getString("body"));
                }
            } else {
                Intent intent = new Intent(context, MainActivity.class); //恢复程序
                if (obj != null) {
                    intent.putExtra("fuid", obj.getString("s")); //sourceUid
                    String gid = obj.getString("g");
                    // A gid of "0" is treated as no group, and the extra is left out.
                    if (!"0".equals(gid)) { //gid
                        intent.putExtra("gid", gid);
                    }
                    //pushId
                    if (!TextUtils.isEmpty(pushId)) {
                        intent.putExtra("p", pushId); //内部push消息
                        intent.putExtra("c", obj.getString("body")); //内部push消息
                    }
                    if (obj.containsKey("t")) {
                        intent.putExtra("t", obj.getString("t")); //类型
                    }
                    if (obj.containsKey("j")) {
                        intent.putExtra("j", obj.getString("j"));
                    }
                }
                // CLEAR_TOP brings an existing MainActivity forward with these extras. NEW_TASK is
                // required when starting an activity from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (!TextUtils.isEmpty(pushId)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("p", pushId); //内部push消息
                    StatisticsManager
                            .onEventHappenType(new StatisticsModel(context, "e_push_report_x", map));
                    ReportDaoImpl.getInstance()
                            .reportPushReceive(pushId, type.name(), obj.getString("body"));
                }
                HashMap<String, String> map = new HashMap<>();
                if (obj != null && obj.containsKey("t")) {
                    map.put("t", obj.getString("t")); //类型
                }
                if (obj != null && obj.containsKey("g")) {
                    map.put("g", obj.getString("g")); //gid
                }
                StatisticsManager
                        .onEventHappenType(new StatisticsModel(context, "e_push_receive_x", map));
            }
        } else if (!TextUtils.isEmpty(content) &&
                (PengpengApplication.getTopActivity() == null //关闭或切换到后台
                        || PengpengApplication.getTopActivity().isAppMovedBack())) {
            // Reached only for non-empty content while no activity is on top or the top one
            // reports isAppMovedBack; in the foreground nothing is done.
            Json obj = new Json(content);

            if (obj != null) {
                obj = obj.getJson("aps");
            }
            String pushId = null;
            if (obj != null) {
                // With a push id, the receipt is counted and reported right away, before the
                // filters below, so it is reported even when no notification follows.
                if (obj.containsKey("p")) {//内部push消息
                    pushId = obj.getString("p");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("p", pushId);
                    StatisticsManager.onEventHappenType(
                            new StatisticsModel(context, "e_push_report_x", map));

                    obj = obj.getJson("alert");
                    ReportDaoImpl.getInstance()
                            .reportPushReceive(pushId, type.name(), obj.getString("body"));
                } else {
                    obj = obj.getJson("alert");
                }
            }
            HashMap<String, String> map = new HashMap<>();
            if (obj != null && obj.containsKey("t")) {
                map.put("t", obj.getString("t")); //类型
            }
            if (obj != null && obj.containsKey("g")) {
                map.put("g", obj.getString("g")); //gid
            }
            StatisticsManager.onEventHappenType(
                    new StatisticsModel(context, "e_push_receive_x", map));
            // obj is null when the payload has no "aps", and in that case nothing more happens.
            if (obj != null) {
                // A message that names a receiver is shown only to that logged-in user with a
                // token, and never when sender "s" is in the user's black list. Messages without
                // "r" skip these checks.
                if (obj.containsKey("r")) { //接收者uid
                    UserDBDao userDBDao = new MyBlackDaoImpl(context);
                    if (obj.getString("r").equals(UserConfigs.getUserId())) {
                        if (TextUtils.isEmpty(UserConfigs.getUserToken())
                                || !UserConfigs.isLoginState()) {
                            return;
                        }
                        MyBlack exist = (MyBlack) userDBDao.findByUid(UserConfigs.getUserId());
                        if (exist != null && exist.isMyBlack(obj.getString("s"))) {
                            return;
                        }
                    } else { //非登录账号消息,丢弃
                        return;
                    }
                }
                //DND处理
                if (DndSettings.getInstance().isDndActive()) {
                    return;
                }

                String gid = obj.getString("g");
                String fromUid = obj.getString("s");
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("fuid", fromUid); //sourceUid
                if (!"0".equals(gid)) { //gid
                    intent.putExtra("gid", gid);
                }
                //pushId
                if (!TextUtils.isEmpty(pushId)) {
                    intent.putExtra("p", pushId); //内部push消息
                    intent.putExtra("c", obj.getString("body")); //内部push消息
                }
                if (obj.containsKey("t")) {
                    intent.putExtra("t", obj.getString("t")); //类型
                }
                if (obj.containsKey("j")) {
                    intent.putExtra("j", obj.getString("j"));
                }
                //非群dnd
                if (!DndSettings.getInstance().isGroupDnd(gid)
                        && obj.getInt("t") != 6
                        && PpPrefenrence.isSoundEnabled(context)) {
                    //读取数据库判断消息是否存在
                    String msgId = obj.getString("i");

                    // gid "0" queries the user's own database and any other gid queries the
                    // group's. A stored ChatModel with this msgId suppresses the notification,
                    // while an empty msgId always shows one.
                    if (TextUtils.isEmpty(msgId) || ("0".equals(gid) ? UserConfigs.getUserDao()
                            : UserConfigs.getUserDaoByGroup(gid)).count(
                            Selector.from(ChatModel.class).where("msgId", "=", msgId)) <= 0) {
                        PushNotification pushNotification = new PushNotification(context);
                        pushNotification.setTitle(obj.getString("title"));
                        pushNotification.setText(obj.getString("body"));
                        // "d" becomes the duplicate key in PushNotification.show.
                        pushNotification.setTime(obj.getLong("d")); //消息时间
                        pushNotification.setIntent(intent);
                        //显示消息
                        pushNotification.show(gid, fromUid, 1);
                    }
                }
            }
        }
    }

    public static boolean isXiaomi() {
        // Compares the brand ignoring case, so "xiaomi" matches as well.
        return "Xiaomi".equalsIgnoreCase(android.os.Build.BRAND);
    }

    /**
     * Codes sent to the server: XIAOMI 4, GOOGLE 6, GETUI 5, and 1 for BAIDU.
     */
    public static int getPushTypeCode() {
        int pushCode = 1;
        if (PushUtils.pushType == PushUtils.PUSH_TYPE.XIAOMI) {
            pushCode = 4;
        } else if (PushUtils.pushType == PUSH_TYPE.GOOGLE) {
            pushCode = 6;
        } else if (PushUtils.pushType == PUSH_TYPE.GETUI) {
            pushCode = 5;
        }
        return pushCode;
    }

    public static boolean isGooglePushAvailable(Context context) {
        return false;
    }
}
