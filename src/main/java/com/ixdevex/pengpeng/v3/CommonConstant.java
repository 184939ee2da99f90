/*
 * Holds shared preference keys, drawable ids and mutable static flags and mode numbers.
 */
package com.ixdevex.pengpeng.v3;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;

public class CommonConstant {
    // v3新用户
    public static String newUserKey() {
        // Each key ends with the current user id, so every user gets a separate entry. Call it
        // again after the user changes.
        return "newuser" + UserConfigs.getUserId();
    }

    public static String searchUserKey() {
        // The literal 1 is joined as text, giving "searchnuser1" followed by the user id.
        return "searchnuser" + 1 + UserConfigs.getUserId();
    }

    public static String spUserKey() {
        return "sp_user_" + UserConfigs.getUserId();
    }

    /**
     * Callers index into this array, so reordering it changes which drawable an index picks.
     */
    public static final int[] iconResIds = {
            R.drawable.search_sign_beauty,
            R.drawable.search_sign_champagne,
            R.drawable.search_sign_car,
            R.drawable.search_sign_watch,
            R.drawable.search_sign_necklace,
            R.drawable.search_sign_airplane,
            R.drawable.search_sign_diamond,
            R.drawable.search_sign_yacht,
            R.drawable.search_sign_castle};

    // v3 状态值
    public static boolean enabledFlag = true;

    public static boolean disabledFlag = false;

    /** Set once the home screen has started the IM login. */
    public static boolean imLoggedIn = false;

    public static int modeOne = 1;

    public static int modeTwo = 2;

    public static int modeThree = 3;

    public static int modeFour = 4;
}
