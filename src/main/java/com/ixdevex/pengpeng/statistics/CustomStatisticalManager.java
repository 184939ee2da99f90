/*
 * Reports a custom statistics event until one report succeeds on this device. report checks the
 * debug switch, lazily creates the shared preference store and submits only when no "deviceId" has
 * been saved yet. On a true response the device id is saved, which makes every later report return
 * without sending. The preference store and the DAO are static, are created on first use and are
 * shared by all callers.
 */
package com.ixdevex.pengpeng.statistics;

import android.content.Context;

import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.dao.statistical.StatisticalDao;
import com.ixdevex.pengpeng.dao.statistical.StatisticalDaoImpl;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;

/**
 * 自定义的一些数据收集，例如新增用户
 */
public class CustomStatisticalManager {

    public static PreferenceUtil preferenceUtil;

    public static void report(Context context, String eventName) {
        if (Debug.reportEnabled) {
            if (preferenceUtil == null) {
                preferenceUtil = new PreferenceUtil(context, "customstatistical");
            }
            String deviceId = preferenceUtil.getString("deviceId", "");
            // An empty stored id means no report has succeeded yet; a false or failed response
            // saves nothing, so the next call tries again.
            if ("".equals(deviceId)) {
                //还没有提交过
                submit(context, eventName);
            }
        }
    }

    private static void submit(final Context context, final String eventName) {
        // Created once from the first caller's context and reused by later submits.
        if (statisticalDao == null) {
            statisticalDao = new StatisticalDaoImpl(context);
        }


        statisticalDao.sendStatistic(eventName, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean obj) {
                LogInfo.log("devtrace", "3");
                // Only a true result marks the device as reported.
                if (obj) {
                    LogInfo.log("devtrace", "4");
                    LogInfo.log("customstatistical", eventName);
                    // preferenceUtil is always set here, because submit is only reached from
                    // report after that field has been created.
                    preferenceUtil.putString("deviceId", Utils.getDeviceId(context));
                }
            }
        });
    }

    public static StatisticalDao statisticalDao;
}
