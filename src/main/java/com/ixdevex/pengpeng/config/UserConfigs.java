/*
 * Holds the signed-in user's settings as static state. Values go in the shared preferences file
 * "prefs": some keys have the user id appended, and some are shared by every account on the
 * device. The profile and its soft settings are read from the user database and cached, and friend
 * aliases are built from stored friend rows. The personal settings (chat bubble, text colour, chat
 * background) are fetched through MallDaoImpl. Getters that need the personal settings request a
 * load when they are missing, and return -1 or null until a response fills perSetting. The locale
 * and language code come from Debug.multiLanguage, the stored language choice and the device
 * locale.
 */
package com.ixdevex.pengpeng.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.dao.mall.MallDaoImpl;
import com.ixdevex.pengpeng.dao.users.ProfileNewDaoImpl;
import com.ixdevex.pengpeng.model.badge.ImPushCommonEvent;
import com.ixdevex.pengpeng.model.chat.ChatSettingModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.mall.BubbleModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.model.v3.FriendAliasModel;
import com.ixdevex.pengpeng.model.v3.FriendsListModel;
import com.ixdevex.pengpeng.model.v3.SoftSettingModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.config.PpUserConfigs;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.db.sqlite.WhereBuilder;

public class UserConfigs extends PpUserConfigs {

    /**
     * Cached profile of the signed-in user. It stays null until getProfile finds a row in the user
     * database or setProfile is given one.
     */
    private static ProfileModel         profile            = null;
    /**
     * Starts as an empty model, and setProfile replaces it only with a non-null model, so
     * getSoftSetting never returns null.
     */
    private static SoftSettingModel     softSetting        = new SoftSettingModel();
    /**
     * Null until loadFriendAliases first finds friend rows; later loads clear and refill this same
     * list instance.
     */
    public static List<FriendAliasModel> friendAliases      = null;
    /**
     * Set only by a non-null loadPerSetting response. While it is null, the bubble, text colour
     * and chat background getters fall back to -1 or null.
     */
    public static PerSettingModel perSetting = null;

    /** Also points Configs.userRootDir at the new user's database. */
    public static void setUserId(String userId) {
        // The id is stored first, and userRootDir is then recomputed from getUserDbName.
        PpUserConfigs.setUserId(userId);
        Configs.userRootDir = getUserDbName();
    }
    /**
     * Returns -1 when perSetting is still null after the load request, 0 for a bubble with buy
     * type 5, and otherwise the parsed bubble id. Example: id "12" with buy type "1" gives 12; the
     * same id with buy type "5" gives 0. On a parse failure the value reached so far is kept. So
     * an unreadable bubble gives 0, while a good id with an unparsable buy type gives that id.
     */
    public static int getCurrentBubbleId() {
        if(perSetting == null){
            loadPerSetting(PengpengApplication.getInstance());
        }
        if(perSetting == null){
            return -1;
        }

        int bubbleId = 0;
       try {
           // buy type 5 yields bubble id 0
           BubbleModel bubbleModel = JSON.parseObject(perSetting.getCurrentBubble(),BubbleModel.class);
           bubbleId = Integer.parseInt(bubbleModel.getBubbleId());
           if(Integer.parseInt(bubbleModel.getBuyType()) == 5){
               return 0;
           }
          return bubbleId;
       }catch (Exception e){}
        return bubbleId;
    }
    /**
     * Four listed ids pass outright. Any other id passes only if it parses to a value below 40000,
     * negatives included. Example: "39999" gives true, "40000" gives false.
     */
    public static final boolean isNormalUserId(String userid) {
        if ("502709".equals(userid)) {
            return true;
        }
        if ("105357".equals(userid)) {
            return true;
        }
        if ("10001".equals(userid)) {
            return true;
        }
        if ("20001".equals(userid)) {
            return true;
        }

        // A null or non-numeric id fails to parse and keeps Long.MAX_VALUE, so it fails the check
        // below; "abc" gives false.
        long uid = Long.MAX_VALUE;
        try {
            uid = Long.parseLong(userid);
        } catch (Exception e) {
        }

        if (uid >= 40000) {
            return false;
        }

        return true;
    }

    /**
     * An invite code may still be entered while the profile names no real inviter: invitepp is not
     * a positive id, or it is the system account 10001 (the profile page hides the inviter row for
     * the same values).
     */
    public static boolean isInviteAllowed(String invitepp) {
        try {
            return Long.parseLong(invitepp) <= 0 || "10001".equals(invitepp);
        } catch (NumberFormatException e) {
            // A null or non-numeric invitepp also allows the code, since Long.parseLong throws
            // NumberFormatException for both.
            return true;
        }
    }

    public static Locale getLocale() {
        Locale locale = Locale.getDefault();
        // With multi-language off, the result is always simplified Chinese, whatever the device
        // locale or stored choice.
        if (!Debug.multiLanguage) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            if (locale == null) {
                locale = Locale.SIMPLIFIED_CHINESE;
            }
            // The device mapping: Chinese with country CN becomes simplified Chinese, Chinese with
            // any other country becomes traditional, and every other language becomes US English.
            if ("zh".equalsIgnoreCase(locale.getLanguage())) {
                if ("CN".equalsIgnoreCase(locale.getCountry())) {
                    locale = Locale.SIMPLIFIED_CHINESE;
                } else {
                    locale = Locale.TRADITIONAL_CHINESE;
                }
            } else {
                locale = Locale.US;
            }

            // A stored "zh-CN", "zh-TW" or "en-US" overrides the device mapping, while the default
            // "auto" or any other value keeps it. Example: a zh_TW device with stored "zh-CN"
            // gives SIMPLIFIED_CHINESE.
            String language = getLanguage();
            if ("zh-CN".equals(language)) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("zh-TW".equals(language)) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if ("en-US".equals(language)) {
                locale = Locale.US;
            }
        }
        return locale;
    }

    public static String getLanguageCode() {
        String lang = "en-US";
        Locale locale = getLocale();
        // Comparing by identity works because getLocale returns one of the three Locale constants
        // on every path.
        if (locale == Locale.SIMPLIFIED_CHINESE) {
            lang = "zh-CN";
        } else if (locale == Locale.TRADITIONAL_CHINESE) {
            lang = "zh-TW";
        } else {
            lang = "en-US";
        }
        return lang;
    }

    /*获得当前版本名称*/
    public static String getAppVersionName(Context context) {
        // Returns null when the package manager cannot find this app's own package name.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return packageInfo.versionName;
    }

    public static void savePushToken(String pushToken) {
        // Keys with getUserId() appended keep each account's value apart within the same file.
        // commit() writes synchronously before returning.
        getDefaultPrefs().edit().putString("pushToken" + getUserId(), pushToken).commit();
    }

    public static long getToken() {
        // Returns 0 when no token has been saved for the current user id.
        return getDefaultPrefs().getLong("tk8h" + getUserId(), 0L);
    }

    public static long getNewUserTime() {
        return getDefaultPrefs().getLong("newUserTime" + getUserId(), 0L);
    }

    public static void setNewUserTime(long time) {
        getDefaultPrefs().edit().putLong("newUserTime" + getUserId(), time).commit();
    }

    public static void saveToken(long token) {
        getDefaultPrefs().edit().putLong("tk8h" + getUserId(), token).commit();
    }

    /** Marks whether the signed-in account is still a new one (sign-up clears it). */
    public static void setNewUser(boolean isNew) {
        getDefaultPrefs().edit().putBoolean("newUser" + getUserId(), isNew).commit();
    }

    /**
     * A push event the user has seen (a popup card) is removed from the user's database, so it is
     * not shown again; events are looked up by type, one row each. Null is ignored.
     */
    public static void markPushEventHandled(ImPushCommonEvent event) {
        if (event != null) {
            // The event type is matched as a string, so every row of that type is deleted.
            getUserDao().deleteWhere(ImPushCommonEvent.class, WhereBuilder.b("type", "=", event.type + ""));
        }
    }

    public static boolean isShowVisitor() {
        // Device-wide rather than per user, and on unless switched off. The key must keep its
        // spelling so that stored values are still read.
        return getDefaultPrefs().getBoolean("isShowVistor", true);
    }


    public static void saveShowVisitor(boolean isShow) {
        getDefaultPrefs().edit().putBoolean("isShowVistor", isShow).commit();
    }

    public static VipStatus getVipStatus() {
        // The status is stored as VipStatus.toString(); a missing value reads as "0" before
        // VipStatus.getInstance maps it.
        return VipStatus.getInstance(getDefaultPrefs().getString("vipStatus" + getUserId(), "0"));
    }

    public static void saveVipStatus(VipStatus vipStatus, int expireTime) {
        // The expire time is committed before the status; both are keyed by the current user id.
        saveVipExpireTime(expireTime);
        getDefaultPrefs().edit().putString("vipStatus" + getUserId(), vipStatus.toString()).commit();
    }

    public static void saveVipStatusByCode(int status, int expireTime) {
        saveVipExpireTime(expireTime);
        // The stored status comes from VipStatus.getVipStatus, which takes the expire time as well
        // as the status code.
        getDefaultPrefs().edit().putString("vipStatus" + getUserId(), VipStatus.getVipStatus(status, expireTime).toString()).commit();
    }

    public static void saveVipExpireTime(int vipExpiretime) {
        getDefaultPrefs().edit().putInt("vipExpireTime" + getUserId(), vipExpiretime).commit();
    }

    public static int getCountryNumber() {
        // The country number, phone, remember-password flags and has-password flag below use fixed
        // keys, so they are shared by all accounts on the device.
        return getDefaultPrefs().getInt("usercountrynumber", 0);
    }

    public static void saveUserCountryNumber(int number) {
        getDefaultPrefs().edit().putInt("usercountrynumber", number).commit();
    }

    public static String getMobilePhone() {
        return getDefaultPrefs().getString("usermobilephone", null);
    }

    public static void saveMobilePhone(String phone) {
        getDefaultPrefs().edit().putString("usermobilephone", phone).commit();
    }

    public static boolean isRememberPass() {
        return getDefaultPrefs().getBoolean("userrememberpass", true);
    }

    public static void saveRememberPass(boolean isRemember) {
        getDefaultPrefs().edit().putBoolean("userrememberpass", isRemember).commit();
    }

    public static boolean isChangedAfterRememberPass() {
        return getDefaultPrefs().getBoolean("userchangedafterrememberpass", false);
    }

    public static void saveChangedAfterRememberPass(boolean changed) {
        getDefaultPrefs().edit().putBoolean("userchangedafterrememberpass", changed).commit();
    }

    public static void setHasPassword(boolean hasPassword) {
        getDefaultPrefs().edit().putBoolean("userhaspassword", hasPassword).commit();
    }

    public static String getVipExpireTimeText() {
        int vipExpireTime = getDefaultPrefs().getInt("vipExpireTime" + getUserId(), 0);
        // A stored 0 means no expiry is recorded, and the text is empty.
        if (vipExpireTime == 0) {
            return "";
        }

        // The value is in seconds. Widening to long before multiplying by 1000 keeps values above
        // 2147483 from overflowing int. Example: 1700000000 becomes 1700000000000 ms.
        return Utils.formatDateWithLocale((long) vipExpireTime * 1000);
    }

    public static String getAudioPath(String audioUrl) {
        // A null or empty URL gets a fresh timestamped path instead.
        if (TextUtils.isEmpty(audioUrl)) {
            return createAudioFilePath();
        }

        return Configs.baseDir + getUserId() + "/audios/" + audioUrl.replace(":", "").replace("/", "");
    }

    public static ProfileModel getProfile() {
        // Loaded lazily: on a database miss the cache stays null, and the next call queries again.
        if (profile == null) {
            ProfileModel profileModel = getUserDao().findByColumn(ProfileModel.class, "uid", getUserId());
            if (profileModel != null) {
                setProfile(profileModel);
            }
        }
        return UserConfigs.profile;
    }

    public static void setProfile(ProfileModel profile) {
        UserConfigs.profile = profile;
        if (UserConfigs.profile != null) {
            // A null profile clears the cache but keeps the previous softSetting. A soft-settings
            // string that parses to null falls back to an empty model.
            softSetting = JSON.parseObject(UserConfigs.profile.softSetting, SoftSettingModel.class);
            if (softSetting == null) {
                softSetting = new SoftSettingModel();
            }
        }
    }

    public static SoftSettingModel getSoftSetting() {
        return softSetting;
    }

    public static void loadFriendAliases() {
        List<FriendsListModel> friendsListModels = getUserDao().findAll(FriendsListModel.class);
        // With no friend rows, the list keeps its previous contents, or stays null if it was never
        // loaded.
        if (Utils.isNotEmpty(friendsListModels)) {
            if (friendAliases != null) {
                friendAliases.clear();
            } else {
                friendAliases = new ArrayList<>();
            }

            FriendAliasModel aliasModel  = null;
            for (FriendsListModel friendsListModel : friendsListModels) {
                aliasModel = new FriendAliasModel();
                aliasModel.setAlias(friendsListModel.getAlias());
                aliasModel.setUid(friendsListModel.getUid());
                aliasModel.setUserNmae(friendsListModel.getAliasOrUsername());
                friendAliases.add(aliasModel);
            }
        }
    }

    public static void clearFriendAliases() {
        // Only empties the list; the instance stays so that later loads can refill it.
        if (friendAliases != null) {
            friendAliases.clear();
        }
    }

    /**
     * The signed-in user's own data, at the main screen: the personal settings and the user's own
     * profile, which the fetch keeps as the cached profile (getProfile).
     */
    public static void init(Context context) {
        loadPerSetting(context);
        new ProfileNewDaoImpl(context).fetchProfile(getUserId(), getUserId(), null);
    }

    public static void loadPerSetting(Context context){
        // Requests only while perSetting is null, and passes no error listener. A null response
        // leaves perSetting null, so the next caller requests again.
        if(perSetting==null){
            new MallDaoImpl(context).getPerSetting(true, new DaoResponse.Listener<PerSettingModel>() {
                @Override
                public void onResponse(PerSettingModel perSettingModel) {
                    if(perSettingModel!=null){
                        UserConfigs.perSetting = perSettingModel;
                    }
                }
            },null);
        }
    }
    /**
     * Returns null when the settings are missing, when the bubble has buy type 5, or when the
     * bubble cannot be read; otherwise returns the bubble's text colour.
     */
    public static String getCurrentTextColor() {
        if(perSetting == null){
            loadPerSetting(PengpengApplication.getInstance());
        }
        if(perSetting!=null){
            try {
                BubbleModel bubbleModel = JSON.parseObject(perSetting.getCurrentBubble(),BubbleModel.class);
                if(Integer.parseInt(bubbleModel.getBuyType()) == 5){
                    return null;
                }
                return bubbleModel.getTextColor();
            }catch (Exception e){}
        }
        return null;
    }

    public static void saveLanguage(String lang) {
        getDefaultPrefs().edit().putString("language", lang).commit();
    }

    public static String getLanguage() {
        // The default "auto" matches none of the codes checked in getLocale, so the device locale
        // decides.
        return getDefaultPrefs().getString("language", "auto");
    }

    public static String getDbName() {
        // A fixed name, the same for every user, unlike getUserDbName.
        return "GAME.db";
    }

    public static ChatSettingModel getChatSetting() {
        if (perSetting == null) {
            loadPerSetting(PengpengApplication.getInstance());
        }
        if (perSetting != null) {
            try {
                Json json = new Json(perSetting.getCurrentChatBackground());
                // A model is built only when the background JSON has both expireTime and
                // backgroundId; any read failure below returns null.
                if (json.containsKey("expireTime") && json.containsKey("backgroundId")) {
                    ChatSettingModel chatSettingModel = new ChatSettingModel();
                    chatSettingModel.setBgId(json.getInt("backgroundId"));
                    chatSettingModel.setExpired(json.getLong("expireTime"));
                    chatSettingModel.setUserid(UserConfigs.getUserId());
                    chatSettingModel.setBuyType(json.getInt("buyType"));

                    if (json.containsKey("type")) {
                        chatSettingModel.setType(json.getInt("type"));
                    } else {
                        // A background without a type is treated as type 3.
                        chatSettingModel.setType(3);
                    }
                    return chatSettingModel;
                }
            } catch (Exception e) {

            }
        }

        return null;
    }

    public static String createAudioFilePath() {
        // The millisecond timestamp names the file, so each call gives a new .amr path unless two
        // calls fall in the same millisecond.
        return Configs.baseDir + getUserId() + "/audios/" + System.currentTimeMillis() + ".amr";
    }

    public static SharedPreferences getDefaultPrefs() {
        return getPreferences("prefs");
    }

    public static SharedPreferences getPreferences(String name) {
        // MODE_MULTI_PROCESS makes a read check for changes made to the file by another process of
        // the app.
        return PengpengApplication.getInstance().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    /** The signed-in user's id (PpUserConfigs.getUserId). */
    public static String getUid() {
        return getUserId();
    }

    /** A user id, token and password are stored and the login state is on. */
    public static boolean isLoggedIn() {
        return isLoginComplete();
    }

    /** Sign-up is complete: the login state is on (it is cleared by logout). */
    public static boolean isRegistered() {
        return isLoginState();
    }

    /** Feeds this user has posted; the seventh brings the avatar prompt. */
    public static int getFeedCount() {
        return getPrefs().getInt(getUserId() + "_feedcount", 0);
    }

    public static void addFeedCount() {
        // Reads the count and stores it plus one. A missing count starts at 0, so the first call
        // stores 1.
        getPrefs().edit().putInt(getUserId() + "_feedcount", getFeedCount() + 1).commit();
    }

    /** Whether the device shows its night (dark) theme. */
    public static boolean isNightMode() {
        // Keeps only the night bits of uiMode and tests them for UI_MODE_NIGHT_YES, so an
        // undefined night setting counts as not night.
        return (PengpengApplication.getInstance().getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /** The splash ad shown on return from a long stay in the background; on unless switched off. */
    public static boolean isSplashAdEnabled() {
        return getDefaultPrefs().getBoolean("splashAdEnabled", true);
    }

    /** Prefix of the per-user keys this app keeps in shared caches. */
    public static String getKeyPrefix(Context context) {
        // Example: the package name "a.b" gives the prefix "a.b_".
        return context.getPackageName() + "_";
    }
}
