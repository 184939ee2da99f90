package com.ixdevex.utils;

import android.content.Context;
import android.os.Environment;

import com.ixdevex.pplib.PpApplication;

import java.util.Collection;
import java.util.Map;

/**
 * Base helpers shared by the library (PpUtils) and the app (com.ixdevex.pengpeng.utils.Utils):
 * emptiness checks and the storage root.
 */
public class Utils {

    /**
     * null and "" are empty; whitespace is not.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * The external storage root when it is mounted, otherwise the application's files directory.
     */
    public static String getStorageRoot() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory() != null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return PpApplication.getAppContext().getFilesDir().getAbsolutePath();
    }

    /**
     * The last part of the package name with a trailing slash: "com.ixdevex.pengpeng" gives
     * "pengpeng/".
     */
    public static String getAppDirName() {
        Context context = PpApplication.getAppContext();
        String pkg = context == null ? "pengpeng" : context.getPackageName();
        return pkg.substring(pkg.lastIndexOf('.') + 1) + "/";
    }
}
