// Stand-in for com.sdk.util.Logger, the log helper of the upload code in com/zallario and com/zalneren
// (not a served library): writes to the Android log.
package com.sdk.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void trace(String tag, String message) {
        Log.v(tag, message);
    }

    public static void logException(Throwable e) {
        Log.e("Logger", String.valueOf(e.getMessage()), e);
    }
}
