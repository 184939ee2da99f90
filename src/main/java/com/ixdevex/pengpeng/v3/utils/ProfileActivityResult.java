/*
 * Handles activity results for profile image changes, dispatched by the request codes passed to
 * onActivityResult. A source-choice result (2466) opens the camera (2469) or the gallery (2471);
 * those results open a crop screen with request 2472, and the crop result is uploaded before the
 * profile reloads. A background-update result (2465) reloads the profile and posts a
 * ProfileBgUpdateEvent. isAvatar and imagePath are fields because one step sets them and a later
 * step or the upload callback reads them.
 */
package com.ixdevex.pengpeng.v3.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.model.v3.ProfileBgUpdateEvent;
import com.ixdevex.pengpeng.profile.photo.PhotoCropActivity;
import com.ixdevex.pengpeng.profile.photo.PhotoCropCircleActivity;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Uploader.UploadType;
import com.ixdevex.pengpeng.utils.Uploader.UploaderListener;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.manager.ProfileManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcWarnTip;
import com.ixdevex.ppim.im.utils.Json;

import java.io.File;
import java.util.HashMap;

public class ProfileActivityResult {
    /**
     * Supplies the context, the loading and toast UI and the message handler; the profile reloads
     * only when it is a ProfileManager.
     */
    BaseManager manager;

    /**
     * Holds the path of the image sent to the crop screen; before upload, it is replaced by the
     * crop result's "path" extra.
     */
    String imagePath;

    /**
     * True when the image came from request 2469 or 2471. It chooses the circle crop, the upload
     * type and the profile tip, and it keeps its value between calls.
     */
    boolean isAvatar;

    private File imageFile;
    private Uri imageUri;

    public ProfileActivityResult(BaseManager manager) {
        this.manager = manager;
    }

    /**
     * Reloads only when manager is a ProfileManager; for any other manager, nothing happens.
     */
    final void refreshProfile() {
        if (manager instanceof ProfileManager) {
            ((ProfileManager) manager).loadProfile();
        }
    }

    private void handleBgUpdate(int resultCode) {

        // Any result other than 0 (Activity.RESULT_CANCELED) counts as success, including
        // RESULT_OK (-1).
        if (resultCode != 0) {
            refreshProfile();
            EventUtils.post(new ProfileBgUpdateEvent());

        }

    }

    /**
     * Loading is dismissed first, then shown again for the upload. On success, data must be
     * non-null, since its "path" extra is read without a check.
     */
    private void handleAvatarResult(int resultCode, final Intent data) {
        manager.dismissLoading();
        if (resultCode != 0) {
            imagePath = data.getStringExtra("path");
            manager.showLoading(manager.context
                    .getResources().getString(R.string.pp_loading), null, false);
            // run() is called directly, so Uploader.startUpload starts on the calling thread.
            new Runnable() {
                @Override
                public void run() {

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", UserConfigs.getUid());

                    // Avatar uploads use module "avatar" and desc "update"; other images use
                    // "photo" for both.
                    params.put("module", isAvatar ? "avatar" : "photo");
                    params.put("desc", isAvatar ? "update" : "photo");

                    Uploader.startUpload(manager.context, isAvatar ? UploadType.IMAGE_AVATAR : UploadType.IMAGE, imagePath, params,
                            new UploaderListener() {

                                @Override
                                public void onUploadResult(String path,
                                                             UploadType type, Json result) {
                                    manager.dismissLoading();
                                    // 上传结束后，删除本地的缓存图片
                                    try {
                                        new File(path).delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // A missing result, or a code that BaseModel.isCodeOK rejects,
                                    // shows the failure toast. Otherwise the profile reloads and,
                                    // for avatars, the updated-profile tip is set for the user.
                                    if (result == null
                                            || !BaseModel.isCodeOK(result.getString("code"))) {
                                        manager.showToast(R.string.pp_avatar_change_fail);
                                    } else {

                                        refreshProfile();
                                        if (isAvatar) {
                                            PrfcWarnTip warn = PrefenrenceFactory
                                                    .getWarnTipPrefs();
                                            warn.setUpdatedProfileTip(UserConfigs.getUid(), true);
                                        }
                                    }

                                }
                            });
                }
            }.run();
        }
    }

    private void handleImageSource(int resultCode) {

        // Here resultCode is the chosen source: 1 reloads the profile, 2 opens the camera and 3
        // opens the gallery; any other value does nothing.
        switch (resultCode) {
            case 1:
                refreshProfile();
                break;
            case 2:
            case 3:

                File tempFile = new File(Configs.cameraTmpFile);
                if (resultCode == 2) {// 调用摄像机
                    // With an sdcard, the camera writes to the temp file; without one, it writes
                    // to InternalStorageContentProvider.CONTENT_URI.
                    Uri tempUri = Utils.hasSdcard() ? Uri
                            .fromFile(tempFile) : InternalStorageContentProvider.CONTENT_URI;
                    Intent takeAvatarIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    takeAvatarIntent.putExtra("camerasensortype", 2);
                    takeAvatarIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                    takeAvatarIntent.putExtra("return-data", true);
                    manager.context
                            .startActivityForResult(takeAvatarIntent,
                                    2469);
                    // Message 2113 is queued on the manager 600 ms after the camera opens.
                    manager.sendEmptyMessageDelayed(2113, 600);
                } else {// 调用相册
                    Intent photoIntent = new Intent(Intent.ACTION_PICK);
                    photoIntent.setType("image/*");
                    manager.context.startActivityForResult(photoIntent,
                            2471);
                }
                break;

            default:
                break;
        }
    }

    private void handleImageResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // Only requests 2469 and 2471 set isAvatar; requests 2468 and 2470 get the rectangular
            // crop.
            isAvatar = requestCode == 2469
                    || requestCode == 2471;

            // Without an sdcard, the expected file is cameratmp.jpg in the app's files directory.
            imageFile = Utils.hasSdcard() ? new File(Configs.cameraTmpFile)
                    : new File(manager.context.getFilesDir(),
                    "cameratmp.jpg");
            imagePath = imageFile.getPath();

            if (requestCode == 2468
                    || requestCode == 2469) {

                // Camera requests (2468, 2469) read the temp file and stop if it was not written.
                if (!imageFile.exists()) {
                    return;
                }
                imageUri = Uri.fromFile(imageFile);
            } else {
                // Other requests resolve the picked path from data; an empty path leaves imageUri
                // null, and no crop screen opens.
                String path = Utils.getPathFromIntent(manager.context, data);
                if (!TextUtils.isEmpty(path)) {
                    imageFile = new File(path);
                    imageUri = Uri.fromFile(imageFile);
                } else {
                    imageUri = null;
                }
            }
            Intent intent;
            if (imageUri != null) {
                if (isAvatar) {
                    intent = new Intent(manager.context,
                            PhotoCropCircleActivity.class);
                } else {
                    intent = new Intent(manager.context, PhotoCropActivity.class);
                }

                intent.putExtra("uri", imageUri);
                intent.putExtra("path", imagePath);
                intent.putExtra("is_avatar", isAvatar);

                // The crop result comes back as request 2472 and goes to handleAvatarResult.
                manager.context.startActivityForResult(intent,
                        2472);
            }
        }
    }

    /**
     * Routes each request code to its handler; unknown codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2465:
                handleBgUpdate(resultCode);
                break;
            case 2466:
                handleImageSource(resultCode);
            case 2468:
            case 2469:
            case 2470:
            case 2471:
                handleImageResult(requestCode, resultCode, data);
                break;

            case 2472:
                handleAvatarResult(resultCode, data);
                break;
            default:
                break;
        }
    }
}
