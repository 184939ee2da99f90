/*
 * Shares to Facebook either a link story built from an FBShareModel or a set of bitmaps, depending
 * on which constructor was used. share() is the entry point. Photos go through
 * sharePhotosWithPermission to publishPhotos, and links go through ensurePublishPermission to
 * publishStory. Both prefer the native share dialog when the constructor found it presentable, and
 * otherwise fall back to the publish_actions permission (a feed web dialog or a photo upload
 * request). Only the link path then opens a publish session, whose callback calls share() again
 * once the session is opened. Native dialog calls are tracked by the UiLifecycleHelper exposed
 * through getLifecycleHelper.
 */
package com.ixdevex.pengpeng.init.fb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.ixdevex.pengpeng.model.fb.FBShareModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook 分享
 */
public class FacebookShare {
    /**
     * Holds the last session looked up. hasPublishPermission, ensurePublishPermission,
     * sharePhotosWithPermission and openPublishSession all overwrite it from
     * Session.getActiveSession().
     */
    public Session session;
    /**
     * Set when loginCallback sees the OPENING state; a later OPENED state while this is set makes
     * the callback run share() again.
     */
    public boolean waitingForLogin;
    /**
     * The one permission used both when opening a publish session and when asking an open session
     * for more permissions; hasPublishPermission checks for the same string.
     */
    protected final List<String> permissions = Arrays.asList("publish_actions");
    FBShareModel shareModel;
    Activity activity;
    Bitmap[] bitmaps;
    /**
     * Selects the photo path in share(); only the bitmap constructor sets it.
     */
    boolean usePhotos = false;
    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state,
                         Exception exception) {
            LogInfo.log("facebook","Session.StatusCallback callback");
        }
    };
    /**
     * Attached to the open request in openPublishSession, so the share resumes after login.
     */
    private SessionStatusCallback loginCallback = new SessionStatusCallback();
    /**
     * Created with a null status callback; it only tracks the pending native dialog calls
     * presented here.
     */
    private UiLifecycleHelper lifecycleHelper;
    /**
     * Each of these two flags is computed only by its own constructor, so the other one stays
     * false: a photo instance never presents the link dialog, and a link instance never presents
     * the photo dialog.
     */
    private boolean canShowPhotoDialog;
    private boolean canShowShareDialog;

    /**
     * Link constructor: bitmaps stays null and usePhotos stays false, so share() never reaches the
     * photo path.
     */
    public FacebookShare(Activity act, FBShareModel m) {
        shareModel = m;
        activity = act;
        lifecycleHelper = new UiLifecycleHelper(activity, null);
        canShowShareDialog = FacebookDialog.canPresentShareDialog(
                act, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
    }

    /**
     * Photo constructor: shareModel stays null, so only the photo path may run, which share()
     * ensures through usePhotos.
     */
    public FacebookShare(Activity activity, Bitmap[] bitmaps) {
        this.activity = activity;
        this.bitmaps = bitmaps;
        usePhotos = true;
        lifecycleHelper = new UiLifecycleHelper(activity, null);
        canShowPhotoDialog = FacebookDialog.canPresentShareDialog(activity,
                FacebookDialog.ShareDialogFeature.PHOTOS);
    }

    /**
     * Wraps the varargs array into a list so the builder receives every bitmap passed in.
     */
    private FacebookDialog.PhotoShareDialogBuilder createPhotoDialogBuilder(
            Bitmap... bitmap) {
        FacebookDialog.PhotoShareDialogBuilder shareDialogBuilder = new FacebookDialog.PhotoShareDialogBuilder(
                activity).addPhotos(Arrays.asList(bitmap));
        return shareDialogBuilder;
    }

    /**
     * 打开分享的session
     */
    private void openPublishSession() {
        session = Session.getActiveSession();
        // Reuses the active session unless it is missing or closed, and makes it active so that
        // later getActiveSession calls see the same one.
        if (session == null || session.isClosed()) {
            session = new Session(activity);
        }
        Session.setActiveSession(session);
        if (!session.isOpened()) {
            if (!session.isOpened()) {
                // Opens for publish with web login (SSO suppressed), requesting publish_actions
                // and reporting state changes to loginCallback.
                session.openForPublish(new Session.OpenRequest(activity).setCallback(loginCallback).setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO).setPermissions(permissions));
            } else {
                Session.openActiveSession(activity, true, null);
            }
        }
    }

    /**
     * 发送链接分享
     */
    private void ensurePublishPermission() {
        // Has three outcomes: publish now if the permission is held, ask an already open session
        // for the permission and stop, or let publishStory choose a dialog or a login.
        session = Session.getActiveSession();
        if (session != null) {
            if (hasPublishPermission()) {
                // We can do the action right away. (text)
                publishStory();
                return;
            } else if (session.isOpened()) {
                // We have a valid session but we need the
                // "publish_actions" permissions to publish the story.
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
                        activity, permissions));
                // Returns without publishing; nothing in this branch continues the share after the
                // permission request.
                return;
            }
        }
        // There's either no session or no valid session;
        // publishStory() decides whether a login is needed.
        publishStory();
    }

    /**
     * 只能发送照片
     *
     * @return 返回参数不代表分享成功，有些发送不需要授权，只要检测到安装了Facebook就可以了
     */
    private boolean sharePhotosWithPermission() {
        // Mirrors ensurePublishPermission but reports whether a share was started. The
        // permission-request branch returns true even though nothing has been posted yet.
        session = Session.getActiveSession();
        if (session != null) {
            if (hasPublishPermission()) {
                // We can do the action right away. (photo)
                return publishPhotos();
            } else if (session.isOpened()) {
                // We have a valid session but we need the
                // "publish_actions" permissions to publish the story.
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
                        activity, permissions));
                return true;
            }
        }
        // There's either no session or no valid session;
        // publishPhotos() decides whether sharing is possible.
        return publishPhotos();
    }

    /**
     * Prefers the native share dialog, then the feed web dialog if publish_actions is held.
     * Otherwise it opens a publish session; once that session reports OPENED after OPENING,
     * loginCallback calls share(), which re-enters this method.
     */
    private void publishStory() {
        if (canShowShareDialog) {
            FacebookDialog shareDialog = buildShareDialog().build();
            lifecycleHelper.trackPendingDialogCall(shareDialog.present());
        } else if (hasPublishPermission()) {
            showFeedDialog();
        } else {
            openPublishSession();
        }
    }

    /**
     * 只能发送 照片，发送照片有分享组件的情况下无需授权
     */
    private boolean publishPhotos() {
        // True means a dialog or an upload was started, not that posting succeeded; the upload
        // callback ignores its response.
        boolean shareSuccess = false;
        if (canShowPhotoDialog) {
            FacebookDialog photoDialog = createPhotoDialogBuilder(bitmaps)
                    .build();
            lifecycleHelper.trackPendingDialogCall(photoDialog.present());
            shareSuccess = true;
        } else if (hasPublishPermission()) {
            // The fallback uploads only bitmaps[0]. For example, with three bitmaps the dialog
            // receives all three, but the upload sends just the first.
            Request uploadRequest = Request.newUploadPhotoRequest(
                    Session.getActiveSession(), bitmaps[0], new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                        }
                    });
            uploadRequest.executeAsync();
            shareSuccess = true;
        } else {
            // Without a dialog or the permission, this path reports false and, unlike the link
            // path, does not start a login.
            shareSuccess = false;
        }
        return shareSuccess;
    }

    private boolean hasPublishPermission() {
        // Also refreshes the session field as a side effect.
        session = Session.getActiveSession();
        return session != null
                && session.getPermissions().contains("publish_actions");
    }

    private void showFeedDialog() {
        // The feed dialog parameters come from the model, so this is reachable only on a link
        // instance.
        Bundle params = new Bundle();
        params.putString("name", shareModel.getName());
        params.putString("caption", shareModel.getCaption());
        params.putString("description", shareModel.getDescription());
        params.putString("link", shareModel.getLink());
        params.putString("picture", shareModel.getPicture());
        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,
                Session.getActiveSession(), params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // An error-free result with a post_id counts as posted; an error-free
                        // result without one, or a cancel exception, counts as cancelled; any
                        // other error is reported as a failure.
                        if (error == null) {
                            // When the story is posted, echo the success
                            // and the post Id.
                            final String postId = values.getString("post_id");
                            if (postId != null) {
                                Toast.makeText(activity,
                                        2131165420,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // User clicked the Cancel button
                                Toast.makeText(activity,
                                        "Publish cancelled", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            // User clicked the "x" button
                            Toast.makeText(activity.getApplicationContext(),
                                    "Publish cancelled", Toast.LENGTH_SHORT).show();
                        } else {
                            // Generic, ex: network error
                            Toast.makeText(activity.getApplicationContext(),
                                    "Error posting story", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                }).build();
        feedDialog.show();
    }

    private FacebookDialog.ShareDialogBuilder buildShareDialog() {
        // Fills the native link dialog from the same model fields as the feed dialog.
        FacebookDialog.ShareDialogBuilder shareDialogBuilder = new FacebookDialog.ShareDialogBuilder(
                activity);
        shareDialogBuilder.setName(shareModel.getName())
                .setCaption(shareModel.getCaption())
                .setLink(shareModel.getLink())
                .setPicture(shareModel.getPicture());
        shareDialogBuilder.setDescription(shareModel.getDescription());
        return shareDialogBuilder;
    }

    /**
     * 调用发送
     *
     * @return 是否已发起分享
     */
    public boolean share() {
        // For photos, the result comes from the photo path. For links, the result is always true,
        // because the outcome arrives later through dialogs or callbacks.
        boolean usePhotoAndShareSuccess = false;
        if (usePhotos) {
            usePhotoAndShareSuccess = sharePhotosWithPermission();
        } else {
            ensurePublishPermission();
            usePhotoAndShareSuccess = true;
        }
        return usePhotoAndShareSuccess;
    }

    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            LogInfo.log("facebook","state:" + state.toString());
            if (state == SessionState.OPENING) {
                waitingForLogin = true;
            }

            // Resumes the interrupted share only if this callback saw the login start.
            if (state == SessionState.OPENED && waitingForLogin) {
                share();
            }

            if (state == SessionState.CLOSED_LOGIN_FAILED) {
                // Clears the token after a failed login so that the next attempt starts from a
                // fresh session.
                session.closeAndClearTokenInformation();
            }
        }
    }

    /**
     * Gives the hosting activity the helper to which it forwards its lifecycle and activity-result
     * calls.
     */
    public UiLifecycleHelper getLifecycleHelper() {
        return lifecycleHelper;
    }

}
