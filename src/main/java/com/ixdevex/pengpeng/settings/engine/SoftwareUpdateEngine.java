/*
 * Checks the server for a newer app build and tracks a download of it. checkUpdate sends the
 * channel, product type and current version, and its callback passes the reply to handleUpdate.
 * handleUpdate compares versions and tells the manager by message code which case applies, keeping
 * the model when it is newer so openDownloadUrl can open its url later. A download id stored in
 * default shared preferences is what checkDownloadStatus looks up when the completion receiver
 * fires. On success it installs from apkPath; on failure it removes the download and clears the
 * preferences.
 */
package com.ixdevex.pengpeng.settings.engine;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.dao.setting.SettingDao;
import com.ixdevex.pengpeng.dao.setting.SettingDaoImpl;
import com.ixdevex.pengpeng.model.dao.UpdateModel;
import com.ixdevex.pengpeng.model.dao.request.UpdateRequestModel;
import com.ixdevex.pengpeng.settings.manager.SoftwareUpdateManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;

public class SoftwareUpdateEngine extends BaseEngine {
    private SettingDao settingDao;
    private DownloadManager downloadManager;
    private SharedPreferences prefs;
    private UpdateModel updateModel;
    private SoftwareUpdateManager updateManager;
    private static final String downloadIdKey = "" + System.currentTimeMillis();
    private static final String downloadDir =
            "/" + Utils.getSubDir() + "/gameupdate/";
    private String apkPath;
    /**
     * Runs the status check on each broadcast it receives; the intent's contents are not read.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };
    /**
     * Opens the system downloads list on any broadcast it receives.
     */
    private BroadcastReceiver viewDownloadsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            manager.context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        }
    };

    public SoftwareUpdateEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
        settingDao = new SettingDaoImpl(manager.context);
        downloadManager = (DownloadManager) manager.context.getSystemService(manager.context.DOWNLOAD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(manager.context);
        // The same object as manager, kept with its concrete type so setShowPrompt can be called.
        updateManager = (SoftwareUpdateManager) manager;
    }


    /**
     * 判断是否有新版本
     */

    public static boolean isNewerVersion(String serverVersion) {
        boolean isNewer = false;
        try {
            // A null server version counts as not newer.
            if (null == serverVersion)
                return isNewer;
            LogInfo.log("versionupdate", Configs.appVersion + " | " + serverVersion);
            String localVersions[] = Configs.appVersion.split("\\.");
            String serverVersions[] = serverVersion.split("\\.");
            // Compares part by part, up to the server's part count, and the first differing part
            // decides. Local 1.2.3 against server 1.3.0 stops at the second part with 3 > 2 and
            // returns true; server 1.2 against local 1.2.3 ends the loop equal and returns false.
            // A non-numeric part, or a server version with more parts than the local one, throws;
            // this is caught and yields false unless an earlier part already decided.
            for (int i = 0; i < serverVersions.length; i++) {
                Integer serverV = Integer.valueOf(serverVersions[i]);
                Integer localV = Integer.valueOf(localVersions[i]);
                if (serverV > localV) {
                    isNewer = true;
                    return isNewer;
                } else if (serverV < localV)
                    return isNewer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNewer;
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        manager.context.startActivity(intent);
    }

    public void checkUpdate() {
        UpdateRequestModel updateRequestModel = new UpdateRequestModel();
        updateRequestModel.setChannel(Configs.channel);
        updateRequestModel.setProductType("pengpeng");
        updateRequestModel.setVersionId(Configs.appVersion);
        settingDao.checkUpdate(updateRequestModel, new DaoResponse.Listener<UpdateModel>() {
            @Override
            public void onResponse(UpdateModel updateModel) {
                handleUpdate(updateModel);
            }
        });
    }

    protected void handleUpdate(UpdateModel updateModel) {
        if (updateModel != null) {
            // Trimmed so surrounding whitespace does not make Integer.valueOf fail during the
            // comparison.
            String serverVersion = updateModel.getVersionId().trim();
            if (isNewerVersion(serverVersion)) {
                // Kept for openDownloadUrl; a reply that is not newer leaves the earlier value in
                // place.
                this.updateModel = updateModel;
                Configs.debugEnabled = true;
                EventUtils.post(updateModel);
                // Only newer builds reach here. Force-anyway is checked before force, so a reply
                // with both flags set to "1" sends 1004. Force alone sends 1003 and turns on the
                // manager's prompt, and neither flag sends 1002.
                if ("1".equals(updateModel.getForceUpdateAnyway())) {
                    //always forceupdate
                    manager.sendMessage(manager.obtainMessage(1004, updateModel));
                } else if ("1".equals(updateModel.getForceUpdate())) {
                    manager.sendMessage(manager.obtainMessage(1003, updateModel));
                    updateManager.setShowPrompt(true);
                } else {
                    manager.sendMessage(manager.obtainMessage(1002, updateModel));
                }
            } else {
                // An equal, older or unparseable version sends 1001.
                manager.sendEmptyMessage(1001);
            }
        } else {
            // A null reply is treated the same as no newer version.
            manager.sendEmptyMessage(1001);
        }
    }

    public void openDownloadUrl() {
        // Requires an earlier handleUpdate call that found a newer version, since only that call
        // sets updateModel.
        openUrl(updateModel.url);
    }


    protected void checkDownloadStatus() {   //CheckDownload if download progress is successful
        DownloadManager.Query query = new DownloadManager.Query();
        // The stored id is read with 0 as the default when none is saved.
        query.setFilterById(prefs.getLong(downloadIdKey, 0));
        Cursor c = downloadManager.query(query);
        // An empty cursor, as for an unknown id, leads only to closing the cursor.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused, pending and running downloads are left alone until the next check.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Utils.installApk(apkPath, manager.context);
                    break;
                // A failed download is removed by the same id, then every entry in the default
                // preferences is cleared, not just the id.
                case DownloadManager.STATUS_FAILED:
                    downloadManager.remove(prefs.getLong(downloadIdKey, 0));
                    prefs.edit().clear().commit();
                    break;
            }
        }
        // The cursor is closed on every path, including when it was empty.
        if (!c.isClosed()) {
            c.close();
        }
    }

}
