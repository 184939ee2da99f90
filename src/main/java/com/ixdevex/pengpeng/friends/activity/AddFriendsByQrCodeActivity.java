/*
 * Hosts the add-by-QR-code screen with AddFriendsByQrCodeManager as the current and main manager.
 * Any activity result, whatever its request or result code, is treated as a bitmap returned in the
 * "data" extra. The bitmap is written as a PNG under Configs.imageDir, and its path is stored in
 * the static AddFriendsByFaceManager.savedImagePath. A failure at any step is printed and
 * otherwise ignored.
 */
package com.ixdevex.pengpeng.friends.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByFaceManager;
import com.ixdevex.pengpeng.friends.manager.AddFriendsByQrCodeManager;
import com.ixdevex.pengpeng.init.manager.InitManager;

import java.io.File;
import java.io.FileOutputStream;

public class AddFriendsByQrCodeActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to this activity.
     */
    public static AddFriendsByQrCodeActivity instance;

    public AddFriendsByQrCodeManager qrCodeManager;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        qrCodeManager = new AddFriendsByQrCodeManager(instance);
        setContentView(new InitManager(instance).createView());
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = qrCodeManager;
        setMainManager(qrCodeManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing intent or bitmap throws inside the try and lands in the catch, so nothing is
        // saved and savedImagePath keeps its old value.
        try {
            Bitmap photo = (Bitmap) data.getParcelableExtra("data");

            String filePath = Configs.imageDir;

            // imageDir is joined without a separator, so it must end with one. The
            // millisecond timestamp keeps repeated saves from overwriting each other.
            String fullP = filePath + System.currentTimeMillis() + ".png";
            // Only the directory is created here, and mkdirs also makes any missing parent
            // directories.
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(fullP);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Reached only after the stream has closed without an exception.
            AddFriendsByFaceManager.savedImagePath = fullP;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
