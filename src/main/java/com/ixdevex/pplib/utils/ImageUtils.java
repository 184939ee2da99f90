package com.ixdevex.pplib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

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
}
