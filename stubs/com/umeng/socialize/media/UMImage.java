// Stand-in for the Umeng social SDK (share and SSO sign-in), which can't be had: an image to share; nothing is sent, so the source is not kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, File file) {
    }

    public void setTitle(String title) {
    }

    public void setImageSizeLimit(int limit) {
    }
}
