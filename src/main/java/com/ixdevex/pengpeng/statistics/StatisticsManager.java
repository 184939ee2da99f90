/*
 * Extends the library statistics manager with reporting hooks and a mapping from server response
 * codes to localized messages.
 */
package com.ixdevex.pengpeng.statistics;

import android.content.Context;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.Debug;

public class StatisticsManager extends com.ixdevex.pplib.statistics.StatisticsManager {

	@Deprecated
	public static void reportMessage(Context context, String message) {
	}

	@Deprecated
	public static void reportError(Context context, Throwable error) {
	}

	public static void logError(Context context, Throwable error) {
		if (Debug.debugMode) {
		}
	}

    /**
     * Compares code by exact string: 2001 means success, 8001 the daily request limit, 6001 a
     * parameter error, 4001 an already verified binding, and 1 failure. Null or any other value,
     * such as 9999 or 2001 with a trailing space, falls back to the unknown error text.
     */
    public static String getCodeMessage(Context context,String code) {
        String message = context.getString(R.string.response_unknown_error);
        if (code != null) {
            if (code.equals("2001")) {
                message = context.getString(R.string.response_success);
            } else if (code.equals("8001")) {
                message = context.getString(R.string.response_too_many_requests_in_the_day);
            } else if (code.equals("6001")) {
                message = context.getString(R.string.response_param_error);
            } else if (code.equals("4001")) {
                message = context.getString(R.string.response_have_been_verification_binding);
            } else if (code.equals("1")) {
                message = context.getString(R.string.response_fail);
            }
        }
        return message;
    }
}
