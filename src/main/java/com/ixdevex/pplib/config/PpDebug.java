package com.ixdevex.pplib.config;

/**
 * Debug switches of the library: network and image-loader logging, statistics.
 */
public class PpDebug {
    public static boolean logEnabled = false;
    /** Also log the encoded bodies of encrypted requests and answers. */
    public static boolean logEncryptedData = false;
    public static boolean imageLoaderDebug = false;
    public static boolean statisticsEnabled = true;
    public static boolean statisticsDebug = false;
    /** Check that no test host is left in the URLs (PpUtils). */
    public static boolean checkTestUrls = false;
}
