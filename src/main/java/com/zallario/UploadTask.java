/*
 * Runs on the scheduler's upload thread and uploads stored records one at a time, oldest first,
 * deleting each one after a successful send. After a pass it either posts itself again after the
 * scheduler's current interval or stops for good once the failure count reaches the configured
 * maximum. It shares failCount, uploadInterval, the database, the transport and the handler with
 * UploadScheduler.
 */
package com.zallario;

import com.zalneren.LocalDb;
import com.zalneren.ResponseChecker;
import com.sdk.util.Logger;

class UploadTask implements Runnable {
    final UploadScheduler scheduler;

    UploadTask(UploadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        Logger.trace("UploadScheduler", "upload run()");

        if (null == scheduler.config) {
            Logger.log("UploadScheduler", "upload run mSmConf = null");
            return;

        }
        try {
            int repeat = 0;
            // Handles at most getBatchRepeatCount records per pass; the loop ends early when the
            // table is empty or an upload fails.
            for (; repeat < scheduler.config.getBatchRepeatCount(); repeat++) {
                Logger.log("UploadScheduler", String.format("batch repeat count(%d)", new Object[]{Integer.valueOf(repeat)}));
                if (null == scheduler.localDb) {
                    Logger.log("UploadScheduler", "mLocalDb = null. upload ignore... ");
                    break;
                }

                // readBatch(1) returns only the row with the lowest id.
                LocalDb.Batch batch = scheduler.localDb.readBatch(1);

                if (null == batch || null == batch.ids || 0 == batch.ids.size()) {
                    Logger.log("UploadScheduler", "result is null. ignore....");
                    break;
                }
                Logger.log("UploadScheduler", "read count:" + batch.ids.size());

                LocalDb.Record record = batch.records.get(0);
                // This id goes to deleteUpTo, which removes this row and any with a lower id.
                int index = batch.ids.get(0).intValue();
                if (index <= 0)
                    index = 0;
                boolean isUploadSuc = false;
                try {
                    // 处理数据
                    byte data[] = record.recordData.getBytes("utf-8");
                    // Sent with null headers; an exception from send once its retries are spent,
                    // or from ResponseChecker.check, counts as a failed upload.
                    String resp = scheduler.transport.send(data, null);
                    ResponseChecker.check(resp);
                    isUploadSuc = true;
                } catch (Exception e) {
                    isUploadSuc = false;
                }
                if (!isUploadSuc) {
                    Logger.log("UploadScheduler", "upload fail mFailCount=" + String.format("%d", new Object[]{Integer.valueOf(scheduler.failCount)}));
                    scheduler.failCount++;
                    // The next repost uses the failure interval until a later success restores
                    // getUploadInterval.
                    scheduler.uploadInterval = scheduler.config.getFailRetryInterval();
                    break;
                }
                Logger.log("UploadScheduler", "upload success!");
                scheduler.localDb.deleteUpTo(index);
                scheduler.failCount = 0;
                scheduler.uploadInterval = scheduler.config.getUploadInterval();
            }
            // Example with a maximum of 3: the first two consecutive failures still repost, and
            // the third ends the chain because the task no longer posts itself.
            if (scheduler.failCount >= scheduler.config.getMaxFailCount()) {
                Logger.log("UploadScheduler", String.format("upload fail count(%d) >= (%d) not upload any more.", new Object[]{Integer.valueOf(scheduler.failCount), Integer.valueOf(scheduler.config.getMaxFailCount())}));
                return;
            } else {
                scheduler.handler.postDelayed(this, scheduler.uploadInterval * 1000);
                return;
            }
        } catch (Throwable e) {
            Logger.logException(e);
            // Unexpected errors, such as readBatch or deleteUpTo throwing, repost with the current
            // interval and leave failCount unchanged.
            scheduler.handler.postDelayed(this, scheduler.uploadInterval * 1000);
        }
    }
}
