/*
 * Handles the reply to a software update check. A usable reply is stored with the check time in
 * ChatManager's static fields. If its version is newer, the update URL opens in a viewer app,
 * otherwise a "latest version" toast is shown.
 */
package com.ixdevex.pengpeng.chat;

import android.content.Intent;
import android.net.Uri;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.model.dao.UpdateModel;
import com.ixdevex.pengpeng.settings.engine.SoftwareUpdateEngine;
import com.ixdevex.pplib.dao.DaoResponse;

final class AppUpdateListener implements DaoResponse.Listener<UpdateModel> {

    final BaseActivity activity;

    AppUpdateListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(UpdateModel model) {
        // Loading is dismissed before any branch, so the spinner clears even for a null or empty
        // reply.
        activity.dismissLoading();
        // A missing model or version id is treated like "no update", so the cache and timestamp
        // are left untouched.
        if (model != null && model.getVersionId() != null) {
            ChatManager.updateInfo = model;
            ChatManager.lastUpdateCheckTime = System.currentTimeMillis();
            // The stored version id is trimmed first, so stray whitespace does not affect the
            // comparison.
            if (SoftwareUpdateEngine.isNewerVersion(ChatManager.updateInfo.getVersionId().trim())) {
                Uri uri = Uri.parse(ChatManager.updateInfo.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } else {
                activity.showToast(activity.getString(R.string.currently_latest_version));
            }
        } else {
            activity.showToast(activity.getString(R.string.currently_latest_version));
        }
    }
}
