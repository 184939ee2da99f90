package com.ixdevex.pengpeng;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Device stand-in for the camera: Robolectric's camera, which also keeps the camera that the app has
 * open, so that a picture can be held over its preview (Screen.pick).
 */
@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {

    /** The camera the app opened last and has not released, or null. */
    static Camera open;

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open() {
        open = ShadowCamera.open();
        return open;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        open = ShadowCamera.open(cameraId);
        return open;
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        if (open == camera) {
            open = null;
        }
    }
}
