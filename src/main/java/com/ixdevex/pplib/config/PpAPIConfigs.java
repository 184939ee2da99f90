/*
 * Holds the API host as a mutable static, so it can be reassigned at runtime.
 */
package com.ixdevex.pplib.config;

public class PpAPIConfigs {

    /**
     * 主要接口地址
     */
    public static String apiHost = "chat.messenger.example";

}
