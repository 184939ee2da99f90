/*
 * Builds and shows small thumbnails for a multi-image picker, caching them as PNG files.
 * displayImage uses the thumbnail path if one is given, else the source path. It shows a cached
 * file at once when one exists. Otherwise it shows a placeholder and starts a worker thread that
 * decodes or downsamples the image, writes it to a temp file, renames it into place and posts the
 * callback back through handler. loadSampledBitmap does the downsampling for that thread and can
 * also be called on its own.
 */
package com.ixdevex.pengpeng.mutipick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.utils.FileUtil;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 这里缓存的是供多图片选择时使用的微缩图
 */
@NBSInstrumented
public class BitmapCache {
    /**
     * Created on the thread that constructs the cache, so posted placeholder resets and callbacks
     * run on that thread's looper; the cache should be constructed on the UI thread.
     */
    public Handler handler = new Handler();

    /**
     * Creates the cache directory up front so later PNG writes into it do not fail for want of a
     * folder.
     */
    public BitmapCache() {
        if (!Utils.fileExists(Configs.imageCacheDir))
            FileUtil.ensureDir(Configs.imageCacheDir);
    }

    public interface ImageCallback {
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }

    /**
     * Decodes the file twice: first for its size only, then at a power-of-two reduction chosen so
     * that neither side exceeds 256 pixels.
     */
    public static Bitmap loadSampledBitmap(String path) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeStream(is, null, opts);
        is.close();
        int inSampleSize = 0;
        // Finds the smallest shift that brings both sides to 256 or below. For 1000x600, shifts 0
        // and 1 leave the width at 1000 and 500, and shift 2 gives 250x150, so inSampleSize ends
        // at 2 and the sample size at 4.
        while (opts.outWidth >> inSampleSize > 256 || opts.outHeight >> inSampleSize > 256) {
            inSampleSize++;
        }
        is = new BufferedInputStream(new FileInputStream(new File(path)));
        opts.inSampleSize = (int) Math.pow(2, inSampleSize);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is, null, opts);
        if (is != null) {
            is.close();
        }
        return bitmap;
    }


    /**
     * 显示缩略图，如果缩略图缓存没有，从sourcePath压缩出缩略图
     *
     * @param img
     * @param thumbPath
     * @param sourcePath
     * @param callback
     */
    public void displayImage(final ImageView img, final String thumbPath, final String sourcePath, final ImageCallback callback) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            img.setImageResource(R.drawable.img_nl);
            return;
        }
        String imagePath;
        final boolean isThumbtPath;
        // A non-empty thumbPath always wins, even if that file is absent; sourcePath then serves
        // only as a fallback inside the worker.
        if (!TextUtils.isEmpty(thumbPath)) {
            imagePath = thumbPath;
            isThumbtPath = true;
        } else if (!TextUtils.isEmpty(sourcePath)) {
            imagePath = sourcePath;
            isThumbtPath = false;
        } else {
            return;
        }

        LogInfo.log("out thread isThumbPath=" + isThumbtPath + ",sourcePath=" + sourcePath + ",thumbPath=" + thumbPath);
        //从缓存中读
        if (Utils.fileExists(imagePath) && isThumbtPath) {
            img.setImageBitmap(ImageCacheManager.getInstance().loadFile(imagePath));
        } else if (!isThumbtPath && Utils.fileExists(Configs.imageCacheDir + MD5.encode(sourcePath) + ".png")) {
            img.setImageBitmap(ImageCacheManager.getInstance().loadFile(Configs.imageCacheDir + MD5.encode(sourcePath) + ".png"));
        } else {
            // The placeholder stays up while the thumbnail is built. If neither file exists,
            // nothing more happens.
            img.setImageResource(R.drawable.img_nl);
            //开启子线程去创建缓存图
            if (Utils.fileExists(imagePath) || (isThumbtPath && !TextUtils.isEmpty(sourcePath) && Utils.fileExists(sourcePath))) {
                Thread t = new Thread() {
                    Bitmap temp;

                    public void run() {
                        try {
                            LogInfo.log("in thread isThumbPath=" + isThumbtPath + ",sourcePath=" + sourcePath + ",thumbPath=" + thumbPath);
                            if (isThumbtPath) {
                                temp = NBSBitmapFactoryInstrumentation.decodeFile(thumbPath);
                                if (temp == null) {  //缩略图解码失败时从原图压缩
                                    temp = loadSampledBitmap(sourcePath);
                                }
                            } else {
                                temp = loadSampledBitmap(sourcePath);
                            }
                        } catch (Exception e) {
                        }
                        // Decode failures, including exceptions swallowed above, leave temp null.
                        if (temp == null) {
                            BitmapCache.this.handler.post(new Runnable() {
                                public void run() {
                                    // Resets to the placeholder only if the view's tag, as a
                                    // string, still equals sourcePath, so a view rebound to
                                    // another image in the meantime is left untouched.
                                    if (sourcePath!=null&&sourcePath.equals(img.getTag()+"")){
                                        img.setImageResource(R.drawable.img_nl);
                                    }
                                }
                            });
                        } else {
                            String tempPath = isThumbtPath ? thumbPath : Configs.imageCacheDir + MD5.encode(sourcePath) + ".png";   //避免循环使用，同一个生成相同的文件名
                            // The thread id in the temp name keeps two workers writing the same
                            // target from sharing a file, and the rename makes the final name
                            // appear only once the PNG is complete.
                            String writePath = tempPath + "." + getId() + ".tmp";
                            try {
                                FileOutputStream fos = new FileOutputStream(writePath);
                                // PNG is lossless, so the quality value of 70 has no effect.
                                temp.compress(Bitmap.CompressFormat.PNG, 70, fos);
                                fos.close();
                                if (!new File(writePath).renameTo(new File(tempPath))) {
                                    throw new IOException("rename failed");
                                }
                                temp.recycle();
                                // On success the view is not set here; only the callback, given
                                // the view, the reloaded file and sourcePath, can show the new
                                // thumbnail.
                                if (callback != null) {
                                    final String temp_im_path = tempPath;
                                    BitmapCache.this.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onImageLoaded(img, ImageCacheManager.getInstance().loadFile(temp_im_path), sourcePath);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Any compress, write or rename failure removes the partial temp
                                // file, and nothing further is shown.
                                new File(writePath).delete();
                            }
                        }
                    }
                };
                t.setName("BitmapCache.displayBmp");
                t.start();
            }

        }
    }
}
