/*
 * Runs the avatar step of registration. The user takes a photo or picks one from the album, crops
 * it in PhotoCropCircleActivity, and the rounded bitmap is shown in RegAvatarDC. Separately,
 * downloadAvatar can fetch an avatar from a URL. On confirm, a downloaded avatar that is still
 * current skips the upload and opens MainActivity. Otherwise the avatar is checked and uploaded,
 * and onUploadResult saves the returned URL and opens MainActivity. The fields avatarPath,
 * savedPath, avatarSet, sourceRequest and photoPicked carry state between the menu, activity
 * results, the download callback and the upload callback.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.profile.photo.PhotoCropCircleActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.CameraUtils;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.RegAvatarDC;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegAvatarManager extends BaseManager implements Uploader.UploaderListener {
    public void noop() {

    }

    /**
     * Becomes true once a rounded bitmap is shown. checkAvatar requires it before uploading, and
     * once it is set the download callback no longer replaces the shown avatar.
     */
    boolean avatarSet;
    /**
     * File holding the current avatar; it is set by camera or album results, the crop result and
     * downloadAvatar, and it is the file uploaded.
     */
    String avatarPath;
    /**
     * Path of the downloaded avatar. Confirm compares avatarPath with it to tell whether the user
     * kept the downloaded image.
     */
    String savedPath;
    // request code of the last photo source: 2469 camera, 2471 album
    int sourceRequest = 2457;
    /**
     * Set when the camera or album is opened and cleared by message 1012. It gates the
     * upload-complete statistics.
     */
    boolean photoPicked = false;

    public RegAvatarDC dc;

    public RegAvatarManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        dc = new RegAvatarDC(this, inflater, container);
    }

    /**
     * value becomes the map key and the fixed text "moblie" its value, so
     * reportEvent("e_reg_upload_photo", "k1") sends {k1=moblie}.
     */
    final void reportEvent(String eventKey, String value) {
        final Map<String, String> map = new HashMap<>();
        map.put(value, "moblie");
        StatisticsManager.onEventHappenType(new StatisticsModel(context, eventKey, map));
    }

    private void showAvatarMenu() {
        final Resources res = context.getResources();
        final TextMenuDialog dialog = new TextMenuDialog(context);
        dialog.setData(new String[]{res.getString(R.string.com_camera), res.getString(R.string.com_choose_from_image)}, new TextMenuDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The menu has two items: position 0 is the camera and any other position is the
                // album.
                if (position == 0) {
                    final File cameraTmpFile = new File(Configs.cameraTmpFile);
                    // An old capture is deleted first so the exists() check after the camera
                    // returns reflects only the new photo.
                    if (cameraTmpFile.exists()) {
                        cameraTmpFile.delete();
                    }
                    CameraUtils.launchCamera(fragment, Uri.fromFile(cameraTmpFile), 2469);
                    // Only the camera branch posts 1012, 600 ms later. handleMessage then clears
                    // photoPicked and shows a toast if the host is still showing.
                    sendEmptyMessageDelayed(1012, 600L);
                    // Two events are sent: reportEvent with k1, then a second map with k2 naming
                    // the source.
                    reportEvent("e_reg_upload_photo", "k1");
                    photoPicked = true;

                    Map<String, String> map = new HashMap<>();
                    map.put("k2", "take_photo");
                    StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_reg_upload_photo", map));
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    fragment.startActivityForResult(intent, 2471);
                    reportEvent("e_reg_upload_photo", "k1");
                    photoPicked = true;

                    Map<String, String> map = new HashMap<>();
                    map.put("k2", "album");
                    StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_reg_upload_photo", map));
                }
            }
        });
        dialog.show();
    }

    private void uploadAvatar() {
        showLoading();

        // The desc header gets the app version appended, giving "Android_Avatar_" plus
        // Configs.appVersion. Passing this as listener delivers the result to onUploadResult.
        final HashMap headers = new HashMap<>();
        headers.put("uid", UserConfigs.getUserId());
        headers.put("module", "avatar");
        headers.put("desc", "Android_Avatar_" + Configs.appVersion);
        Uploader.startUpload(context, Uploader.UploadType.IMAGE_AVATAR, avatarPath, headers, this);
    }

    // 2469: camera, 2471: album, 2472: crop
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Non-OK results, such as a cancelled pick, leave every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2469:
                case 2471:
                    File file;

                    // Picks the temp file: the shared camera file when external storage is
                    // mounted, otherwise cameratmp.jpg in the app's private files directory.
                    if (Utils.isExternalStorageMounted()) {
                        file = new File(Configs.cameraTmpFile);
                    } else {
                        file = new File(context.getFilesDir(), "cameratmp.jpg");
                    }

                    if (resultCode != Activity.RESULT_OK) {
                        break;
                    }

                    // sourceRequest is remembered so crop and upload statistics can tell camera
                    // from album.
                    sourceRequest = requestCode;
                    // avatarPath points at the temp file and is handed to the crop activity as its
                    // "path" extra.
                    avatarPath = file.getAbsolutePath();

                    Uri uri = null;
                    // For the camera, the captured file must exist or cropping is skipped. For the
                    // album, the image path is resolved from the intent, and an empty path leaves
                    // uri null, so no crop starts.
                    if (requestCode == 2468 || requestCode == 2469) {
                        if (file.exists()) {
                            uri = Uri.fromFile(file);
                        } else {
                            break;
                        }
                    } else {
                        final String path = Utils.getPathFromIntent(context, data);
                        if (!TextUtils.isEmpty(path)) {
                            uri = Uri.fromFile(new File(path));
                        }
                    }

                    if (uri != null) {
                        final Intent it = new Intent(context, PhotoCropCircleActivity.class);
                        it.putExtra("uri", uri);
                        it.putExtra("path", avatarPath);
                        it.putExtra("is_avatar", true);
                        // The crop result comes back here with request code 2472.
                        fragment.startActivityForResult(it, 2472);
                    }

                    break;
                case 2472:
                    // The crop activity returns its output file in the "path" extra, so data must
                    // be non-null here.
                    avatarPath = data.getStringExtra("path");
                    // Decoding runs 200 ms later on the handler. If decoding or rounding gives
                    // null, nothing is shown and avatarSet keeps its value.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap rounded = ImageUtils.toRoundBitmap(NBSBitmapFactoryInstrumentation.decodeFile(avatarPath));
                            if (rounded != null) {
                                // The crop-success count is split by the remembered source; other
                                // request codes record nothing.
                                if (sourceRequest == 2469) {
                                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_upload_photo_take"));
                                } else if (sourceRequest == 2471) {
                                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_upload_photo_album"));
                                }
                                avatarSet = true;
                                dc.setSelectedAvatar(rounded);
                            }
                        }
                    }, 200L);
                    break;
            }
        }
    }

    public void downloadAvatar(final Bundle bundle) {
        // A missing or empty "URL" entry makes the whole method do nothing.
        final String url = bundle.getString("URL");
        if (!TextUtils.isEmpty(url)) {
            showToast(R.string.com_avatar_is_loaded);
            // The file name comes from the current time in milliseconds, giving imageCacheDir plus
            // "<millis>.png".
            avatarPath = Configs.imageCacheDir + System.currentTimeMillis() + ".png";
            // savedPath stays equal to avatarPath until a crop replaces it, which is how confirm
            // detects an unchanged downloaded avatar.
            savedPath = avatarPath;

            com.ixdevex.pengpeng.utils.Downloader.startDownload(context, url, avatarPath, new Downloader.DownloaderListener() {
                @Override
                public void onDownloadResult(String requestId, String path, boolean bOK) {
                    if (bOK) {
                        final Bitmap rounded = ImageUtils.toRoundBitmap(NBSBitmapFactoryInstrumentation.decodeFile(avatarPath));
                        // Skipped when an avatar is already set, so a photo the user picked before
                        // the download finished is kept.
                        if (rounded != null && !avatarSet) {
                            avatarSet = true;
                            dc.setSelectedAvatar(rounded);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClicked(int vid) {
        switch (vid) {
            case R.id.img_reg_avatar:
                showAvatarMenu();
                break;

            case R.id.btn_reg_avatar_confirm:
                // The path still equals the downloaded file, so there is nothing new to upload and
                // the user goes straight to MainActivity.
                if (avatarPath != null && avatarPath.equals(savedPath)) {
                    JumpUtils.jumpToAnimatedWithString(context, MainActivity.class, "FROM_REG", "FROM_REG");
                    context.finishAnimation();
                } else {
                    // checkAvatar shows an alert and blocks the upload when no avatar has been
                    // shown yet.
                    if (checkAvatar()) {
                        uploadAvatar();
                    }
                }
                break;
            case R.id.llPpLeft:
                backOnKeyDown();
                break;
        }
    }

    @Override
    public void onUploadResult(String requestId, Uploader.UploadType type, Json result) {
        // Only code "N000000" counts as success, and then data.url becomes the user's avatar. Null
        // or failed results skip saving but still reach the navigation below.
        if (result != null && "N000000".equals(result.getString("code"))) {
            Json data = result.getJson("data");
            UserConfigs.setUserAvatar(data.getString("url"));
            // Completion statistics are sent only while photoPicked is still true, split by camera
            // or album.
            if (photoPicked) {
                reportEvent("e_reg_upload_photo_complete", "k1");

                Map<String, String> map = new HashMap<>();
                if (sourceRequest == 2469) {
                    map.put("k2", "take_photo");
                    StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_reg_upload_photo_complete", map));
                } else if (sourceRequest == 2471) {
                    map.put("k2", "album");
                    StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_reg_upload_photo_complete", map));
                }
            }
        }
        dismissLoading();

        JumpUtils.jumpToAnimatedWithString(context, MainActivity.class, "FROM_REG", "FROM_REG");
        context.finishAnimation();
    }

    public boolean checkAvatar() {
        if (!avatarSet) {
            showAlert(context.getString(R.string.com_please_setup_avatar));
            return false;
        }

        return true;
    }

    @Override
    public boolean backOnKeyDown() {
        // The host's back stack is popped first; only when nothing can be popped does the base
        // class handle back.
        if (context.getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        } else return super.backOnKeyDown();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // the photo picker did not come up in time
            case 1012:
                // Acts only while the host is showing. Clearing photoPicked suppresses the later
                // upload-complete statistics.
                if (context.isShowing()) {
                    photoPicked = false;
                    showToast(2131165299);
                }
                break;
        }
    }
}
