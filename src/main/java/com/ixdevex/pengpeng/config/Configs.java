package com.ixdevex.pengpeng.config;

import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.config.PpConfigs;

import java.io.File;

public class Configs extends PpConfigs {

    public static String               cacheRoot             = "";
    /**
     * Evaluated when the class loads, which also initializes UserConfigs; UserConfigs.setUserId
     * sets it again when the user changes.
     */
    public static String               userRootDir           = UserConfigs.getUserDbName();
    public static final String         mpreloadDbPath        = baseDir + "/db/mpreload.db";
    /**
     * Static fields initialize in source order, so this copies baseDir as it is at class load;
     * paths built from it do not follow later changes to baseDir.
     */
    public static String               baseDir2              = baseDir;
    public static String               gameCacheDir          = baseDir2 + "gamecache/";
    public static String               gameTmpDir            = baseDir2 + "gametmp/";
    public static final String         clogDir               = baseDir  + "clog/";
    public static final String         clogFile              = clogDir  + "android_clog.txt";
    public static final String         clogZipFile           = clogDir  + "android_clog.zip";
    public static final String         gameUpdateDir         = baseDir  + "gameupdate/";
    public static boolean              testMode              = false;
    public static String               appVersion            = "1.9.5";
    public static int                  versionCode           = 0;
    public static String               channel               = "yzl";
    public static final String         cameraTmpFile         = baseDir + "cameratmp.jpg";
    /**
     * Folder of the photos taken for a new feed (FeedSendPop.createPhotoPath), made here so that
     * the camera can write into it.
     */
    public static final String         PHOTO_PATH            = madeFolder(baseDir + "photo/");
    public static final String         shareTmpFile          = baseDir + "sharetmp.png";
    public static final String         corpTmpFile           = imageCacheDir + "corptmp.jpg";
    public static boolean              debugEnabled          = false;
    /** Whether the More page's title shows the small dot on its right icon; off unless set. */
    public static boolean              showRightIconBadge    = false;
    /** The app's language code ("zh-CN", "zh-TW" or "en-US", see UserConfigs.getLanguageCode). */
    public static String               language              = UserConfigs.getLanguageCode();

    /**
     * Substring check, not an exact match: "baidu", "localDevelop" and any fragment of the
     * literal, such as "local", return true.
     */
    public static boolean isDevelopChannel() {
        return "localDevelop,baidu".contains(Configs.channel);
    }

    /**
     * Result depends only on the channel string and is logged under the same tag either way.
     */
    public static boolean shouldGotoFeedAfterReg() {
        boolean gotoFeed = false;
        if ("".contains(Configs.channel)) {
            gotoFeed = true;
            LogInfo.log("isGotoFeedAfterReg", "true");
        } else {
            LogInfo.log("isGotoFeedAfterReg", "false");
        }
        return gotoFeed;
    }

    /** Makes the folder DIR where it is missing; returns DIR. */
    private static String madeFolder(String dir) {
        new File(dir).mkdirs();
        return dir;
    }
}
