/*
 * Runs a photo-cropping screen: the constructor reads the source image Uri, crop ratio, avatar
 * flag and maintained flag from the launching Intent and builds a PhotoCropDC on the crop layout.
 * Nothing loads until scheduleCrop runs. After 50 ms it loads the image into that view, and on
 * success message 1024 makes handleMessage apply the clip shape. clearScheduledTask drops that
 * pending load and recycles the view's bitmaps. The right title button writes the chosen bitmap as
 * a JPEG to the "path" extra on a worker thread and returns RESULT_OK with that path; the left
 * button and the back key cancel.
 */
package com.ixdevex.pengpeng.profile.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoCropManager extends BaseManager {
    Uri sourceUri;
    PhotoCropDC cropDC;
    
    /**
     * Aspect ratio handed to applyClipShape; it stays 1 when the Intent has no "ratio" extra.
     */
    private float cropRatio = 1f;
    private Handler handler;
    private Runnable delayedTask;
    /**
     * Chooses which bitmap is saved on confirm (getMaintainedBitmap rather than getClipBitmap) and
     * is also passed to applyClipShape.
     */
    boolean keepMaintained = false;
    
    private boolean isAvatar = false;
    
    public PhotoCropManager(BaseActivity activity) {
        super(activity);

        Intent intent = activity.getIntent();

        // The Intent must carry extras, because getExtras() returns null when there are none and
        // is dereferenced here.
        sourceUri = (Uri)intent.getExtras().get("uri");
        cropRatio = intent.getFloatExtra("ratio", 1f);
        isAvatar = intent.getBooleanExtra("is_avatar", false);
        keepMaintained = intent.getBooleanExtra("maintained", false);
        
        cropDC = new PhotoCropDC(activity, R.layout.activity_photo_crop, this);
        setMainDC(cropDC);

        // A no-argument Handler binds to the constructing thread's looper, so the delayed load
        // runs on that thread.
        handler = new Handler();
    }
    
    public void scheduleCrop() {
        // Only a request to the runtime to reclaim memory, made before a new bitmap is decoded.
        System.gc();
        delayedTask = new Runnable() {
            @Override
            public void run() {
                // On success, message 1024 reaches handleMessage; on failure a toast is shown and
                // back() is called.
                if (cropDC.saveFromUri(sourceUri)) {
                    sendEmptyMessage(1024);
                } else {
                    showToast(R.string.photo_crop_load_local_image_failed);
                    back();
                }
            }
        };
        // The task is kept in delayedTask so that clearScheduledTask can remove it if it has not
        // run yet.
        handler.postDelayed(delayedTask, 50);
    }
    
    public void cancelAndFinish() {
        context.setResult(Activity.RESULT_CANCELED);
        context.finishAnimation();
    }
    
    @Override
    public boolean backOnKeyDown() {
        cancelAndFinish();
        return true;
    }
    
    /**
     * Must run before the view is torn down if scheduleCrop may still be pending, since
     * removeCallbacks only cancels a task that has not started.
     */
    public void clearScheduledTask() {
        handler.removeCallbacks(delayedTask);
        delayedTask = null;
        cropDC.recycleBitmaps();
    }
    
    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
        case R.id.llPpLeft: 
            cancelAndFinish();
            break;
        case R.id.llPpRight: 
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // With no bitmap the screen ends as cancelled and no file is written.
                    Bitmap bitmap = keepMaintained ? cropDC.getMaintainedBitmap() : cropDC.getClipBitmap();
                    if (bitmap == null) {
                        cancelAndFinish();
                        return;
                    }
                    
                    // The destination path comes from the launching Intent and is handed back
                    // unchanged in the result Intent.
                    String path = (String)context.getIntent().getExtras().get("path");
                    
                    OutputStream stream = null;
                    try{
                        stream = new BufferedOutputStream(new FileOutputStream(path));
                        // RESULT_OK with the path is set only when the file opened; if opening
                        // throws, this step is skipped and the screen still finishes below.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        context.setResult(PhotoCropManager.this.context.RESULT_OK, intent);
                    }catch (IOException e) {
                        //save file failed.
                        e.printStackTrace();
                    }finally {
                        // Flush and close sit in a nested try/finally so close still runs if flush
                        // throws; the bitmap is recycled only after the stream is closed.
                        try {
                            if (stream != null) {
                                try {
                                    stream.flush();
                                } finally {
                                    stream.close();
                                }
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Reached after a failed save as well, so the activity always finishes once a
                    // bitmap was obtained.
                    context.finishAnimation();
                }
            };
            thread.setName("PhotoCropManager.click");
            thread.start();
            break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1024:
            // Reached only after scheduleCrop's load succeeded.
            cropDC.applyClipShape(cropRatio, isAvatar, keepMaintained);
            break;
        }
    }
}
