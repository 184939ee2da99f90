/*
 * Stores the signed-in user's profile and session in the shared preferences file named prefs, with
 * a static in-memory copy of each string field. Each setter updates the copy and commits
 * synchronously. Each getter reloads from preferences only while its copy is empty. The user id
 * also names the per-user database files that getUserDao and getUserDaoByGroup open through
 * PpUtils, so changing it changes which database those calls return.
 */
package com.ixdevex.pplib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdevex.pplib.PpApplication;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.utils.PpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PpUserConfigs {

    private static String userId = null;
    private static String userToken = null;
    private static String userName = null;
    private static String userAvatar = null;
    private static String userGender = null;
    private static String userPass = null;
    /**
     * Not persisted to preferences, unlike the user fields; callers read and modify the public map
     * directly.
     */
    public static Map<String, List<String>> tagsCache = new HashMap<String, List<String>>();

    public static Map<String, List<String>> getTagsCache() {
        return tagsCache;
    }


    /**
     * 系统默认普通Prefs
     */
    public static SharedPreferences getPrefs() {
        return getPrefsByName("prefs");
    }

    /**
     * 获取Prefs
     *
     * @param name Preference name
     */
    public static SharedPreferences getPrefsByName(String name) {
        // MODE_MULTI_PROCESS makes Android reload the file on each getSharedPreferences call, so
        // values written by another process are picked up.
        return PpApplication.getAppContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static void setLoginType(int type) {
        getPrefs().edit().putInt("userlogintype", type).commit();
    }

    public static int getLoginType() {
        return getPrefs().getInt("userlogintype", 0);
    }

    public static boolean isLoginState() {
        // Defaults to true when never written, so only the stored credentials in isLoginComplete
        // keep a fresh install from counting as logged in.
        return getPrefs().getBoolean("userloginstate", true);
    }

    public static void setLoginState(boolean isLogin) {
        // Logging out clears the token first, and that alone makes isLoginComplete false.
        if (!isLogin) {
            setUserToken("");
        }
        getPrefs().edit().putBoolean("userloginstate", isLogin).commit();
    }

    public static boolean isLoginComplete() {
        // True only when id, token and password are all non-empty and the login flag is set; each
        // getter may read preferences.
        return !(TextUtils.isEmpty(getUserId()) || TextUtils.isEmpty(getUserToken()) || TextUtils.isEmpty(getUserPass())) && isLoginState();
    }

    public static void setUserId(String uerid) {
        userId = uerid;
        getPrefs().edit().putString("userid", userId).commit();
    }

    public static String getUserId() {
        // An empty copy counts as not loaded, so the stored value is reread. After setUserId("")
        // every call rereads and gets the stored empty string.
        if (TextUtils.isEmpty(userId)) {
            userId = getPrefs().getString("userid", "");
        }
        return userId;
    }

    public static void setUserToken(String token) {
        userToken = token;
        getPrefs().edit().putString("userToken", userToken).commit();
    }

    public static String getUserToken() {
        if (TextUtils.isEmpty(userToken)) {
            userToken = getPrefs().getString("userToken", "");
        }
        return userToken;
    }

    public static void setUserName(String name) {
        userName = name;
        getPrefs().edit().putString("userName", userName).commit();
    }

    public static String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = getPrefs().getString("userName", "");
        }
        return userName;
    }

    public static void setUserAvatar(String avatar) {
        userAvatar = avatar;
        getPrefs().edit().putString("userAvatar", userAvatar).commit();
    }

    public static String getUserAvatar() {
        if (TextUtils.isEmpty(userAvatar)) {
            userAvatar = getPrefs().getString("userAvatar", "");
        }
        return userAvatar;
    }

    public static void setUserGender(String gender) {
        userGender = gender;
        getPrefs().edit().putString("userGender", userGender).commit();
    }

    public static String getUserGender() {
        if (TextUtils.isEmpty(userGender)) {
            userGender = getPrefs().getString("userGender", "");
        }
        return userGender;
    }

    public static void setUserPass(String pass) {
        userPass = pass;
        getPrefs().edit().putString("userpass", userPass).commit();
    }

    public static String getUserPass() {
        if (TextUtils.isEmpty(userPass)) {
            userPass = getPrefs().getString("userpass", "");
        }
        return userPass;
    }


    ////////////////////////////////////////////////////////////////////////////数据库 start

    /**
     * 获取用户dbName
     */
    public static String getUserDbName() {
        // For example, user id 42 gives U42.db, and with no stored id the name is U.db.
        return "U" + getUserId() + ".db";
    }

    /**
     * 获取db实例
     */
    public static DbDao getUserDao() {
        return PpUtils.getDbDao(getUserDbName());
    }


    public static String getUserDbNameByGroup(String group) {
        // User 42 and group 7 give U42G7.db, one file per user and group pair.
        return "U" + getUserId() + "G" + group + ".db";
    }

    public static DbDao getUserDaoByGroup(String group) {
        return PpUtils.getDbDao(getUserDbNameByGroup(group));
    }

    /**
     * 判断用户是否为男
     */
    public static boolean isMale() {
        // Case-insensitive, so m or M gives true; any other value, including empty, gives false.
        return "m".equalsIgnoreCase(getUserGender());
    }
}
