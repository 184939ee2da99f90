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
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Tracks the daily check-in per user in ACache and asks the server when today has no record.
 */
public class CheckinManager {
    public String dayNumKey = "checkin_day_num";
    public String timeKey = "checkin_time";
    CheckinListener listener;
    protected BaseActivity activity;
    private CheckinDaoImpl checkinDao;
    private int signedDays;
    private Handler handler;
    private CheckinDialogFrag dialog;
    private Runnable checkTask = new CheckinManager$4(this);
    private Runnable listenerTask;

    public CheckinManager(BaseActivity activity) {
        this.activity = activity;
        // The user id is fixed into the keys at construction; a later change of user does not
        // update them.
        dayNumKey += UserConfigs.getUserId();
        timeKey += UserConfigs.getUserId();
        checkinDao = new CheckinDaoImpl(this.activity);
        handler = new Handler();

    }

    // 判断今天是否已经签到或已取消
    private boolean isCheckedInToday() {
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
                boolean isSameDay = originTime.get(Calendar.DATE) == storeTime.get(Calendar.DATE)
                        && originTime.get(Calendar.MONTH) == storeTime.get(Calendar.MONTH)
                        && originTime.get(Calendar.YEAR) == storeTime.get(Calendar.YEAR);

                LogInfo.log(getClass().getName(), "上次签到时间--->" + storeTime.getTime().toString() + "|isSameDay--->" + isSameDay);
                if (isSameDay) {
                    LogInfo.log(getClass().getName(), "今天已经签到了或已取消!");
                    return isChecked;
                } else {
                    // On a different day the stored day count is reloaded; a missing or
                    // non-numeric value resets it to 0.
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
        // Any exception here is treated as not checked in.
        return false;
    }

    // 请求签到天数和点数
    private void requestCheckinInfo() {
        checkinDao.checkin(UserConfigs.getUserId(), new CheckinManager$3(this));
    }

    // 点击签到
    public void performCheckin() {
        StatisticsManager.onEventHappenCount(new StatisticsModel(activity, "e_sign_page_commit"));
        // A user id of "0" is treated the same as no user.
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
        listenerTask = new CheckinManager$1(this, checkinListener);
        // The check runs on a later pass of the handler's looper, not inside this call.
        handler.postDelayed(listenerTask, 50L);
    }

    // 隐藏dialog相关
    public void dismiss() {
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
        // Only a visible dialog is removed. Otherwise the transaction is begun but not committed.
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

}
