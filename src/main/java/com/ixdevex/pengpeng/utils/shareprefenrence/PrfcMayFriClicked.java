/*
 * Records, per key, whether an item was clicked or added, in the "mayfri" preference file, and
 * commits each write at once.
 */
package com.ixdevex.pengpeng.utils.shareprefenrence;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.utils.PreferenceUtil;

/**
 * 点击事件
 */
public class PrfcMayFriClicked {

    PreferenceUtil prefs;

    protected PrfcMayFriClicked() {
        prefs = new PreferenceUtil(PengpengApplication.getInstance());
        prefs.open("mayfri");
    }

    public void markClicked(String key) {
        prefs.putBooleanAndCommit(key, true);
    }

    public boolean isClicked(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Appends "add" to the key so the added flag stays separate from the clicked flag for the same
     * key.
     */
    public void markAdded(String key) {
        prefs.putBooleanAndCommit(key + "add", true);
    }

    public boolean isAdded(String key) {
        return prefs.getBoolean(key + "add", false);
    }
}
