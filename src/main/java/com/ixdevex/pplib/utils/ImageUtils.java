package com.ixdevex.pplib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.ixdevex.pplib.config.PpConfigs;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;

@NBSInstrumented
public class ImageUtils {
    /**
     * Crops to a square and masks it to a circle. The input is recycled, so callers must use only
     * the returned bitmap. Returns null for null input.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        Bitmap output;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float roundPx;

        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Portrait or square images keep the top w×w square, not a centred one.
        if (w <= h) {
            roundPx = w / 2;

            left = 0;
            top = 0;
            right = w;
            bottom = w;

            h = w;

            dst_left = 0;
            dst_top = 0;
            dst_right = w;
            dst_bottom = w;
        } else {
            roundPx = h / 2;

            // Landscape images lose equal margins on both sides: w=300, h=200 gives clip=50 and
            // source columns 50..250. With an odd difference the source is one column wider than
            // the output and is scaled to fit.
            float clip = (w - h) / 2;

            left = clip;
            right = w - clip;
            top = 0;
            bottom = h;
            w = h;

            dst_left = 0;
            dst_top = 0;
            dst_right = w;
            dst_bottom = h;
        }

        output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the canvas to transparent, so everything outside the circle stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A corner radius of half the side turns the rounded rect into a circle. The fill colour
        // only serves as the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        if (output != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return output;
    }

    /**
     * Decodes at a reduced size when the file is larger than width × height in both directions.
     * Returns null if the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String filename, int width, int height) {
        Bitmap result = null;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(filename, options);

        // A 4000×3000 file with 1000×1000 gives ratios 4 and 3, so inSampleSize is 4. If either
        // ratio is 1 or less, no sampling is applied.
        float sx = options.outWidth / (float) width;
        float sy = options.outHeight / (float) height;
        int scaleX = (int) Math.ceil(sx);
        int scaleY = (int) Math.ceil(sy);

        if (scaleX > 1 && scaleY > 1) {
            if (scaleX > scaleY) {
                options.inSampleSize = scaleX;
            } else {
                options.inSampleSize = scaleY;
            }
        }

        options.inJustDecodeBounds = false;

        result = NBSBitmapFactoryInstrumentation.decodeFile(filename, options);
        return result;
    }

    /**
     * Same as toCircleBitmap: the picture cropped to a square and masked to a circle, for
     * avatars.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    public static Bitmap toAvatarBitmap(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    /** Decodes the file at most about width x height (see decodeSampledBitmap). */
    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        return decodeSampledBitmap(path, width, height);
    }

    // ---- paths

    private static String fileKey(String url) {
        return String.valueOf(url.hashCode());
    }

    /** A local file keeps its path; a web picture maps to its file in the image cache. */
    public static String getCachePath(String path) {
        if (path == null || new File(path).exists()) {
            return path;
        }
        return PpConfigs.imageCacheDir + fileKey(path);
    }

    public static String getImagePath(String path) {
        return getCachePath(path);
    }

    /** Where a web picture is kept in the app's image folder. */
    public static String getLocalPath(String url) {
        return PpConfigs.imageDir + fileKey(url) + ".jpg";
    }

    /** Where a web picture is saved for the user: the device's Pictures folder. */
    public static String getSavePath(String url) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pengpeng");
        return dir.getAbsolutePath() + "/" + fileKey(url) + ".jpg";
    }

    public static String getSaveFilePath(String url) {
        return getSavePath(url);
    }

    // ---- files

    public static boolean isFileMissing(String path) {
        return path == null || !new File(path).exists();
    }

    /** A missing or empty file, or one that does not decode as a picture. */
    public static boolean isInvalidImage(String path) {
        if (path == null || new File(path).length() == 0) {
            return true;
        }
        int[] size = getImageSize(path);
        return size[0] <= 0 || size[1] <= 0;
    }

    /** {width, height, file length in bytes} of a picture file; 0 for what can't be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0), (int) new File(path).length()};
    }

    /**
     * Writes the bitmap as JPEG (PNG when the path ends in .png), making its folder; false on
     * failure. The picture is then announced to the gallery.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, Context context) {
        if (!writeBitmap(bitmap, path, 90)) {
            return false;
        }
        if (context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        return true;
    }

    private static boolean writeBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Bitmap scaleToMax(Bitmap bitmap, int maxSide) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int longer = Math.max(w, h);
        if (longer <= maxSide || longer == 0) {
            return bitmap;
        }
        float scale = maxSide / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /** Saves the bitmap with its longer side at most maxSide. */
    public static boolean saveScaledBitmap(Bitmap bitmap, String path, int maxSide) {
        if (bitmap == null) {
            return false;
        }
        return writeBitmap(scaleToMax(bitmap, maxSide), path, 85);
    }

    private static boolean compress(String src, String dst, int maxSide, int quality) {
        Bitmap bitmap = decodeSampledBitmap(src, maxSide, maxSide);
        if (bitmap == null) {
            return false;
        }
        return writeBitmap(scaleToMax(bitmap, maxSide), dst, quality);
    }

    /** Re-encodes a picture for upload with its longer side at most 1280 px. */
    public static boolean compressBigImage(String src, String dst) {
        return compress(src, dst, 1280, 85);
    }

    /** Re-encodes a picture for upload with its longer side at most 800 px. */
    public static boolean compressImage(String src, String dst) {
        return compress(src, dst, 800, 80);
    }

    /** Re-encodes an avatar with its longer side at most 640 px. */
    public static boolean compressAvatar(String src, String dst) {
        return compress(src, dst, 640, 85);
    }

    // ---- rotation

    /** The clockwise rotation recorded in a JPEG's EXIF data: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getRotateDegree(String path) {
        return readPictureDegree(path);
    }

    public static int getImageDegree(String path) {
        return readPictureDegree(path);
    }

    /** Writes src turned clockwise by degree to dst (which may be src). */
    public static boolean rotateImage(String src, String dst, int degree) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return writeBitmap(rotated, dst, 90);
    }

    // ---- image views

    public static void setAlpha(ImageView view, float alpha) {
        view.setAlpha(alpha);
    }

    /** 1 keeps the colours, 0 shows the picture in grey. */
    public static void setSaturation(ImageView view, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
