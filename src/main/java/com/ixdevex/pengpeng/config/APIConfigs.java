/*
 * Static host and URL settings: three hosts that start empty, a join-game feed query suffix, and
 * the bundled local game folder.
 */
package com.ixdevex.pengpeng.config;

import com.ixdevex.pplib.config.PpAPIConfigs;

public class APIConfigs extends PpAPIConfigs {
    public static String apiHost2          = "";
    public static String webHost           = "";
    public static String imHost            = "";
    public static String feedQuery         = "?from=joingame&feedid=";
    public static String localGameUrl      = "file:///android_asset/www/game/";
}
