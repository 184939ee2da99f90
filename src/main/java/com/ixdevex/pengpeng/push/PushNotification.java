/*
 * Builds and posts status-bar notifications for incoming messages, keyed by group or by user, with
 * a running count of the messages folded into each one. The caller sets title, text, time and
 * intent on an instance before calling show. The static notiModels list, requestCode and handler
 * are shared by all instances. show finds or creates the NotiModel for the id, builds the
 * notification and gives it to the main-thread handler, which posts it after 800 ms. cancelAll
 * removes every tracked notification and resets the counts.
 */
package com.ixdevex.pengpeng.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PpPrefenrence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushNotification {
    private Context context;
    private String title;
    private String text;
    private long time;
    private Intent intent;
    /**
     * Raised by one on each show, so every notification gets its own PendingIntent and
     * FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
     */
    private static int requestCode = 2130903059;
    static NotificationManager notificationManager;
    /**
     * One entry per notification id. count is the number of messages shown under that id, and
     * userIds actually holds the message times already seen, which are used to drop duplicates.
     */
    private static class NotiModel {
        public int id;
        public int count;
        public Set<Long> userIds;
    }

    private static List<NotiModel> notiModels = new ArrayList<NotiModel>();

    /**
     * Runs on the main looper. The NotificationManager is fetched from the application the first
     * time a message arrives.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (notificationManager == null) {
                notificationManager =
                        (NotificationManager) PengpengApplication.getInstance()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (msg.what == 1) {
                notificationManager.notify(msg.arg1, (Notification) msg.obj);
            }
        }
    };

    public PushNotification(Context context) {
        this.context = context;
    }

    /**
     * Only the ids recorded in notiModels are cancelled. Clearing the list makes every count start
     * again at 1 with the next message.
     */
    public static void cancelAll(Context context) {
        if (notiModels.size() > 0) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            for (NotiModel item: notiModels) {
                notificationManager.cancel(item.id);
            }
            notiModels.clear();
        }
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setText(String txt) {
        this.text = txt;
    }

    /**
     * The id is the base plus groupId.hashCode(), else plus userId.hashCode(). For example userId
     * "a" (hash 97) gives the base plus 97. Int addition wraps: a hash of 20000000 gives -2144064237. A
     * group and a user with equal strings share an id.
     */
    public void show(String groupId, String userId, int level) {

        try {
            // When sound is disabled in PpPrefenrence, nothing is shown or counted.
            if (PpPrefenrence.isSoundEnabled(context)) {
                int id = 2130903059; //通知id基数
                if (groupId != null) { //群id
                    id = groupId.hashCode() + 2130903059;
                    GroupInfoModel groupInfo =
                            UserConfigs.getUserDao().findByColumn(GroupInfoModel.class, "groupId",
                                    groupId);
                    if(groupInfo != null) {
                        // A title set by the caller wins; otherwise the stored group name is used,
                        // and failing that the name from GroupChatEngine.
                        if (TextUtils.isEmpty(title)) {
                            if (TextUtils.isEmpty(groupInfo.getGroupName())) {
                                title = GroupChatEngine.getGroupName(context, groupId);
                            } else {
                                title = groupInfo.getGroupName();
                            }
                        }
                    }
                } else if (userId != null) {
                    id = 2130903059 + userId.hashCode();
                }
                // Falls back to the app name, for example for a user message that came with no
                // title.
                if(TextUtils.isEmpty(title)) {
                    title = context.getString(R.string.app_name);
                }
                // Debug builds mark the title: level 0 adds "IM" and any other level adds "PUSH";
                // PushUtils passes 1.
                if (Debug.enabled) {
                    title = title + (level == 0 ? "IM" : "PUSH");
                }
                LogInfo.log("PushNotification.title=" + title + ",txt=" + text + ",id=" + id
                        + ",time=" + time);
                NotiModel noti = null;
                for (NotiModel item : notiModels) {
                    if (item.id == id) {
                        noti = item;
                        break;
                    }
                }
                if (noti == null) {
                    noti = new NotiModel();
                    noti.id = id;
                    noti.count = 1;
                    noti.userIds = new HashSet<Long>();
                    noti.userIds.add(time);
                    notiModels.add(noti);
                } else if (time > 0 && noti.userIds.contains(time)) {
                    return;
                } else {
                    noti.userIds.add(time);
                    ++noti.count;
                }
                requestCode += 1;
                // For example, a third message "hi" under one id shows "[3]hi", while the ticker
                // still shows plain "hi".
                String msgStr =
                        ((noti.count > 1 ? "[" + noti.count + "]" : "")) + text; //如果消息大于1条显示"消息数"
                Notification notification =
                        new NotificationCompat.Builder(context).setTicker(text).setContentTitle(title)
                                .setContentText(msgStr)
                                .setContentIntent(PendingIntent
                                        .getActivity(context, requestCode,
                                                intent, PendingIntent.FLAG_UPDATE_CURRENT))
                                .setSmallIcon(R.drawable.ic_launcher).build();

                // Assigning defaults keeps only the lights default; sound and vibration are set by
                // hand below.
                notification.defaults = Notification.DEFAULT_LIGHTS;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                if (UserConfigs.getSoftSetting() != null) {
                    if (UserConfigs.getSoftSetting().isSound()) {
                        notification.sound =
                                Uri.parse("android.resource://" + context.getPackageName()
                                        + "/" + R.raw.sound);

                    } else {
                        notification.sound =
                                Uri.parse("android.resource://" + context.getPackageName()
                                        + "/" + R.raw.nosound);
                    }
                    if (UserConfigs.getSoftSetting().isVibration()) {
                        // Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
                        notification.vibrate = new long[] {
                                0, 100, 200, 300
                        };
                    } else {
                        // All zeros, so the pattern produces no vibration.
                        notification.vibrate = new long[] {
                                0, 0, 0, 0
                        };
                    }
                } else { //默认声音和震动
                    notification.sound =
                            Uri.parse("android.resource://" + context.getPackageName() + "/"
                                    + R.raw.sound);
                    notification.vibrate = new long[] {
                            0, 100, 200, 300
                    };
                }
                // Removes any pending post, so messages less than 800 ms apart result in only the
                // last one being posted. This applies to a pending notification for another id as
                // well, although its count has already been raised.
                handler.removeMessages(1);
                handler.sendMessageDelayed(handler.obtainMessage(1, id, id, notification), 800);
            }
        } catch (Exception e) {
            // Failures, for example from the group lookup, are reported rather than thrown to the
            // caller.
            StatisticsManager.reportError(context, e);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
