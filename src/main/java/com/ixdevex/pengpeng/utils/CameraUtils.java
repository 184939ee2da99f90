/*
 * Starts the system camera to take a full-size photo written to a given Uri, from either a
 * fragment or an activity, and shows a notice instead when storage is not ready.
 */
package com.ixdevex.pengpeng.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.toast.ToastText;

/**
 * Utility class for camera work
 * */
public class CameraUtils {
    public static void launchCamera(Fragment fragment, Uri uri, int code) {
        if (null != fragment) {
            if (!Utils.isSdCardReady()) {
                // Shows the notice with ToastText for 2000 ms through the fragment's activity.
                ToastText.makeTextFromRes(fragment.getActivity(), R.string.sdcard_not_ready, 2000).show();
                return;
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The camera writes the photo to uri, and the result reaches the fragment's
            // onActivityResult with the given code.
            fragment.startActivityForResult(cameraIntent, code);
        }
    }

    public static void launchCamera(BaseActivity ctx, Uri uri, int code) {
        if (null != ctx) {
            if (!Utils.isSdCardReady()) {
                ctx.showToast(ctx.getString(R.string.sdcard_not_ready));
                return;
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            ctx.startActivityForResult(cameraIntent, code);
        }
    }
}
