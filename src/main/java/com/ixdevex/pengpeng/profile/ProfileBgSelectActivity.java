/*
 * Lets the user pick a new profile background. It hosts ProfileBgSelectManager as its main view,
 * takes an image from one of two pick results, and hands that image to PhotoCropActivity with a
 * fixed aspect ratio. It then uploads the cropped file and passes the returned URL back to the
 * manager. The image fields are filled in the pick step and read when the crop request starts,
 * while the crop result brings back its own path. A loading hint is shown for the upload and
 * dismissed when the cropper returns and again when the upload reports back.
 */
package com.ixdevex.pengpeng.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.profile.photo.PhotoCropActivity;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.ppim.im.utils.Json;

import java.io.File;
import java.util.HashMap;

public class ProfileBgSelectActivity extends BaseActivity {

    /**
     * Created in onCreate, and both onContainerShow and the upload callback use it, so it has to
     * exist before either of them runs.
     */
    public ProfileBgSelectManager bgSelectManager;

    @Override
    public void onContainerShow(ViewGroup container) {
        this.dcEngineContainer = container;
        currentManager = bgSelectManager;
        setMainManager(bgSelectManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is built before setContentView because its main view becomes the activity's
        // content.
        bgSelectManager = new ProfileBgSelectManager(this);
        currentManager = bgSelectManager;
        setContentView(bgSelectManager.getMainDC());
    }

    /**
     * Image state carried from the pick step into the crop request; imageUri stays null when no
     * usable file was found, and then cropping is skipped.
     */
    private Uri imageUri;
    boolean isBackground;
    String imagePath;
    File imageFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Both pick request codes share this handling; a result other than OK starts no
            // cropper but still reaches super.onActivityResult.
            case 2469:
            case 2471:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Inside this case requestCode is always one of the two case values, so the flag
                // is always true.
                isBackground = requestCode == 2469 || requestCode == 2471;
                // Without an SD card the temporary file is cameratmp.jpg in the app's private
                // files directory instead of Configs.cameraTmpFile.
                imageFile = Utils.hasSdcard() ? new File(Configs.cameraTmpFile) : new File(getFilesDir(), "cameratmp.jpg");
                imagePath = imageFile.getPath();
                // For 2469 the image is expected in the temporary file; if that file does not
                // exist the method returns at once and skips super.onActivityResult.
                if (requestCode == 2469) {
                    if ((imageFile.exists() ? true : false) == false) {
                        return;
                    }
                    imageUri = Uri.fromFile(imageFile);
                } else {
                    // For 2471 the path is read from the returned intent; a null or empty path
                    // clears imageUri, so nothing is cropped.
                    String filePath = Utils.getPathFromIntent(this, data);
                    if (!TextUtils.isEmpty(filePath)) {
                        imageFile = new File(filePath);
                        imageUri = Uri.fromFile(imageFile);
                    } else {
                        imageUri = null;
                    }
                }
                if (imageUri != null) {
                    Intent intent = new Intent(this, PhotoCropActivity.class);
                    // 1.f forces float division: 720 / 500 gives 1.44f here instead of the integer
                    // 1.
                    float ratio = 1.f * 720 / 500;
                    intent.putExtra("ratio", ratio);
                    intent.putExtra("uri", imageUri);
                    intent.putExtra("path", imagePath);
                    intent.putExtra("is_backgroud", isBackground);
                    startActivityForResult(intent, 2472);
                }
                break;
            case 2472:
                dismissLoading();
                // Only a cancelled crop (result code 0, RESULT_CANCELED) returns early and skips
                // super; any other code goes on to the upload.
                if (resultCode != 0) {
                    // Without a network an alert is shown, and the method returns before it reads
                    // the cropped path or calls super.
                    if (!Utils.isNetworkAvailable(this)) {
                        showAlert(getString(R.string.hint_network_error));
                        return;
                    }
                    imagePath = data.getStringExtra("path");
                    showLoading(getResources().getString(R.string.hint_uploading), null, false);
                    // run() is called directly, so this only starts the upload on the current
                    // thread; the outcome arrives later through the listener.
                    new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("uid", UserConfigs.getUid());
                            map.put("module", "backgroud");
                            map.put("desc", "backgroud");
                            Uploader.startUpload(getApplicationContext(), Uploader.UploadType.IMAGE, imagePath,
                                    map, new Uploader.UploaderListener() {
                                        @Override
                                        public void onUploadResult(String path, Uploader.UploadType type, final Json result) {
                                            dismissLoading();
                                            if (result != null && BaseModel.isCodeOK(result.getString("code"))) {
                                                //重置背景
                                                bgSelectManager.setBackgroundUrl(path, result.getJson("data").getString("url"));
                                            }
                                        }
                                    });

                        }
                    }.run();
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
