/*
 * Drives the circle-crop screen, with PhotoCropCircleDC as its main view. It reads the source uri
 * and an optional title from the starting intent, and later the output path. After the view
 * attaches, scheduleCleanup posts a delayed load. The left title button ends with RESULT_CANCELED.
 * The right one saves the cropped circle as a JPEG on a separate thread and returns the path with
 * RESULT_OK. pendingTask is shared with releaseCropView so that a queued load can be removed
 * before the view is released.
 */
package com.ixdevex.pengpeng.profile.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatImageDC;
import com.ixdevex.pplib.utils.LogInfo;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 剪裁相片，只支持圆形
 */
public class PhotoCropCircleManager extends BaseManager {

    private Runnable pendingTask;
    Uri sourceUri;

    PhotoCropCircleDC cropDC;

    public PhotoCropCircleManager(BaseActivity ppActivity) {
        super(ppActivity);

        Intent intent = ppActivity.getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns null for an intent without extras, so this line needs the caller to
        // supply a bundle holding "uri".
        sourceUri = (Uri) bundle.get("uri");

        String title = intent.getStringExtra("title");

        cropDC = new PhotoCropCircleDC(ppActivity, R.layout.photo_crop_circle_dc, this);
        if (!TextUtils.isEmpty(title)) {
            cropDC.setTitle(title);
        }

        setMainDC(cropDC);
    }

    public void releaseCropView() {
        // Removing the queued load first keeps it from running against a crop view that is being
        // released.
        removeCallbacks(pendingTask);
        cropDC.releaseCropView();
    }

    public void scheduleCleanup() {
        System.gc();
        pendingTask = new Runnable() {
            @Override
            public void run() {
                // On success, message 1024 reaches handleMessage, which calls saveFromUri again
                // for the same uri; on failure a toast shows and the screen goes back.
                if (cropDC.saveFromUri(sourceUri)) {
                    sendEmptyMessage(1024);
                } else {
                    showToast(R.string.load_photo_fail);
                    back();
                }
            }
        };
        // The load runs 50 ms later rather than inside onAttachedToWindow.
        postDelayed(pendingTask, 50);
    }

    public void finishWithCancel() {
        // RESULT_CANCELED tells the caller that no cropped file was produced.
        context.setResult(Activity.RESULT_CANCELED);
        context.finishAnimation();
    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case R.id.llPpLeft: {
                finishWithCancel();
            }
            break;
            case R.id.llPpRight: { //完成剪裁
                // Saving runs on its own thread, so cropping, compression and file writing stay
                // off the thread that delivered the click.
                Thread mThreadSave = new Thread() {
                    @Override
                    public void run() {
                        Bitmap bitmap = cropDC.getCircleBitmap();
                        // A null crop result is treated as a cancel, and nothing is written.
                        if (bitmap == null) {
                            finishWithCancel();

                            return;
                        }

                        // The caller's "path" extra names the output file, and the same path is
                        // returned in the result intent.
                        String path = (String) context.getIntent().getExtras().get("path");
                        LogInfo.logTag("personalhaoshi", " path  " + path);

                        OutputStream outputStream = null;
                        try {
                            outputStream = new BufferedOutputStream(new FileOutputStream(path));
                            // JPEG quality 100 is the highest setting; the bytes go into the
                            // buffered stream, which is flushed in finally.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                            Intent intent = new Intent();
                            intent.putExtra("path", path);

                            // RESULT_OK with the path is set only when opening and compressing did
                            // not throw an IOException.
                            context.setResult(Activity.RESULT_OK, intent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (outputStream != null) {
                                    try {
                                        outputStream.flush();
                                    } finally {
                                        outputStream.close();
                                    }
                                }
                                // The bitmap is recycled only after compress has written it, and
                                // the crop view is released after that.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }

                                cropDC.releaseCropView();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The path is handed to scanMediaFile and the screen closes whether or not
                        // the save threw.
                        ChatImageDC.scanMediaFile(path, context);
                        context.finishAnimation();
                    }
                };
                mThreadSave.setName("PhotoCropCircleManager.click");
                mThreadSave.start();
            }
            break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1024: {
                // Loads the same uri into the crop view a second time, after the delayed task's
                // first load succeeded.
                cropDC.saveFromUri(sourceUri);
            }
            break;
        }
    }
}
