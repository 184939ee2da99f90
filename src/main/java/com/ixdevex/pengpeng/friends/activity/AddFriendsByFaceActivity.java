/*
 * Adds friends by face photo: camera and gallery results arrive in onActivityResult, go to
 * PhotoCropActivity, and the cropped file is uploaded through AddFriendsByFaceManager. onCreate
 * publishes the activity in the static instance field and builds three managers from it before
 * setting the content view. onContainerShow makes the face manager current and main, and onResume
 * calls its getMainDC each time the screen comes back.
 */
package com.ixdevex.pengpeng.friends.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByFaceConfirmManager;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByFaceManager;
import com.ixdevex.pengpeng.friends.manager.InviteTakePhotoChooseManager;
import com.ixdevex.pengpeng.init.InitConstants;
import com.ixdevex.pengpeng.init.manager.InitManager;
import com.ixdevex.pengpeng.profile.photo.PhotoCropActivity;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;

public class AddFriendsByFaceActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance created before the old one is destroyed keeps its reference.
     */
    public static AddFriendsByFaceActivity instance;
    public AddFriendsByFaceManager faceManager;
    public InviteTakePhotoChooseManager inviteTakePhotoManager;
    public AddFriendsByFaceConfirmManager faceConfirmManager;

    File photoFile;

    private String imagePath;
    private Uri imageUri;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        faceManager = new AddFriendsByFaceManager(instance);
        inviteTakePhotoManager = new InviteTakePhotoChooseManager(instance);
        faceConfirmManager = new AddFriendsByFaceConfirmManager(instance);

        InitManager initManager = new InitManager(instance);
        setContentView(initManager.createView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogInfo.debug("requestCode=" + requestCode + "resultCode=" + resultCode);
        // Every result is offered first to any share SSO handler registered for its request code,
        // and the photo checks below run either way.
        UMSsoHandler ssoHandler = ShareController.getInstance(this).getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // 1001 and 1002 deliver a picked or taken photo, 1003 the cropped one
        if ((requestCode == 1001
                || requestCode == 1002) && resultCode == RESULT_OK) {
            // The camera temp file is Configs.cameraTmpFile when external storage is present and
            // cameratmp.jpg in app-private files otherwise. imagePath and InitConstants.photoPath
            // keep this temp path even when a picked gallery file replaces photoFile below.
            photoFile = Utils.hasExternalStorage() ? new File(Configs.cameraTmpFile)
                    : new File(getFilesDir(), "cameratmp.jpg");
            imagePath = photoFile.getPath();
            InitConstants.photoPath = imagePath;
            if (requestCode == 1002) {
                // A camera result with no file on disk is dropped, and no crop is started.
                if (!photoFile.exists()) {
                    return;
                }
                imageUri = Uri.fromFile(photoFile);
            } else {
                // For a gallery pick the real file path is resolved from the returned intent. An
                // empty result leaves imageUri null, so no crop is launched.
                String filePath = Utils.getImagePath(AddFriendsByFaceActivity.this, data);
                if (!TextUtils.isEmpty(filePath)) {
                    photoFile = new File(filePath);
                    imageUri = Uri.fromFile(photoFile);
                } else {
                    imageUri = null;
                }
            }
            if (imageUri != null) {
                Intent intent = new Intent(AddFriendsByFaceActivity.this,
                        PhotoCropActivity.class);
                // The crop screen receives the source uri, the temp path as "path" and the
                // is_avatar flag, and its result comes back as 1003.
                intent.putExtra("uri", imageUri);
                intent.putExtra("path", imagePath);
                intent.putExtra("is_avatar", true);
                startActivityForResult(intent, 1003);
            }
        } else if (requestCode == 1003 && resultCode != RESULT_CANCELED) {
            // Any result other than RESULT_CANCELED counts as a finished crop, and the cropped
            // path is read from the "path" extra and uploaded.
            imagePath = data.getStringExtra("path");
            faceManager.showLoading();
            faceManager.uploadAvatar(imagePath);
        }
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = faceManager;
        setMainManager(faceManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from the crop screen, onActivityResult runs before onResume, so this call
        // comes after the upload has been started.
        faceManager.getMainDC();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
