/*
 * Keeps the settings of the upload scheduler and its transport. The constructor takes only the
 * server url, and every other field starts at the default written beside it. The getters return
 * the fields as they are, with no checks or conversion.
 */
package com.zalneren;

/**
 * Settings of the upload scheduler and its transport. Times are in seconds; sslMode 1 uses the
 * platform's trust store, 0 the trust store in keyStore.
 */
public class UploadConfig {
    private String serverUrl;
    private int sslMode = 1;
    /**
     * The constructor does not set this, so it is null unless assigned elsewhere; the default
     * sslMode of 1 does not read it.
     */
    private byte[] keyStore;
    private int connectTimeout = 10;
    private int readTimeout = 10;
    private int retryCount = 3;
    private int retryInterval = 5;
    private int startDelay = 10;
    private int uploadInterval = 60;
    /**
     * 300 seconds is five minutes, five times the regular 60-second uploadInterval.
     */
    private int failRetryInterval = 300;
    private int batchRepeatCount = 10;
    private int maxFailCount = 5;

    public UploadConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getSslMode() {
        return sslMode;
    }

    public byte[] getKeyStore() {
        return keyStore;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public int getStartDelay() {
        return startDelay;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public int getFailRetryInterval() {
        return failRetryInterval;
    }

    public int getBatchRepeatCount() {
        return batchRepeatCount;
    }

    public int getMaxFailCount() {
        return maxFailCount;
    }
}
