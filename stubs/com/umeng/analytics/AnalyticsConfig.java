// Stand-in for Umeng analytics settings (AnalyticsConfig): nothing is sent, so the setting has no effect.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enabled) {
    }
}
