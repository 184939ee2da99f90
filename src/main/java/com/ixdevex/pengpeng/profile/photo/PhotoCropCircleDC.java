/*
 * Loads a picked image into a circular crop view and returns the cropped circle. Attaching the
 * view to a window asks PhotoCropCircleManager to schedule loading. saveFromUri then copies the
 * uri content to Configs.corpTmpFile, rotates it upright and decodes a downsampled bitmap into the
 * crop view. getCircleBitmap returns the crop result, and releaseCropView passes release on to
 * CircleCropView. Every step reads or writes the same temp file, so the copy and rotation must
 * finish before decoding.
 */
package com.ixdevex.pengpeng.profile.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.widget.CircleCropView;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 剪裁成圆形的 View
 */
@NBSInstrumented
public class PhotoCropCircleDC extends BaseDC {

    /**
     * Holds the last bitmap decoded by saveFromUri, which is the same one given to cropView; each
     * call replaces it.
     */
    private Bitmap sourceBitmap;

    /**
     * These lookups run after BaseDC's constructor returns, so the layout for id must be in place
     * by then.
     */
    PPTitle titleBar = (PPTitle) findViewById(R.id.title_view);
    CircleCropView cropView = (CircleCropView) findViewById(R.id.profile_photo_crop_view);

    public PhotoCropCircleDC(Context context, int id, BaseManager manager) {
        super(context, id, manager);

        titleBar.setLeftText(context.getString(R.string.cancel));
        titleBar.setRightText(context.getString(R.string.finish));
        titleBar.setBtnListener(this);

        titleBar.setCenterText(context.getString(R.string.clip_photo));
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

            // An image whose larger side is at most maxValue keeps s = 1 and decodes at full size.
            if (opts.outHeight > maxValue || opts.outWidth > maxValue) {
                // 计算出实际宽高和目标宽高的比率
                double i = Math.round(Math.log((double) maxValue / Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5));
                // s is 2 raised to round(log2(maxSide / maxValue)). With maxValue 1500, a
                // 4000-pixel side gives about 1.42, which rounds to 1, so s = 2 and the result is
                // 2000 pixels. A 1600-pixel side rounds to 0, so s = 1. Because of the rounding,
                // the result can stay above maxValue.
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

    public void releaseCropView() {
        cropView.release();
    }

    /**
     * 保存到文件
     */
    public boolean saveFromUri(Uri sourceUri) {
        try {
            // The whole content behind sourceUri is read into memory and written to
            // Configs.corpTmpFile. Rotation and decoding then work on that file.
            byte[] data = readStream(manager.context.getContentResolver().openInputStream(sourceUri));
            // The output file is opened only after the read, so a failed read leaves the temp file
            // as it was.
            FileOutputStream fos = new FileOutputStream(Configs.corpTmpFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bos.write(data);
                bos.flush();
            } finally {
                // Closing in finally releases the streams even when write or flush throws.
                bos.close();
                fos.close();
            }

            // 图片有旋转角度时旋转回正
            int angle = ImageUtils.getRotateDegree(Configs.corpTmpFile);
            // A zero angle leaves the file exactly as written.
            if (angle != 0) {
                ImageUtils.rotateImage(Configs.corpTmpFile, Configs.corpTmpFile, angle);
            }

            // The bounds-only decode runs after rotation, so the width and height describe the
            // upright file; decodeSampled then reuses them instead of decoding again.
            Options options = new Options();
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(Configs.corpTmpFile, options);
            LogInfo.log("options" + options.outHeight + "|" + options.outWidth);

            // 以 1500 为基准压缩
            sourceBitmap = decodeSampled(Configs.corpTmpFile, 1500, options);
            // If decodeSampled caught an exception, this passes null to the crop view, and true is
            // still returned below.
            cropView.setImageBitmap(sourceBitmap);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while reading, writing or rotating gives false; PhotoCropCircleManager
            // then shows a load-failed toast and goes back.
            return false;
        }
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
            // The input stream is closed here even when a read throws, so callers never close it.
            inStream.close();
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        return data;
    }

    @Override
    protected void onAttachedToWindow() {
        // Loading starts from attachment, because the manager's delayed task calls saveFromUri on
        // this view; the cast needs the manager to be a PhotoCropCircleManager.
        if (manager != null) ((PhotoCropCircleManager) manager).scheduleCleanup();
        super.onAttachedToWindow();
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title keeps the clip-photo title set in the constructor.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setCenterText(title);
        }
    }

    public Bitmap getCircleBitmap() {
        return cropView.getCircleBitmap();
    }
}
