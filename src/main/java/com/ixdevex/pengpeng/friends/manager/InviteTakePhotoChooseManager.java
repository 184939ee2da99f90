/*
 * Offers two image sources on the add-by-face flow: picking a picture from the gallery, or taking
 * a new one with the camera. The gallery is launched through startActivityForResult with request
 * code 1001 and the camera with 1002, so the hosting activity's result callback can tell the two
 * apart. Camera output goes to a fixed temporary file when an SD card is available, and to a
 * content-provider URI otherwise. Back does not finish the activity; it switches the face activity
 * back to its faceManager.
 */
package com.ixdevex.pengpeng.friends.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByFaceActivity;
import com.ixdevex.pengpeng.friends.dc.InviteTakePhotoChooseDC;
import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.InternalStorageContentProvider;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.io.File;

public class InviteTakePhotoChooseManager extends BaseManager {
    InviteTakePhotoChooseDC inviteTakePhotoChooseDC;
    InitRegModel initRegModel;
    Bundle savedState = null;

    public InviteTakePhotoChooseManager(BaseActivity activity) {
        super(activity);
        inviteTakePhotoChooseDC = new InviteTakePhotoChooseDC(activity, R.layout.invite_take_photo_choose, this);
        setMainDC(inviteTakePhotoChooseDC);
        initRegModel = new InitRegModel();
    }

    public void pickImage() {
        //open system photo
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType("image/*");
        context.startActivityForResult(getAlbum, 1001);
    }

    public void takePhoto() {
        try {
            // Any earlier picture at the temp path is removed before the camera is told to write
            // there.
            File file = new File(Configs.cameraTmpFile);
            if (file.exists()) {
                file.delete();
            }
            // Without an SD card the camera writes through
            // InternalStorageContentProvider.contentUri instead of a file URI.
            Uri outputFileUri = !Utils.isSdCardAvailable() ? InternalStorageContentProvider.contentUri : Uri
                    .fromFile(file);

            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            it.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            it.putExtra("return-data", true);
            context.startActivityForResult(it, 1002);
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
            LogInfo.logMessage("Take photo exception" + e.getMessage());
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }


    @Override
    public void onClicked(int resId) {
        // The camera button and the camera layout share one event name and one action, so taps on
        // either are counted as the same event.
        if (resId == R.id.btn_local_photo) {
            pickImage();
        } else if (resId == R.id.btn_local_camera) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_locale_add_page_camera"));
            takePhoto();
        } else if (resId == R.id.layout_local_camera) {
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_locale_add_page_camera"));
            takePhoto();
        } else if (resId == R.id.title_back) {
            backOnKeyDown();
        }
    }

    @Override
    public boolean backOnKeyDown() {
        // Relies on the static AddFriendsByFaceActivity.instance being set when back is pressed;
        // it restores that activity's faceManager as its main manager and returns true.
        AddFriendsByFaceActivity.instance.setMainManager(AddFriendsByFaceActivity.instance.faceManager);
        return true;
    }
}
