package com.ixdevex.pengpeng.config;

import com.ixdevex.pplib.config.PpDebug;

/**
 * Debug and feature switches of the app, beside the library's PpDebug (as Configs extends
 * PpConfigs). The debug switches are off in this build; the features (say-hi list, languages,
 * install report) are on.
 */
public class Debug extends PpDebug {
    /** Debug build: marks notification titles and keeps update tips of unknown messages. */
    public static boolean enabled = false;
    public static boolean DEBUG = enabled;
    public static boolean isDebug = enabled;
    public static boolean debugMode = enabled;
    /** Shows the server line on the about screen. */
    public static boolean g = enabled;
    public static boolean ignoreUpgradeTips = false;
    public static boolean personalRefresh = false;
    public static boolean saveCrashLog = false;
    /** Strangers' chats are grouped under one say-hi row. */
    public static boolean sayHiEnabled = true;
    /** The locale follows the system and the saved language instead of always zh-CN. */
    public static boolean multiLanguage = true;
    public static boolean showLanguage = true;
    public static boolean reportEnabled = true;
}
