/*
 * Keeps the current user's id, token, name, avatar, gender and password in static fields backed by
 * the "prefs" SharedPreferences. Each setter updates its field and commits the value. Each getter
 * returns the cached field and rereads preferences only while the field is null or empty, giving
 * "" when nothing was stored. A getter and its setter must use the same key, and key case differs
 * between fields, such as userid and userToken.
 */
package com.ixdevex.pplib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdevex.pplib.PengpengApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserConfigs {

    private static String userId = null;
    private static String userToken = null;
    private static String userName = null;
    private static String userAvatar = null;
    private static String userGender = null;

    private static String userPass = null;

    /**
     * Process-wide map with no persistence. getCacheMap returns this same instance, so callers
     * share and change it directly.
     */
    public static Map<String, List<String>> cacheMap = new HashMap<>();

    public static String getUserGender() {
        // An empty string counts as missing, so a stored "" is read again from preferences on
        // every call.
        if (TextUtils.isEmpty(userGender)) {
            userGender = getDefaultPrefs().getString("userGender", "");
        }
        return userGender;
    }

    public static String getUserPass() {
        if (TextUtils.isEmpty(userPass)) {
            userPass = getDefaultPrefs().getString("userpass", "");
        }
        return userPass;
    }

    public static SharedPreferences getDefaultPrefs() {
        return getSharedPrefs("prefs");
    }

    public static Map<String, List<String>> getCacheMap() {
        return cacheMap;
    }

    public static void setUserId(String _userId) {
        userId = _userId;

        // commit writes synchronously, so the value is stored by the time the setter returns.
        getDefaultPrefs().edit().putString("userid", userId).commit();
    }

    public static void setUserToken(String _userToken) {
        userToken = _userToken;
        getDefaultPrefs().edit().putString("userToken", userToken).commit();
    }

    public static void setUserName(String _userName) {
        userName = _userName;
        getDefaultPrefs().edit().putString("userName", userName).commit();
    }

    public static void setUserAvatar(String _userAvatar) {
        userAvatar = _userAvatar;
        getDefaultPrefs().edit().putString("userAvatar", userAvatar).commit();
    }

    public static void setUserGender(String _userGender) {
        userGender = _userGender;
        getDefaultPrefs().edit().putString("userGender", userGender).commit();
    }

    public static void setUserPass(String _userPass) {
        userPass = _userPass;
        getDefaultPrefs().edit().putString("userpass", userPass).commit();
    }

    public static SharedPreferences getSharedPrefs(String spname) {
        // MODE_MULTI_PROCESS lets other processes of the app see committed values when they reload
        // the file.
        return PengpengApplication.getContext().getSharedPreferences(spname, Context.MODE_MULTI_PROCESS);
    }


    public static String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = getDefaultPrefs().getString("userid", "");
        }
        return userId;
    }

    public static String getUserToken() {
        if (TextUtils.isEmpty(userToken)) {
            userToken = getDefaultPrefs().getString("userToken", "");
        }
        return userToken;

    }


    public static String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = getDefaultPrefs().getString("userName", "");
        }
        return userName;
    }

    public static boolean isMale() {
        // The check ignores case, so m and M both count as male; an empty or any other gender
        // gives false.
        return "m".equalsIgnoreCase(getUserGender());
    }


    public static String getUserAvatar() {
        if (TextUtils.isEmpty(userAvatar)) {
            userAvatar = getDefaultPrefs().getString("userAvatar", "");
        }
        return userAvatar;
    }

}
