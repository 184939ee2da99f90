package com.ixdevex.pengpeng.guide.guidepage;

import android.content.Context;

import com.ixdevex.pengpeng.utils.PreferenceUtil;

/**
 * Remembers that the guide was seen, under the flag InitActivity reads before it shows its own
 * guide.
 */
public class GuidPageUtil {

    public static void setGuided(Context context) {
        new PreferenceUtil(context, "reg_guid").putBooleanAndCommit("hasshowguid3.0.0", false);
    }
}
