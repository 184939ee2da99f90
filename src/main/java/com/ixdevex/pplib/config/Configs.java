/*
 * Holds process-wide paths and settings as static fields, computed once at class load from the
 * storage root, the app directory name and the application cache directory.
 */
package com.ixdevex.pplib.config;

import com.ixdevex.pplib.PengpengApplication;
import com.ixdevex.utils.Utils;

public class Configs {

    public static final String rootDir;
    public static final String rootDirCopy;
    public static String apiHost;
    public static String apiBaseUrl;

    static {
        rootDir = Utils.getStorageRoot() + "/" + Utils.getAppDirName();
        rootDirCopy = rootDir;
    }

    /**
     * Initialised after the static block, in textual order. Loading this class therefore needs
     * PengpengApplication.getContext() to return a context.
     */
    public static final String imageCacheDir = PengpengApplication.getContext().getCacheDir().getAbsolutePath() + "/imagecache/";
    public static final String cameraTmpPath = rootDir + "cameratmp.jpg";
    public static final String shareTmpPath = rootDir + "sharetmp.png";
    public static final String cropTmpPath = imageCacheDir + "corptmp.jpg";
    public static int threadCount = 4;
}
