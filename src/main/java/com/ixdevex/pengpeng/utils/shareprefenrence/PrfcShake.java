/*
 * Stores four strings per mode (name, uid, avatar, gender) and one sound flag in the "shake"
 * preference file, committing each write at once.
 */
package com.ixdevex.pengpeng.utils.shareprefenrence;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.utils.PreferenceUtil;

/**
 * 摇一摇相关的缓存信息
 */

public class PrfcShake {
    PreferenceUtil prefs;

    protected PrfcShake() {
        prefs = new PreferenceUtil(PengpengApplication.getInstance());
        prefs.open("shake");
    }

    public String getLastShakedName(final int mode) {
        // Each key joins the current user id, a field tag and the mode; user 42 and mode 1 give
        // "42lastshakedname1". Every user and mode therefore has its own value, and a missing
        // value reads as an empty string.
        return prefs.getString(UserConfigs.getUserId() + "lastshakedname" + mode, "");
    }

    public void setLastShakedName(final String name, final int mode) {
        prefs.putStringAndCommit(UserConfigs.getUserId() + "lastshakedname" + mode, name);
    }

    public void setSound(final boolean sound) {
        prefs.putBooleanAndCommit("sound", sound);
    }

    /**
     * Sound reads as on until setSound stores a value, and its key is shared by all users.
     */
    public boolean isSound() {
        return prefs.getBoolean("sound", true);
    }

    public String getLastShakedUid(final int mode) {
        return prefs.getString(UserConfigs.getUserId() + "lastshakeduid" + mode, "");
    }

    public void setLastShakedUid(final String uid, final int mode) {
        prefs.putStringAndCommit(UserConfigs.getUserId() + "lastshakeduid" + mode, uid);
    }

    public String getLastShakedAvatar(final int mode) {
        return prefs.getString(UserConfigs.getUserId() + "lastshakedavatar" + mode, "");
    }

    public void setLastShakedAvatar(final String avatar, final int mode) {
        prefs.putStringAndCommit(UserConfigs.getUserId() + "lastshakedavatar" + mode, avatar);
    }

    public String getLastShakedGender(final int mode) {
        // Gender uses the tag "lastshakeGender", so the getter and setter must keep the same
        // spelling.
        return prefs.getString(UserConfigs.getUserId() + "lastshakeGender" + mode, "");
    }

    public void setLastShakedGender(final String gendar, final int mode) {
        prefs.putStringAndCommit(UserConfigs.getUserId() + "lastshakeGender" + mode, gendar);
    }
}
