// Stand-in for the Facebook SDK (3.x API), which can't be had: ties sessions and share dialogs to an activity's life cycle; no dialog is
// ever pending here.
package com.facebook;

import android.app.Activity;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
    }
}
