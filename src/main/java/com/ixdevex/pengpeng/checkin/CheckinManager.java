/*
 * Drives the daily check-in for the signed-in user. scheduleCheckin posts a task that installs the
 * caller's listener and runs checkAndRequest. That method asks the server only while no check-in
 * time for today is cached, then reposts a recheck every 30 seconds. The response listener caches
 * the day count and the current time, and once that time is cached the checks stop. performCheckin
 * sends the same request from a tap, and the listener field is shared by every callback path.
 */
package com.ixdevex.pengpeng.checkin;

import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.checkin.CheckinDaoImpl;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.ACache;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class CheckinManager {
    /**
     * Both keys get the current user id appended in the constructor, and every read and write
     * appends the user id once more, so the cache reads and writes here use the same keys.
     */
    public String dayNumKey = "checkin_day_num";
    public String timeKey = "checkin_time";
    CheckinListener listener;
    protected BaseActivity activity;
    private CheckinDaoImpl checkinDao;
    private int signedDays;
    private Handler handler;
    private CheckinDialogFrag dialog;
    /**
     * A single shared instance, so removeCallbacks in checkAndRequest can cancel the pending
     * recheck before reposting it and only one stays queued.
     */
    private Runnable checkTask = new RecheckTask(this);
    private Runnable listenerTask;

    public CheckinManager(BaseActivity activity) {
        this.activity = activity;
        dayNumKey += UserConfigs.getUserId();
        timeKey += UserConfigs.getUserId();
        checkinDao = new CheckinDaoImpl(this.activity);
        handler = new Handler();

    }

    // 判断今天是否已经签到或已取消
    private boolean isCheckedInToday() {
        // Returns true only when the stored time falls on today's calendar date. On another day it
        // returns false and reloads signedDays from the cache, using 0 when the stored count is
        // missing or not numeric.
        try {
            boolean isChecked = true;
            // A missing stored time, or one that fails to parse, counts as not checked in. Today's
            // date and the stored date are both read in GMT+08.
            String signTime = ACache.getInstance(activity).getAsString(timeKey + UserConfigs.getUserId());
            if (signTime != null) {
                long signTimeL = Long.parseLong(signTime);
                Calendar originTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
                Calendar storeTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
                storeTime.setTimeInMillis(signTimeL);
                // Stored 23:30 and now 00:10 the next day in GMT+08 differ in DATE, so this is not
                // the same day even though they are less than an hour apart.
                boolean isSameDay = originTime.get(Calendar.DATE) == storeTime.get(Calendar.DATE)
                        && originTime.get(Calendar.MONTH) == storeTime.get(Calendar.MONTH)
                        && originTime.get(Calendar.YEAR) == storeTime.get(Calendar.YEAR);

                LogInfo.log(getClass().getName(), "上次签到时间--->" + storeTime.getTime().toString() + "|isSameDay--->" + isSameDay);
                if (isSameDay) {
                    LogInfo.log(getClass().getName(), "今天已经签到了或已取消!");
                    return isChecked;
                } else {
                    String signDayNum = ACache.getInstance(activity).getAsString(dayNumKey + UserConfigs.getUserId());
                    if (signDayNum != null && Utils.isNumeric(signDayNum)) {
                        signedDays = Integer.parseInt(signDayNum);
                    } else {
                        signedDays = 0;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    // 请求签到天数和点数
    private void requestCheckinInfo() {
        // Each request gets a new response listener, so every response starts from the default
        // message.
        checkinDao.checkin(UserConfigs.getUserId(), new CheckinResponseListener(this));
    }

    // 点击签到
    public void performCheckin() {
        // The tap is counted even when no user is signed in; with an empty or "0" user id the
        // method only logs and makes no callback.
        StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_sign_page_commit"));
        if (TextUtils.isEmpty(UserConfigs.getUserId()) || UserConfigs.getUserId().equals("0")) {
            LogInfo.log(getClass().getName(), "UID is null, Failed to get points and the number of days already sign!");
        } else {
            if (listener != null)
                listener.onCheckinStart();
            requestCheckinInfo();
        }
    }

    // 首页检测
    public void scheduleCheckin(CheckinListener checkinListener) {
        // Replaces listenerTask and runs the check on the handler's thread 50 ms later, not during
        // this call.
        listenerTask = new ScheduledCheckTask(this, checkinListener);
        handler.postDelayed(listenerTask, 50L);
    }

    // 隐藏dialog相关
    public void dismiss() {
        // The dialog is removed before the listener hears of it.
        removeDialog();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    // 签到成功存储时间并回调
    public void saveCheckinTime() {
        //存储时间，使其更新为最新时间
        ACache.getInstance(activity).put(timeKey + UserConfigs.getUserId(), "" + System.currentTimeMillis());
        if (listener != null) {
            listener.onCheckinSuccess();
        }
    }

    public void removeDialog() {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Nothing is committed unless the dialog exists and is visible.
        if (dialog != null && dialog.isVisible()) {
            ft.remove(dialog);
            ft.commit();
        }
    }

    public void checkAndRequest() {
        // 单次获取比较
        if (!TextUtils.isEmpty(UserConfigs.getUserId()) && !UserConfigs.getUserId().equals("0") && !isCheckedInToday()) {
            requestCheckinInfo();
            handler.removeCallbacks(checkTask);
            if (!activity.isFinishing()) {
                handler.postDelayed(checkTask, 30000);
            }
        }
    }

    static class ScheduledCheckTask
      implements Runnable
    {
      final CheckinManager manager;
      final CheckinListener listener;

      ScheduledCheckTask(CheckinManager manager, CheckinListener listener)
      {
        this.manager = manager;
        this.listener = listener;
      }

      @Override
      public void run()
      {
        if ((TextUtils.isEmpty(UserConfigs.getUserId())) || (UserConfigs.getUserId().equals("0"))) {
          LogInfo.log(getClass().getName(), "UID is null!!!无法取得积分和已签到天数！");
        } else {
          // The manager's listener is set to the caller's listener before checking, so this
          // scheduled check sends its callbacks to the caller.
          this.manager.listener = this.listener;
          this.manager.checkAndRequest();
        }
      }
    }

    @NBSInstrumented
    static class CheckinResponseListener
      implements DaoResponse.Listener<JSONObject>
    {
      final CheckinManager manager;
      String lastMessage = "getCheckinPoint has no error";

      CheckinResponseListener(CheckinManager manager)
      {
        this.manager = manager;
      }

      @Override
      public void onResponse(JSONObject response)
      {
        if (response != null)
        {
          // For a non-null JSONObject the instanceof test always holds, so the instrumented
          // toString is the one used.
          LogInfo.log(getClass().getName(), !(response instanceof JSONObject) ? response.toString() : NBSJSONObjectInstrumentation.toString(response));
          JSONObject data = response.optJSONObject("data");
          if (data != null)
          {
            // optString returns an empty string, not null, for a missing key, so the null test
            // below cannot catch a missing day.
            String day = data.optString("day");
            String point = data.optString("point");
            LogInfo.log(getClass().getName(), "The first sign " + day + " days to obtain attendance reward points" + point);
            try
            {
              // Only a numeric day is cached: the count under dayNumKey and the current epoch time
              // under timeKey. The GMT+08 calendar does not change the millisecond value, and this
              // path makes no listener callback.
              if ((day != null) && (Utils.isNumeric(day)))
              {
                ACache.getInstance(this.manager.activity).put(this.manager.dayNumKey + UserConfigs.getUserId(), day);
                ACache.getInstance(this.manager.activity).put(this.manager.timeKey + UserConfigs.getUserId(), String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("GMT+08")).getTimeInMillis()));
              }
              else
              {
                lastMessage = ("Server return error:" + (!(response instanceof JSONObject) ? response.toString() : NBSJSONObjectInstrumentation.toString(response)));
                if (this.manager.listener != null) {
                  this.manager.listener.onCheckinError(lastMessage);
                }
              }
            }
            catch (Exception e)
            {
              // A null exception message falls back to the exception's class name, so the error
              // text is never "Client Exception:null".
              lastMessage = "Client Exception:" + (e.getMessage() != null ? e.getMessage() : e.getClass().getName());
              if (this.manager.listener != null) {
                this.manager.listener.onCheckinError(lastMessage);
              }
            }
          }
          else
          {
            lastMessage = ("Net return error:" + (!(response instanceof JSONObject) ? response.toString() : NBSJSONObjectInstrumentation.toString(response)));
            if (this.manager.listener != null) {
              this.manager.listener.onCheckinError(lastMessage);
            }
          }
        }
        else
        {
          lastMessage = "response is null !";
          if (this.manager.listener != null) {
            this.manager.listener.onCheckinError(lastMessage);
          }
        }
        // Runs for every response; on success it logs the initial no-error text.
        LogInfo.error(lastMessage);
      }
    }

    static class RecheckTask
      implements Runnable
    {
      final CheckinManager manager;

      RecheckTask(CheckinManager manager)
      {
        this.manager = manager;
      }

      @Override
      public void run()
      {
        // Hands over to checkAndRequest, which posts this task again, giving a 30 s poll until
        // today's check-in is cached.
        this.manager.checkAndRequest();
      }
    }
}
