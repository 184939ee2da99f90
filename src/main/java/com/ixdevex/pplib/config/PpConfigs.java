/*
 * Static client settings and cache paths, computed once when the class first loads.
 */
package com.ixdevex.pplib.config;

import com.ixdevex.pplib.PpApplication;
import com.ixdevex.pplib.utils.PpUtils;

public class PpConfigs {

    public static String userAgent;
    public static String acceptLanguage;
    /**
     * 应用主目录
     */
    public static final String baseDir = PpUtils.getCacheDirectory() + "/" + PpUtils.getPackageSuffix() + "/";

    /**
     * 图片缓存目录
     */
    public static final String imageDir = baseDir + "/image/";

    public static final String rootDir = baseDir;

    /**
     * This is evaluated at class load, so PpConfigs must first be touched only after the
     * application's onCreate has set the app context.
     */
    public static final String imageCacheDir = PpApplication.getAppContext().getCacheDir().getAbsolutePath() + "/imagecache/";

    public static int poolSize = 4;

    public static class EmoType {
        public static int typeOne = 1;
        public static int typeTwo = 2;
    }
}
