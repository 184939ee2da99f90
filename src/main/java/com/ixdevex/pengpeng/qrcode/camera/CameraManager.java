package com.ixdevex.pengpeng.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import com.ixdevex.pengpeng.utils.Utils;

/**
 * Opens the back camera, runs its preview and hands single preview frames (NV21) to a callback.
 * The framing rect is the square, centred on the screen, inside which the viewfinder is drawn.
 */
public class CameraManager {

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Returns false when no camera can be opened.
     */
    public boolean openDriver() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return camera != null;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public void closeDriver() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * The next preview frame goes to callback, once.
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            startPreview();
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    public Rect getFramingRect() {
        if (framingRect == null) {
            int width = Utils.getScreenWidth(context);
            int height = Utils.getScreenHeight(context);
            int side = Math.min(width, height) * 5 / 8;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
