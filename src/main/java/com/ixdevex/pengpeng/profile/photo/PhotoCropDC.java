/*
 * Loads a picked image into a clip view that can crop a circle, a rectangle of a given ratio or a
 * maintained shape, with a preview beside it. The constructor sets the title, gives the origin
 * view a high-quality drawing cache with a black background, and shows loading. Attachment asks
 * PhotoCropManager to scheduleCrop. saveFromUri copies the uri content to Configs.corpTmpFile,
 * rotates it upright and decodes a downsampled bitmap into maintainedBitmap. applyClipShape then
 * hides loading and gives that bitmap to the clip view with the chosen shape, and recycleBitmaps
 * frees the bitmap and the drawing caches.
 */
package com.ixdevex.pengpeng.profile.photo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.cropimage.ClipView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 照片截取
 */
@SuppressLint("ViewConstructor")
@NBSInstrumented
public class PhotoCropDC extends BaseDC {

    /**
     * Null until saveFromUri decodes an image, and null again after recycleBitmaps; applyClipShape
     * treats null as a load failure.
     */
    private Bitmap maintainedBitmap = null;

    PPTitle titleBar = (PPTitle) findViewById(R.id.title_view);
    ClipView clipView;

    private ImageView originView;

    private ImageView previewView;

    public PhotoCropDC(BaseActivity ppActivity, int layoutId, BaseManager manager) {
        super(ppActivity, layoutId, manager);

        titleBar.setLeftText(ppActivity.getString(R.string.cancel));
        titleBar.setRightText(ppActivity.getString(R.string.finish));
        titleBar.setBtnListener(this);

        titleBar.setCenterText(ppActivity.getString(R.string.clip_photo));

        clipView = (ClipView) findViewById(R.id.ccv_clip_view);
        originView = (ImageView) findViewById(R.id.iv_clip_view);
        previewView = (ImageView) findViewById(R.id.iv_preview_view);

        originView.setDrawingCacheEnabled(true);
        // The opaque black color fills any transparent areas of the cached image.
        originView.setDrawingCacheBackgroundColor(0xFF000000);
        originView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Loading stays visible until applyClipShape calls dismissLoading, on both its success and
        // its failure path.
        manager.showLoading();
    }

    /**
     * Only the bounds in options are read. Pixels are always decoded from Configs.corpTmpFile
     * with fresh Options, so inJustDecodeBounds is off for that pass. Returns null if decoding
     * throws.
     */
    private Bitmap decodeSampled(String file, int maxValue, Options options) {
        Options opts;
        int s = 1;
        Bitmap myCaptureFile = null;
        try {
            // A caller that already has the bounds skips the extra bounds-only decode.
            if (options != null) {
                opts = options;
            } else {
                options = new Options();
                options.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeFile(Configs.corpTmpFile, options);

                opts = options;
            }

            // A 2000x1000 image exceeds 1500, but log2(2000 / 1500) is about 0.415, which rounds
            // to 0, so s = 1 and it still decodes at 2000 pixels.
            if (opts.outHeight > maxValue || opts.outWidth > maxValue) {
                // 计算出实际宽高和目标宽高的比率
                double i = Math.round(Math.log((double) maxValue / Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5));
                // A 6000-pixel side gives log2(4) = 2, so s = 4 and the decoded side is 1500
                // pixels.
                s = (int) Math.pow(2, i);

                LogInfo.log("缩放倍数为：" + s);
            }

            opts = new Options();
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = s;

            myCaptureFile = NBSBitmapFactoryInstrumentation.decodeFile(Configs.corpTmpFile, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return myCaptureFile;
    }

    public void applyClipShape(float rectRatio, boolean forAvatar, boolean maintained) {
        try {
            // Loading is dismissed before the branch, so it hides whether the bitmap exists or
            // not.
            manager.dismissLoading();
            if (maintainedBitmap != null) {
                // The maintained shape wins over forAvatar, and forAvatar wins over the rectangle;
                // rectRatio is used only for the rectangle.
                if (maintained) {
                    clipView.setImgView(ClipView.SHAPE.MAINTAINED, originView, previewView);
                } else if (forAvatar) {
                    clipView.setImgView(ClipView.SHAPE.CIRCLE, originView, previewView);
                } else {
                    clipView.setRectRatio(rectRatio);
                    clipView.setImgView(ClipView.SHAPE.RECTANGLE, originView, previewView);
                }
                // The image is given only after the shape and views have been set.
                clipView.setOriginImage(maintainedBitmap);
            } else {
                // A missing bitmap shows a load-failed toast and asks PhotoCropManager to cancel
                // and finish.
                showToast(context.getString(R.string.picture_load_fail));
                ((PhotoCropManager) manager).cancelAndFinish();
            }
        } catch (Exception e) {
        }
    }

    public Bitmap getClipBitmap() {
        // Returns whatever bitmap ClipView produces for the current clip.
        return clipView.getBitmap();
    }


    private byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            // Reads 1024-byte chunks until read returns -1; an empty stream yields an empty array.
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } finally {
            // The input stream is closed here even when a read throws.
            inStream.close();
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        return data;
    }

    /**
     * 保存到文件
     */
    public boolean saveFromUri(Uri sourceUri) {
        try {
            // The whole content behind sourceUri is read into memory and written to
            // Configs.corpTmpFile. Rotation and decoding then work on that file.
            FileOutputStream fos = new FileOutputStream(Configs.corpTmpFile);
            try {
                // The temp file was opened, and so truncated, before this read, so a read that
                // throws leaves it empty.
                byte[] data = readStream(manager.context.getContentResolver().openInputStream(sourceUri));
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                bos.write(data);
                bos.flush();
                // Closing bos also closes fos; the fos.close in finally covers the case where
                // reading or writing throws first.
                bos.close();
            } finally {
                fos.close();
            }

            // 图片有旋转角度时旋转回正
            int angle = ImageUtils.getRotateDegree(Configs.corpTmpFile);
            // A zero angle leaves the file exactly as written.
            if (angle != 0) {
                ImageUtils.rotateImage(Configs.corpTmpFile, Configs.corpTmpFile, angle);
            }

            // The bounds come from the rotated file and are passed to decodeSampled so it skips
            // its own bounds pass.
            Options options = new Options();
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(Configs.corpTmpFile, options);
            LogInfo.log("options" + options.outHeight + "|" + options.outWidth);

            // 以 1500 为基准压缩
            maintainedBitmap = decodeSampled(Configs.corpTmpFile, 1500, options);

            // true is returned even when decodeSampled produced null; applyClipShape handles that
            // case with a toast.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while copying or rotating gives false.
            return false;
        }
    }

    public void recycleBitmaps() {
        if (originView != null) {
            // The origin view's cache is switched off and dropped before the bitmap it may show is
            // recycled.
            originView.setDrawingCacheEnabled(false);
            originView.destroyDrawingCache();
        }
        if (maintainedBitmap != null && !maintainedBitmap.isRecycled()) {
            maintainedBitmap.recycle();
        }
        // Set to null after recycling, so getMaintainedBitmap and applyClipShape see no bitmap
        // rather than a recycled one.
        maintainedBitmap = null;
        if (originView != null) {
            originView.destroyDrawingCache();
        }
        // With originView cleared, a second recycleBitmaps call skips both cache steps.
        originView = null;
        // Also drops this view's own drawing cache.
        destroyDrawingCache();
    }

    public Bitmap getMaintainedBitmap() {
        // Null before saveFromUri succeeds and after recycleBitmaps.
        return maintainedBitmap;
    }

    @Override
    protected void onAttachedToWindow() {
        // Attachment starts cropping through the manager; the cast needs it to be a
        // PhotoCropManager.
        if (manager != null) ((PhotoCropManager) manager).scheduleCrop();
        super.onAttachedToWindow();
    }
}
