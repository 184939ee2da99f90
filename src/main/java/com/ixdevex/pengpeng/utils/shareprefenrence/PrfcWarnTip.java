/*
 * Keeps flags and counters in the "warntip" preference file and commits each write at once. Keys
 * are the caller's key or uid plus a suffix ("profile", "phone", "start", "friApply", "topicTip",
 * "updatedprofile"), so the values for one uid stay apart.
 */
package com.ixdevex.pengpeng.utils.shareprefenrence;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.utils.PreferenceUtil;

/**
 * 显示警示信息
 */
public class PrfcWarnTip {
    PreferenceUtil prefs;

    protected PrfcWarnTip() {
        prefs = new PreferenceUtil(PengpengApplication.getInstance());
        prefs.open("warntip");
    }

    /**
     * Flag under the bare key, read back by isShown with a default of false.
     */
    public void markShown(String key) {
        prefs.putBooleanAndCommit(key, true);
    }

    public void setProfileTip(String key, boolean istip) {
        prefs.putBooleanAndCommit(key + "profile", istip);
    }

    public void setUpdatedProfileTip(String key, boolean istip) {
        prefs.putBooleanAndCommit(key + "updatedprofile", istip);
    }

    public void putBoolean(String key, boolean value) {
        prefs.putBooleanAndCommit(key, value);
    }

    public boolean isShown(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setPhoneTip(String uid) {
        prefs.putBooleanAndCommit(uid + "phone", true);
    }

    public boolean isPhoneTip(String uid) {
        return prefs.getBoolean(uid + "phone", false);
    }

    /**
     * Unlike the other flags, the profile tip defaults to true, so it reads as set until false is
     * stored.
     */
    public boolean isProfileTip(String uid) {
        return prefs.getBoolean(uid + "profile", true);
    }

    /**
     * Reads the count, adds one and writes it back. The check stops the count at Integer.MAX_VALUE
     * instead of wrapping to a negative number. The friApply and topicTip counters follow the same
     * pattern.
     */
    public void incrementStart(String uid) {
        int start = getStart(uid);
        if (start < Integer.MAX_VALUE) {
            prefs.putIntAndCommit(uid + "start", start + 1);
        }
    }

    public int getStart(String uid) {
        return prefs.getInt(uid + "start", 0);
    }

    public void incrementFriApply(String uid) {
        int start = getFriApply(uid);
        if (start < Integer.MAX_VALUE) {
            prefs.putIntAndCommit(uid + "friApply", start + 1);
        }
    }

    public int getFriApply(String uid) {
        return prefs.getInt(uid + "friApply", 0);
    }

    public boolean isUpdatedProfileTip(String key) {
        return prefs.getBoolean(key + "updatedprofile", false);
    }

    public void incrementTopicTip(String uid) {
        int start = getTopicTip(uid);
        if (start < Integer.MAX_VALUE) {
            prefs.putIntAndCommit(uid + "topicTip", start + 1);
        }
    }

    public int getTopicTip(String uid) {
        return prefs.getInt(uid + "topicTip", 0);
    }
}
