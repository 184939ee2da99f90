// Stand-in for Umeng analytics (MobclickAgent): the service can't be had, so events and page marks are dropped; no network.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Empty bodies: nothing is recorded or sent, unlike Umeng's agent, which reports events to its
 * servers.
 */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attr) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attr, int value) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }
}
