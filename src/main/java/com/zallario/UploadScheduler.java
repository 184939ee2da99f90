/*
 * Sets up the HTTP transport and a background looper thread, then schedules the first UploadTask
 * run after the configured start delay. start must follow a successful init, because the handler
 * is created only there. The package-visible fields are the shared state that UploadTask reads and
 * updates on that thread.
 */
package com.zallario;

import android.os.Handler;
import android.os.HandlerThread;

import com.zalneren.LocalDb;
import com.zalneren.UploadConfig;
import com.sdk.util.Logger;

import java.util.Map;

/**
 * 负责自动上传的线程调度类
 *
 */
public class UploadScheduler {
    LocalDb localDb = null;
    UploadConfig config = null;
    Transport transport = null;
    /**
     * Counts consecutive failed uploads; UploadTask resets it to zero on any success.
     */
    int failCount = 0;
    int uploadInterval = 0;
    private Map<String, String> headers = null;
    private HandlerThread uploadThread = null;
    Handler handler = null;

    private Runnable uploadTask = new UploadTask(this);

    /**
     * 初始化mTransport并启动上传线程
     *
     * @return true 配置成功，false 配置失败
     */
    public Boolean init(UploadConfig config, LocalDb localDb) {
        Logger.log("UploadScheduler", "init()");
        this.config = config;
        this.localDb = localDb;
        this.transport = new HttpTransport();
        if (!transport.init(this.config)) {
            Logger.log("UploadScheduler", "mTransport init fail!");
            return false;
        }
        uploadThread = new HandlerThread("upload thread");
        uploadThread.setDaemon(true);
        uploadThread.start();
        handler = new Handler(uploadThread.getLooper());
        uploadInterval = this.config.getUploadInterval();
        Logger.log("UploadScheduler", "mTransport init success!");
        return true;
    }

    /**
     * 启动上传task
     */
    public void start() {
        Logger.log("UploadScheduler", "start()");
        // The start delay is scaled by 1000 into milliseconds; e.g. 5 gives a 5000 ms delay.
        handler.postDelayed(uploadTask, config.getStartDelay() * 1000);
    }
}
