package com.ixdevex.utils;

import android.util.Log;

import com.ixdevex.pplib.config.PpDebug;

/**
 * Base logging of the library. Nothing is written unless PpDebug.logEnabled is set; a null
 * message is dropped. Messages without a tag go under "PengPeng". The subclass
 * com.ixdevex.pplib.utils.LogInfo adds log(String), which also appends to a file.
 */
public class LogInfo {

    protected static final String TAG = "PengPeng";

    public static void log(String tag, String info) {
        if (PpDebug.logEnabled && info != null) {
            Log.i(tag, info);
        }
    }

    public static void info(String info) {
        info(TAG, info);
    }

    public static void info(String tag, String info) {
        if (PpDebug.logEnabled && info != null) {
            Log.i(tag, info);
        }
    }

    public static void debug(String info) {
        debug(TAG, info);
    }

    public static void debug(String tag, String info) {
        if (PpDebug.logEnabled && info != null) {
            Log.d(tag, info);
        }
    }

    public static void error(String info) {
        error(TAG, info);
    }

    public static void error(String tag, String info) {
        if (PpDebug.logEnabled && info != null) {
            Log.e(tag, info);
        }
    }

    public static void logError(String info) {
        error(TAG, info);
    }

    public static void logMessage(String info) {
        info(TAG, info);
    }

    public static void print(String info) {
        info(TAG, info);
    }

    public static void logTag(String tag, String info) {
        log(tag, info);
    }

    public static void logWithTag(String tag, String info) {
        log(tag, info);
    }

    public static void infoWithTag(String tag, String info) {
        info(tag, info);
    }

    public static void debugWithTag(String tag, String info) {
        debug(tag, info);
    }

    public static void printWithTag(String tag, String info) {
        info(tag, info);
    }

    /** Tagged message, as log(tag, info). */
    public static void a(String tag, String info) {
        log(tag, info);
    }

    /** An error message, as logError. */
    public static void b(String info) {
        error(TAG, info);
    }

    /** An error message, as error. */
    public static void c(String info) {
        error(TAG, info);
    }

    /** A debug message, as debug. */
    public static void d(String info) {
        debug(TAG, info);
    }
}
