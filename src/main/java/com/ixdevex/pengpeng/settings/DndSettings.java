/*
 * Keeps one user's do-not-disturb settings: a global on/off flag with start and end hours, stored
 * in preferences as "flag_start_end", and per-group flags stored in the settings column of the
 * group row in the user's database. getInstance hands out one shared object and resets its flag,
 * hours, context and dao whenever the current user id differs from the id it was last set up for.
 * The global flag and hours are loaded lazily into fields the first time isDefaultDnd or
 * isDndActive needs them, and saveDndSetting and refreshDndEnabled overwrite them. Group flags are
 * cached in a map keyed by user and group id, filled either by a successful setGroupDnd or by a
 * database read in isGroupDnd.
 */
package com.ixdevex.pengpeng.settings;

import android.content.Context;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.TimeUtil;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.HashMap;
import java.util.Map;

public class DndSettings {
    private Context context;
    private static DndSettings instance;
    static Object lock = new Object();
    /**
     * Null means the flag and hours have not been read from preferences yet; isDefaultDnd and
     * isDndActive load them on the first call.
     */
    private Boolean dndEnabled = null;
    /**
     * Volatile because getInstance reads it outside the lock in its first check.
     */
    private volatile String userId;
    private int currentHour;
    /**
     * Hours as parsed from the stored setting; a start of 24 is treated as 0 by isDndActive.
     */
    private int startHour = 0;
    private int endHour = 0;
    private DbDaoImpl dao;
    private String settingKey;
    /**
     * Keys look like "group_dnd_setting_<userId>_<groupId>" and map to true when that group is
     * muted.
     */
    private  Map<String, Boolean> groupDndCache ;
    public DndSettings() {
        groupDndCache = new HashMap<>();
    }

    public static DndSettings getInstance() {
        String userId = String.valueOf(UserConfigs.getUserId());
        if (instance == null || !userId.equals(instance.userId)) {
            synchronized (lock) {
                // The object is created once and then reused for every later user; only its fields
                // are reset below.
                if (instance == null) {
                    instance = new DndSettings();
                }
                // This runs when the outer check saw no instance or another user. Later calls for
                // the same user return the existing instance and do not rebuild the dao.
                if (!userId.equals(instance.userId)) {
                    instance.dndEnabled = null;
                    instance.startHour = 0;
                    instance.endHour = 0;
                    instance.context = PengpengApplication.getInstance();
                    instance.initDao();
                    instance.userId = userId;
                }
            }
        }
        return instance;
    }
    /**
     * Hours in [start, end) when start < end; otherwise the window wraps midnight. Example start
     * 23, end 8 at hour 2: 2 >= 23 is false but 2 < 8 is true, so in range. With start equal to
     * end the else branch is taken and every hour counts as in range.
     */
    private boolean isInRange(int startHour, int endHour) {
        currentHour = TimeUtil.getHour(true);
        if (startHour < endHour) {
            return (currentHour >= startHour && currentHour < endHour);
        } else {
            return (currentHour >= startHour || currentHour < endHour);
        }
    }
    private void initDao(){
        dao=new DbDaoImpl(context, UserConfigs.getUserDbName());
    }

    /**
     * 群聊免打扰
     * @param groupId 群ID
     * @param isDnd  true 群为免打扰， false 群免打扰取消
     */
    public void setGroupDnd(String groupId, boolean isDnd) {
        GroupInfoModel groupInfoModel = new GroupInfoModel();
        groupInfoModel.setGroupId(groupId);
        // Any settings value with both start and end keys is read back by isGroupDnd as muted.
        if (isDnd) {
            //这里随便设置，表示已经开启了群免打扰
            groupInfoModel.setSettings("{'start':'08:00:00','end':'08:00:00'}");
        } else {
            groupInfoModel.setSettings("");
        }
        // The cache is written only when the database update reports success, so it never records
        // a change the table did not take.
        boolean update = dao.updateByColumn(groupInfoModel, "groupId", groupId, "settings");
        if (update) {
            settingKey = "group_dnd_setting_" + UserConfigs.getUserId() + "_" + groupId;
            groupDndCache.put(settingKey, isDnd);
        }
    }

    public void saveDndSetting(boolean enabled, String startTime, String endTime) {
        PreferenceUtil perferences = new PreferenceUtil(context);
        perferences.open("setperference");
        String setstartTime;
        String setendTime;
        // Only the hour digits are kept, without a leading zero: "08:00" gives "8", "23:00" gives
        // "23". Both strings need at least two characters. Enabled 23 to 8 is stored as "1_23_8".
        if (startTime.substring(0, 1).equals("0")) {
            setstartTime = startTime.substring(1, 2);
        } else {
            setstartTime = startTime.substring(0, 2);
        }
        if (endTime.substring(0, 1).equals("0")) {
            setendTime = endTime.substring(1, 2);
        } else {
            setendTime = endTime.substring(0, 2);
        }
        perferences.putString("dnd_setting_" + UserConfigs.getUserId(),
                (enabled ? 1 : 0) + "_" + setstartTime + "_" + setendTime);

        // Fields change only after the preferences commit succeeds, so memory matches what was
        // saved.
        if (perferences.commit()) {
            dndEnabled = enabled;
            try {
                this.startHour = Integer.parseInt(setstartTime);
                this.endHour = Integer.parseInt(setendTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isGroupDnd(String groupId) {
        settingKey = "group_dnd_setting_" + UserConfigs.getUserId() + "_" + groupId;

        if (groupDndCache.containsKey(settingKey)) {
            return groupDndCache.get(settingKey);
        } else {
            // A group with no row returns false and is not cached, so the next call reads the
            // database again.
            GroupInfoModel groupInfoModel = dao.findByColumn(GroupInfoModel.class, "groupId", groupId);
            if (groupInfoModel != null) {
                Json settingJson = new Json(groupInfoModel.getSettings());
                boolean isDnd = settingJson.containsKey("start") && settingJson.containsKey("end");
                groupDndCache.put(settingKey, isDnd);
                return isDnd;
            }
            return false;
        }
    }

    public String[] loadDndSetting() {
        PreferenceUtil perferences = new PreferenceUtil(context);
        perferences.open("setperference");
        // With nothing saved the default "0_0_0" means off, with both hours 0.
        String dndSetting = perferences.getString("dnd_setting_" + UserConfigs.getUserId(), "0_0_0");
        return dndSetting.split("_");
    }

    /**
     * True only for the 23-to-8 window. Once the flag is cached, the result depends on the hours
     * alone.
     */
    public boolean isDefaultDnd() {
        if (dndEnabled == null) {
            String[] dndSettings = loadDndSetting();
            dndEnabled = dndSettings[0].equals("1");
            if (!dndEnabled) {
                return false;
            } else {
                try {
                    startHour = Integer.parseInt(dndSettings[1]);
                    endHour = Integer.parseInt(dndSettings[2]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return startHour == 23 && endHour == 8;
    }

    /**
     * 重新读取免打扰开关
     * @return 当前是否开启免打扰
     */
    public boolean refreshDndEnabled() {
        // The flag and the hours are reloaded together.
        String[] dndSettings = loadDndSetting();
        dndEnabled = dndSettings[0].equals("1");
        // Hours are parsed here even when the flag is off.
        try {
            startHour = Integer.parseInt(dndSettings[1]);
            endHour = Integer.parseInt(dndSettings[2]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dndEnabled;
    }

    public boolean isDndActive() {
        if (dndEnabled != null) {
            if (!dndEnabled) {
                return false;
            } else {
                // A start of 24 is read as midnight: start 24, end 7 checks hours 0 to 6.
                if (startHour == 24) {
                    return isInRange(0, endHour);
                } else {
                    return isInRange(startHour, endHour);
                }
            }
        } else {
            // First call for this instance: load the flag and hours, then apply the same window
            // rules as above.
            String[] dndSettings = loadDndSetting();
            dndEnabled = dndSettings[0].equals("1");
            try {
                startHour = Integer.parseInt(dndSettings[1]);
                endHour = Integer.parseInt(dndSettings[2]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
            if (dndEnabled) {
                if (startHour == 24) {
                    return isInRange(0, endHour);
                }
                return isInRange(startHour, endHour);
            }
        }
        return false;
    }
}
